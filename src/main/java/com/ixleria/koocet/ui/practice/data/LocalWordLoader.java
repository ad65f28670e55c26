/*
 * Queries the local database for the signed-in user's words of one CET type and passes the list to
 * a WordListCallback. load builds a ValueHolder whose getValue runs the greenDAO query and whose
 * setValue forwards the value with its size, then hands that holder to ValueLoader.loadAndApply,
 * which decides when each is called.
 */
package com.ixleria.koocet.ui.practice.data;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.greendao.WordInfoJson;
import com.ixleria.koocet.greendao.WordInfoJsonDao;
import com.ixleria.koocet.utils.ValueHolder;
import com.ixleria.koocet.utils.ValueLoader;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 从数据库中获取当前用户本类型的单词列表
 */

public class LocalWordLoader implements PracticeLoader {
    private String cetType = "";
    private String userType = "";
    private ArrayList<WordInfoJson> words;

    /**
     * @param cetType 单词的类型
     * @param userType 为"1"时只加载HighStatus为1的单词
     */
    public LocalWordLoader(String cetType, String userType) {
        this.cetType = cetType;
        this.userType = userType;
    }

    @Override
    public void load(final WordListCallback callback) {
        Subscription subscription = ValueLoader.loadAndApply(new ValueHolder<ArrayList<WordInfoJson>>() {

            public ArrayList<WordInfoJson> queryWords() {
                if (words == null) {
//                    查询当前用户本类型的单词
                    QueryBuilder<WordInfoJson> builder = App.getInstance().getDaoSession().getWordInfoJsonDao().queryBuilder();
                    // With userType "1" a third condition keeps only rows whose HighStatus is 1;
                    // any other value loads every word of this user and CET type.
                    if ("1".equals(userType)) {
                        // The numeric user id is concatenated into a string before it is compared
                        // with the UserId column.
                        builder.where(WordInfoJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""), WordInfoJsonDao.Properties.CetType.eq(cetType), WordInfoJsonDao.Properties.HighStatus.eq(1));
                    } else {
                        builder.where(WordInfoJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId() + ""), WordInfoJsonDao.Properties.CetType.eq(cetType));
                    }
                    return (ArrayList<WordInfoJson>) builder.list();
                }
                return null;
            }

            @Override
            public ArrayList<WordInfoJson> getValue() {
                return queryWords();
            }

            @Override
            public void setValue(ArrayList<WordInfoJson> value) {
                deliver(value);
            }

            public void deliver(ArrayList<WordInfoJson> list){
                    // The count passed is the list size, so a query matching three rows calls
                    // onLoaded(list, 3).
                    callback.onLoaded(list, list.size());
            }
        });
        new CompositeSubscription().add(subscription);
    }
}
