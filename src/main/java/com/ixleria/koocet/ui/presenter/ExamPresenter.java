/*
 * Abstract presenter for a VocabularyHistoryCallback view, declaring exam submission from three
 * strings and exam start from account, level, app, token and signature strings.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.VocabularyHistoryCallback;

public abstract class ExamPresenter extends BasePresenter<VocabularyHistoryCallback> {

    public abstract void submitExam(String truns_no,String trade_no,String sign);

    public abstract void startExam(String userName,String password,String levelId,String appId,String token,String paySign);

}
