/*
 * Shows a pager of words to recite, one page per entry of the loaded word list, and lets the user
 * toggle each word's favorite state. The host's load fills wordList through onLoaded, which builds
 * the adapter and edge-of-list listeners. Pages then call loadWord, which keeps one WordLoader and
 * a weak page callback per index and routes loader events back through onPageLoaded, onPageError
 * and onPageLoading. The favorite icon reads collectedMap, the toggles made here, before falling
 * back to the server value in pageData; saveCollect sends each toggle to the server.
 */
package com.ixleria.koocet.ui.practice.recite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;
import com.ixleria.koocet.bean.PageWord;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.ui.practice.pager.PracticeQuestionAdapter;
import com.ixleria.koocet.ui.practice.data.PageListener;
import com.ixleria.koocet.ui.practice.data.WordCallbacks;
import com.ixleria.koocet.ui.practice.data.WordLoader;
import com.ixleria.koocet.utils.FirstPageListener;
import com.ixleria.koocet.utils.LastPageListener;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.ixleria.lib.net.IxleriaException;

public class ReciteFragment extends BasePracticePresenter implements View.OnClickListener, PageListener<PageWord.ObjBean.DataBean> {
    private ImageView favorImage;
    private TextView titleText;
    /**
     * Loader per index, created on the first loadWord and then reused; cleared by removeCachedWord
     * and set to null in onDestroy.
     */
    private ArrayMap<Integer, WordLoader> pageLoaders = new ArrayMap<>();
    /**
     * Weak page callbacks by index; a missing or cleared entry makes every page event for that
     * index a no-op, including the caching in onPageLoaded.
     */
    private ArrayMap<Integer, WeakReference<WordCallbacks.WordCallback>> pageCallbacks = new ArrayMap<>();
    /**
     * Last loaded detail per index; supplies the server-side isCollected when collectedMap has no
     * entry for the word.
     */
    private ArrayMap<Integer, PageWord.ObjBean.DataBean> pageData = new ArrayMap<>();
    private ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> wordList;
    /**
     * Word id to favorite state chosen on this screen; null until the first collect tap, and being
     * non-null at back triggers the ApiService start.
     */
    private ArrayMap<Long, Boolean> collectedMap;
    private int startIndex = 0;
    private String wordType;
    private RelativeLayout contentLayout;
    private LoadingView loadingView;
    private RelativeLayout collectLayout;

    public ReciteFragment(Context context, int startIndex, String wordType) {
        this.context = context;
        this.startIndex = startIndex;
        this.wordType = wordType;
    }

    private void updateFavorImage(boolean isFav) {
        if (favorImage == null) {
            LogFacade.debug("严重错误 favorimg未获取到");
            return;
        }
        if (isFav) {
            favorImage.setImageResource(R.drawable.ic_collected);
        } else {
            favorImage.setImageResource(R.drawable.ic_collect);
        }
    }

