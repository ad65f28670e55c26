/*
 * Hands a word list stored in the app component under the cache key to a WordListCallback, reading
 * it on the first load call and reporting an error when the stored value is absent or not an
 * ArrayList.
 */
package com.ixleria.koocet.ui.practice.data;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.component.app.App;

import java.util.ArrayList;

import net.ixleria.lib.net.IxleriaException;

public class CachedWordLoader implements PracticeLoader {
    private String cacheKey = "";
    private ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> words;

    public CachedWordLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void load(WordListCallback callback) {
        // Only the first successful read fills words; once it is set, later calls return without
        // calling the callback at all.
        if (words == null) {
            //读取cache
            Object obj = App.getInstance().getComponent().get(cacheKey);
            if (obj != null && obj instanceof ArrayList) {
                words = (ArrayList) obj;
                callback.onLoaded(words, words.size());
            } else {//cache缺失
                callback.onError(new IxleriaException("加载失败"));
            }
        }
    }
}
