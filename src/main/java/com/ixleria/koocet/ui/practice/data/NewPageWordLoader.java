/*
 * Requests one page of new words for a book, CET type and level through WordModelImpl and relays
 * the request's start, result and error to a WordListCallback.
 */
package com.ixleria.koocet.ui.practice.data;

import com.ixleria.koocet.bean.NewPageWord;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.model.impl.WordModelImpl;

import net.ixleria.lib.net.IxleriaException;

/**
 * 分页请求单词数据
 */

public class NewPageWordLoader implements PracticeLoader {
    private WordApi model;
    private String bookId;
    private String cetType;
    /**
     * These defaults of 10 and "1" are always replaced by the constructor arguments.
     */
    private int page = 10;
    private String level = "1";

    public NewPageWordLoader(int p, String cetType, String bookId, String level) {
        page = p;
        this.bookId = bookId;
        this.cetType = cetType;
        this.level = level;
    }

    @Override
    public void load(final WordListCallback callback) {
        model = new WordModelImpl();
        // The page number goes out as a string, so page 2 is sent as "2".
        model.getNewWords(bookId, cetType, level, page + "", new Callback2<NewPageWord>() {
            @Override
            public void onStart() {
                // The callback is told the list is empty as soon as the request starts, before any
                // data arrives.
                callback.onEmpty();
            }

            @Override
            public void onSuccess(NewPageWord newPageWord) {
                // Size stays 0 when the response, its obj or its cdata is null, yet the response
                // itself is still passed to onLoaded.
                int size = 0;
                if (newPageWord != null && newPageWord.getObj() != null && newPageWord.getObj().getCdata() != null)
                    size = newPageWord.getObj().getCdata().size();
                callback.onLoaded(newPageWord, size);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(IxleriaException exception) {
                callback.onError(exception);
            }
        });
    }
}
