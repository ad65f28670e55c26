/*
 * Loads one word's details for a page, showing a locally stored copy first and then refreshing it
 * from the server. loadWord queries the local table for the current user and word id, reports any
 * stored copy, then calls fetchRemote with whether one was found. fetchRemote asks WordApi for the
 * word; on success it writes the result back through saveToDb and reports it to the listener.
 * cachedWord is shared: the local query sets it, and saveToDb updates that row or inserts a new
 * one and keeps it.
 */
package com.ixleria.koocet.ui.practice.data;

import com.google.gson.Gson;
import com.ixleria.koocet.bean.PageWord;
import com.ixleria.koocet.bean.WordInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.async.AsyncLoader;
import com.ixleria.koocet.component.async.AsyncTaskCallback;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.greendao.WordInfoJson;
import com.ixleria.koocet.greendao.WordInfoJsonDao;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.model.impl.WordModelImpl;

import java.lang.ref.WeakReference;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

import org.greenrobot.greendao.query.QueryBuilder;

public class WordLoader {

    private String wordId;
    /**
     * Row found by the local query or created by saveToDb; it decides update versus insert and
     * suppresses the loading callback in onStart.
     */
    private WordInfoJson cachedWord;
    /**
     * Replaced by each loadWord call and held weakly, so every callback checks both the reference
     * and its target.
     */
    private WeakReference<PageListener> listener;
    private AsyncLoader loadTask;
    private WordApi remoteModel;
    private String wordType;

    public WordLoader(String wordId, String wordType) {
        this.wordId = wordId;
        this.wordType = wordType;
    }

    /**
     * hasLocal says whether a stored copy was already shown; when true, onStart and onError stay
     * silent so a failed refresh leaves the shown page as it is.
     */
    private void fetchRemote(final int index, final boolean hasLocal) {
        if (remoteModel == null) {
            remoteModel = new WordModelImpl();
        }
        remoteModel.getWordInfo(App.getInstance().getSettings().getSid(),
                                App.getInstance().getSettings().getCetType() + "",
                                wordId, wordType, new Callback2<WordInfo>() {
                    @Override
                    public void onStart() {
                        // Loading is reported only when there is neither a cached row nor a local
                        // result.
                        if (cachedWord == null && !hasLocal) {
                            if (listener != null && listener.get() != null) {
                                listener.get().onPageLoading(index);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(WordInfo wordInfo) {
                        // Persistence is started first; onPageLoaded then gets wordInfo.getObj(),
                        // the same object that is serialized to the table.
                        saveToDb(wordInfo);
                        if (listener != null && listener.get() != null) {
                            listener.get().onPageLoaded(index, wordInfo.getObj());
                        }
                    }

                    @Override
                    public void onError(IxleriaException e) {
                        if (!hasLocal && listener != null && listener.get() != null) {
                            listener.get().onPageError(index, e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the word's JSON and high status locally. With a cached row only those two fields
     * change and the row is updated; otherwise a new row gets the current exam type, user id, an
     * _id from System.currentTimeMillis() and the word id, is inserted, and stays in cachedWord so
     * the next save updates it. Exceptions are logged and not rethrown.
     */
    private void saveToDb(final WordInfo wordInfo) {
        new AsyncLoader<>(new AsyncTaskCallback() {

            @Override
            public void onCallEarliest() {

            }

            @Override
            public void onCallback(Object data) {
                persist((WordInfo) data);
            }

            @Override
            public Object accessLocalData() {
                return persist();
            }

            public WordInfo persist() {
                try {
                    if (App.getInstance().getDaoSession() != null) {
                        WordInfoJsonDao wordInfoJsonDao = App.getInstance().getDaoSession().getWordInfoJsonDao();
                        Gson gson = new Gson();
                        if (cachedWord != null) {
                            cachedWord.setHighStatus(wordInfo.getObj().getHighStatus());
                            cachedWord.setWordJson(gson.toJson(wordInfo.getObj()));
                            wordInfoJsonDao.update(cachedWord);
                        } else {
                            cachedWord = new WordInfoJson();
                            cachedWord.setCetType(App.getInstance().getSettings().getCetType());
                            cachedWord.setUserId(App.getInstance().getSettings().getUserId() + "");
                            cachedWord.set_id(System.currentTimeMillis());
                            cachedWord.setHighStatus(wordInfo.getObj().getHighStatus());
                            cachedWord.setWordId(wordInfo.getObj().getWordId()+"");
                            cachedWord.setWordJson(gson.toJson(wordInfo.getObj()));
                            wordInfoJsonDao.insert(cachedWord);
                        }
                    }
                } catch (Exception e) {
                    LogFacade.warnException(e);
                }
                return null;
            }

            public void persist(WordInfo info) {
            }
        }).execute((Object[]) null);
    }

    /**
     * Replaces the listener, then starts an AsyncLoader whose local lookup is applied before the
     * remote request is made.
     */
    public void loadWord(final int index, PageListener listener) {
        this.listener = new WeakReference<>(listener);
        loadTask = new AsyncLoader<>(new AsyncTaskCallback() {
            @Override
            public Object accessLocalData() {
                return loadLocal();
            }

            @Override
            public void onCallEarliest() {
                if (WordLoader.this.listener != null && WordLoader.this.listener.get() != null) {
                    WordLoader.this.listener.get().onPageLoading(index);
                }
            }

            @Override
            public void onCallback(Object data) {
                applyLocal((PageWord.ObjBean.DataBean) data);
            }

            public PageWord.ObjBean.DataBean loadLocal() {
                PageWord.ObjBean.DataBean wordInfo = null;
                // Without a DAO session the lookup yields null, so applyLocal goes straight to
                // fetchRemote with hasLocal false.
                if (App.getInstance().getDaoSession() != null) {
                    WordInfoJsonDao wordInfoJsonDao = App.getInstance().getDaoSession().getWordInfoJsonDao();
                    QueryBuilder<WordInfoJson> queryBuilder = wordInfoJsonDao.queryBuilder();
                    queryBuilder.where(WordInfoJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""),
                            WordInfoJsonDao.Properties.WordId.eq(wordId));
                    List<WordInfoJson> list = queryBuilder.list();
                    // Only the first row matching user id and word id is used; it becomes
                    // cachedWord, so a later remote save updates it instead of inserting a new
                    // one.
                    if (list != null && list.size() > 0) {
                        cachedWord = list.get(0);
                        WordInfo w = new WordInfo();
                        Gson gson = new Gson();
                        wordInfo = gson.fromJson(cachedWord.getWordJson(), PageWord.ObjBean.DataBean.class);
                        w.setObj(wordInfo);
                        return wordInfo;
                    }
                }
                return null;
            }

            public void applyLocal(PageWord.ObjBean.DataBean data) {
                // before applying the remote data.
                if (data != null) {
                    if (WordLoader.this.listener != null && WordLoader.this.listener.get() != null) {
                        WordLoader.this.listener.get().onPageLoaded(index, data);
                    }
                }
                // Runs whether or not a local copy was shown; for example a stored word gives
                // onPageLoaded now and fetchRemote(index, true), so a later remote error is not
                // reported.
                fetchRemote(index, (data != null));
            }
        });
        loadTask.execute((Object[]) null);
    }
}
