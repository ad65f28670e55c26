/*
 * Asks the word model for two results and hands them to the attached view: the count of reciting
 * rounds, and a page of word history. History requests drive the navigator's loading indicator and
 * error display. Round-count requests report only success; their errors are dropped.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.ui.presenter.ExamPresenter;

import net.ixleria.lib.net.IxleriaException;

/**
 * The vocabulary history presenter: startExam loads a page of the user's word history, submitExam
 * the rounds of reciting finished (sid, CET type, word type[, status, page size, page number]).
 */
public class VocabularyPresenter extends ExamPresenter {

    WordApi model;

    /**
     * Created on the first call and kept afterwards, so both requests share one WordApi.
     */
    private WordApi getModel() {
        if (model == null) {
            model = new WordModelImpl();
        }
        return model;
    }

    @Override
    public void submitExam(String sid, String type, String wordsType) {
        getModel().getWordBackTimes(sid, type, wordsType, new Callback2<WordBackTimes>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(WordBackTimes backTimes) {
                // The view can be gone by the time the reply arrives, so it is checked before use.
                if (getView() != null) {
                    getView().showBackTimes(backTimes);
                }
            }

            @Override
            public void onError(IxleriaException e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void startExam(String sid, String type, String wordsType, String status, String pageSize, String pageNum) {
        getModel().getVocabularyHistory(sid, type, wordsType, status, pageSize, pageNum, new Callback2<VocabularyHistoryWraper>() {
            @Override
            public void onStart() {
                if (getNavigator() != null) {
                    getNavigator().showLoading();
                }
            }

            @Override
            public void onSuccess(VocabularyHistoryWraper history) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getView().showHistory(history);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                    getNavigator().onError(e);
                }
            }

            // hideLoading is also called here, not only on success and error, so the indicator is
            // cleared on every path that reports back.
            @Override
            public void onComplete() {
                if (getNavigator() != null) {
                    getNavigator().hideLoading();
                }
            }
        });
    }
}
