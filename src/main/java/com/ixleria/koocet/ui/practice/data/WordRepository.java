/*
 * Supplies the user's stored word list for one exam type, optionally only words with high status
 * 1, to a PracticeLoader.WordListCallback. load gives ValueLoader a ValueHolder whose getValue
 * runs the DAO query. Its setValue passes the resulting list and its size to onLoaded. The filters
 * come from the two constructor arguments.
 */
package com.ixleria.koocet.ui.practice.data;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.WordInfoJson;
import com.ixleria.koocet.greendao.WordInfoJsonDao;
import com.ixleria.koocet.utils.ValueHolder;
import com.ixleria.koocet.utils.ValueLoader;

import java.util.ArrayList;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 单词本的仓库
 *
 */
public class WordRepository implements PracticeLoader {
    private ArrayList<WordInfoJson> cachedWords;
    private String cetType = "";
    /**
     * Only the exact string "1" narrows the query to high-status words; any other value, including
     * an empty string, returns every word for the user and exam type.
     */
    private String highStatusFlag = "";

    public WordRepository(String cetType, String highStatusFlag) {
        this.cetType = cetType;
        this.highStatusFlag = highStatusFlag;
    }

    @Override
    public void load(final WordListCallback callback) {
        rx.Subscription subscription = ValueLoader.loadAndApply(new ValueHolder() {
            @Override
            public Object getValue() {
                return queryWords();
            }

            @Override
            public void setValue(Object data) {
                deliver((ArrayList) data);
            }

            public void deliver(ArrayList<WordInfoJson> beanList) {
                callback.onLoaded(beanList, beanList.size());
            }

            public ArrayList<WordInfoJson> queryWords() {
                // The query runs only while cachedWords is null; otherwise getValue yields null.
                if (cachedWords == null) {
                    WordInfoJsonDao userEntityDao = App.getInstance().getDaoSession().getWordInfoJsonDao();
                    QueryBuilder<WordInfoJson> queryBuilder = userEntityDao.queryBuilder();
                    if ("1".equals(highStatusFlag)) {
                        queryBuilder.where(WordInfoJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""),
                                WordInfoJsonDao.Properties.CetType.eq(cetType),
                                WordInfoJsonDao.Properties.HighStatus.eq(1));
                    } else {
                        queryBuilder.where(WordInfoJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""),
                                WordInfoJsonDao.Properties.CetType.eq(cetType));
                    }
                    return (ArrayList) queryBuilder.list();
                } else {
                    return null;
                }
            }
        });
        new rx.subscriptions.CompositeSubscription().add(subscription);
    }
}