    /**
     * Sends the new state as "1" or "0" with the word id and type; the icon and collectedMap are
     * updated by the caller before this request.
     */
    private void saveCollect(boolean isFav, long wordId) {
        new WordModelImpl().updateWordStatus(App.getInstance().getSettings().getSid(), "" + App.getInstance().getSettings().getCetType(),
                isFav ? "1" : "0", "" + wordId, wordType, "1", new Callback2<ResponseBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (context != null) {
                        }
                    }

                    @Override
                    public void onError(IxleriaException e) {
                        if (context != null) {
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void removeCachedWord(int index) {
        // Drops cached detail, callback and loader, so the next loadWord for this index builds a
        // new WordLoader.
        pageData.remove(index);
        if (pageCallbacks != null) {
            pageCallbacks.remove(index);
        }
        if (pageLoaders != null) {
            pageLoaders.remove(index);
        }
    }

    @Override
    public void onPageLoaded(int pageIndex, PageWord.ObjBean.DataBean data) {
        if (pageCallbacks.get(pageIndex) == null || pageCallbacks.get(pageIndex).get() == null) {
            return;
        }
        pageData.put(pageIndex, data);
        // The header is refreshed only for the visible page; other pages just have their data
        // stored.
        if (pageIndex == viewPager.getCurrentItem()) {
            showPageState(pageIndex);
        }
        // The fragment's word type is set on the data before the page receives it.
        data.setWordType(wordType);
        pageCallbacks.get(pageIndex).get().onWordLoaded(data);
    }

    @Override
    public void loadWord(int index, WordCallbacks.WordCallback callback) {
        // An existing loader is reused with its cachedWord; a new one is made only when index lies
        // inside wordList.
        WordLoader loader = pageLoaders.get(index);
        if (loader == null && wordList != null && wordList.size() > index) {
            String id = wordList.get(index).getWordId() + "";
            loader = new WordLoader(id, wordType);
            pageLoaders.put(index, loader);
        }
        // Registered before loading starts, so callbacks fired during loadWord find it.
        pageCallbacks.put(index, new WeakReference<>(callback));
        loader.loadWord(index, this);
    }

    @Override
    public void onPageError(int pageIndex, IxleriaException e) {
        if (pageCallbacks.get(pageIndex) == null || pageCallbacks.get(pageIndex).get() == null) {
            return;
        }
        pageCallbacks.get(pageIndex).get().onError(e);
    }

    @Override
    public void onLoaded(Object data, int count) {
        // wordList is replaced only when data is an ArrayList; count alone sizes a new adapter.
        if (data instanceof ArrayList) {
            wordList = (ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean>) data;
        }
        LogFacade.log("");
        // Adapter and edge listeners are set up once; later loads, such as the error view's retry,
        // only notify the existing adapter, so the listeners are not added twice.
        if (adapter == null) {
            adapter = new PracticeQuestionAdapter(LayoutInflater.from(context), this, count);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new LastPageListener(viewPager, new Callable<Object>() {
                @Override
                public Object call() {
                    // 已经是最后一个了
                    showNextPage();
                    return null;
                }
            }));
            viewPager.addOnPageChangeListener(new FirstPageListener(viewPager, new Callable<Object>() {
                @Override
                public Object call() {
                    // 已经是第一个了
                    showPreviousPage();
                    return null;
                }
            }));
        } else {
            adapter.notifyDataSetChanged();
        }
        viewPager.setCurrentItem(startIndex);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError(IxleriaException e) {
        LogFacade.log("");
        contentLayout.setVisibility(View.GONE);
        loadingView.showErrorView();
    }

    @Override
    public boolean handleBack() {
        // A toggle made on this screen starts ApiService with the get_favor_words extra before the
        // activity finishes.
        if (collectedMap != null)
            context.startService(new Intent(context, ApiService.class).putExtra("get_favor_words", "ss"));
        if (context != null) {
            ((Activity) context).finish();
        }
        return false;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(com.mihkoolearn.koocet.R.layout.vocabulary_recite, container, false);
        view.findViewById(com.mihkoolearn.koocet.R.id.back_img).setOnClickListener(this);
        favorImage = (ImageView) view.findViewById(com.mihkoolearn.koocet.R.id.collect_img);
        collectLayout = (RelativeLayout) view.findViewById(com.mihkoolearn.koocet.R.id.collect_rl);
        view.findViewById(com.mihkoolearn.koocet.R.id.collect_rl).setOnClickListener(this);
        view.findViewById(com.mihkoolearn.koocet.R.id.previous_btn).setOnClickListener(this);
        view.findViewById(com.mihkoolearn.koocet.R.id.next_btn).setOnClickListener(this);
        titleText = (TextView) view.findViewById(com.mihkoolearn.koocet.R.id.title_bar_tv);
        contentLayout = (RelativeLayout) view.findViewById(com.mihkoolearn.koocet.R.id.contentRl);
        loadingView = (LoadingView) view.findViewById(com.mihkoolearn.koocet.R.id.loading_layout);
        viewPager = (ViewPager) view.findViewById(com.mihkoolearn.koocet.R.id.pager);
        // The error view's retry asks the host to load again, with this fragment receiving the
        // result.
        loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
            @Override
            public void onLoadingRefresh() {
                if (host != null) {
                    host.load(ReciteFragment.this);
                } else {
                    LogFacade.log("");
                }
            }
        });
        // The list load starts as soon as the view is inflated; its result arrives in onLoaded or
        // onError.
        if (host != null) {
            host.load(this);
        } else {
            LogFacade.log("");
        }
        return view;
    }

    @Override
    public void showPageState(int pageIndex) {
        if (wordList != null) {
            int size = wordList.size();
            // Title shows a 1-based position, e.g. index 0 of 20 words reads "1/20".
            titleText.setText((pageIndex + 1) + "/" + size);
            VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean wordsDatasBean = null;
            if (size > pageIndex && pageIndex >= 0) {
                wordsDatasBean = wordList.get(pageIndex);
                long wordId = wordsDatasBean.getWordId();
                // A local toggle overrides the server value; e.g. a word toggled off here shows as
                // uncollected even if pageData has isCollected 1.
                if (collectedMap != null && collectedMap.containsKey(wordId)) {
                    updateFavorImage(collectedMap.get(wordId));
                    return;
                }
            }
        }
        // 更新头部部分的状态
        if (pageData.get(pageIndex) != null) {
            // Fallback: collected only when the loaded detail has isCollected equal to 1; with no
            // detail yet the icon shows uncollected.
            updateFavorImage(pageData.get(pageIndex).getIsCollected() == 1);
        } else {
            updateFavorImage(false);
        }
    }

    @Override
    public void onPageLoading(int pageIndex) {
        // Counts every loading event in settings, even for pages whose callback is gone.
        int i = App.getInstance().getSettings().getLoadingShowCount() + 1;
        App.getInstance().getSettings().setLoadingShowCount(i);
        if (pageCallbacks.get(pageIndex) == null || pageCallbacks.get(pageIndex).get() == null) {
            return;
        }
        // A loading event reaches the page as onCollectChanged.
        pageCallbacks.get(pageIndex).get().onCollectChanged();
    }

    @Override
    public void onDestroy() {
        // context is cleared first; saveCollect's callbacks and handleBack check it before use.
        context = null;
        if (adapter != null) {
            adapter.releaseSource();
        }
        pageLoaders = null;
        super.onDestroy();
    }

    @Override
    public boolean showNextPage() {
        // Always reports true; a false result from the base class only adds a toast saying this is
        // the last word.
        if (!super.showNextPage()) {
            ToastUtils.showToast(context, "已经是最后一个啦");
        }
        return true;
    }

    @Override
    public boolean showPreviousPage() {
        if (!super.showPreviousPage()) {
            ToastUtils.showToast(context, "已经是第一个啦");
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mihkoolearn.koocet.R.id.back_img:
                handleBack();
                break;
            case com.mihkoolearn.koocet.R.id.collect_rl:
                if (collectedMap == null) {
                    collectedMap = new ArrayMap<>();
                }
                {
                    int pageIndex = viewPager.getCurrentItem();

                    VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean wordsDatasBean = null;
                    if (wordList != null && wordList.size() > pageIndex) {
                        wordsDatasBean = wordList.get(pageIndex);
                        long wordId = wordsDatasBean.getWordId();
                        // Later taps flip the stored state, e.g. true becomes false, and each flip
                        // updates the icon and is sent to the server.
                        if (collectedMap.containsKey(wordId)) {
                            boolean fav = collectedMap.get(wordId);
                            if (fav) {
                                updateFavorImage(false);
                                collectedMap.put(wordId, false);
                                saveCollect(false, wordId);
                            } else {
                                updateFavorImage(true);
                                collectedMap.put(wordId, true);
                                saveCollect(true, wordId);
                            }
                        } else {
                            // Not toggled yet: the tap turns over what the server reported.
                            boolean fav = pageData.get(pageIndex) == null || pageData.get(pageIndex).getIsCollected() != 1;
                            // With no detail loaded yet the word counts as not collected, so the
                            // first tap marks it collected.
                            updateFavorImage(fav);
                            collectedMap.put(wordId, fav);
                            saveCollect(fav, wordId);
                        }
                    }
                }
                break;
            case com.mihkoolearn.koocet.R.id.previous_btn:
                showPreviousPage();
                break;
            case com.mihkoolearn.koocet.R.id.next_btn:
                showNextPage();
                break;
        }
    }
}
