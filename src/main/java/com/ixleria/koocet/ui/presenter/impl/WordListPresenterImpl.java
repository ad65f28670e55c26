/*
 * Loads a WordListQuery for a course, state and unit from the word model and shows it in the view.
 * A loading indicator covers the request, and errors are sent to the navigator.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.WordListQuery;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.ui.presenter.WordListPresenter;

import net.ixleria.lib.net.IxleriaException;

public class WordListPresenterImpl extends WordListPresenter {

    /**
     * Created on the first call and reused afterwards.
     */
    WordApi model;

    @Override
    public void loadWordList(String courseId, String state, String unitId) {
        if (model == null) {
            model = new WordModelImpl();
        }
        // The three strings pass to getWordList in the order received.
        model.getWordList(courseId, state, unitId, new Callback2<WordListQuery>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(WordListQuery bean) {
                // Results that arrive after detach are dropped because detach nulls the navigator.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showWordList(bean);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Also hides on completion, so the indicator is cleared from either a result
                // callback or the completion callback.
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
