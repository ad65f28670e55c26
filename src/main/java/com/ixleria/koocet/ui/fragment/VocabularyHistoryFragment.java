/*
 * Base screen for a vocabulary study-history list. It reads the word type and status from the
 * arguments, drives a VocabularyPresenter created on first use, and shows loading and error states
 * in a LoadingView. getAppHandler is the one load entry point, used by the LoadingView retry,
 * reload and the refresh click. Subclasses override showHistory and showBackTimes, add their own
 * list views, and share the paging state and keyword kept here.
 */
package com.ixleria.koocet.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.presenter.ExamPresenter;
import com.ixleria.koocet.ui.presenter.impl.VocabularyPresenter;
import com.ixleria.koocet.ui.view.VocabularyHistoryCallback;
import com.ixleria.koocet.widget.LoadingView;

import net.ixleria.lib.net.IxleriaException;

public class VocabularyHistoryFragment extends BaseFragment implements View.OnClickListener, VocabularyHistoryCallback {

    /**
     * Defaults used when no arguments are given; initViews overwrites wordsType and status from
     * the Bundle.
     */
    protected String wordsType = "1";
    /**
     * Sent as the page-size string with each request.
     */
    protected int pageSize = 1000;
    protected int pageNum = 1;
    protected String status = "1";
    /**
     * Cache key that subclasses write once data arrives; empty until then.
     */
    protected String keyword = "";
    /**
     * Subclasses set this before a pull-triggered request and clear it in showHistory, so a second
     * pull during a load is refused.
     */
    protected boolean loading = false;

    protected ExamPresenter presenter;
    LoadingView loadingView;
    VocabularyHistoryWraper history;

    @Override
    public String getPageTitle() {
        return "全天学习记录";
    }

    @Override
    public void showHistory(VocabularyHistoryWraper historyWraper) {

    }

    @Override
    public void showBackTimes(WordBackTimes backTimes) {

    }

    @Override
    protected int getLayoutId() {
        return com.mihkoolearn.koocet.R.layout.fragment_vocabulary_history;
    }

    @Override
    protected void initViews() {
        // A Bundle that lacks either key sets that field to null, because getString returns null
        // for a missing key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            wordsType = bundle.getString("words_type");
            status = bundle.getString("status");
        }
        loadingView = (LoadingView) contentView.findViewById(com.mihkoolearn.koocet.R.id.loadingView);
        loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
            @Override
            public void onLoadingRefresh() {
                getAppHandler();
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Builds and attaches the presenter on first use, then requests the page with every number
     * sent as a string: CET type 4, pageSize 1000 and pageNum 2 become "4", "1000" and "2".
     */
    protected void getAppHandler() {
        if (presenter == null) {
            presenter = new VocabularyPresenter();
            presenter.attach(this, this);
        }
        presenter.startExam(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "", wordsType, status, pageSize + "", pageNum + "");
    }

    /** Loads the list again from its first page. */
    public void reload() {
        pageNum = 1;
        getAppHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mihkoolearn.koocet.R.id.empty_error_refresh_text: // 重新获取
                getAppHandler();
                break;
        }
    }

    @Override
    public void onError(IxleriaException exception) {
        super.onError(exception);
        // Makes the LoadingView visible in its error state; its refresh callback then retries
        // through getAppHandler.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showErrorView();
    }

    @Override
    public void showLoading() {
        // Each time the loading view is shown, the counter saved in settings goes up by one.
        int num = App.getInstance().getSettings().getLoadingShowCount();
        App.getInstance().getSettings().setLoadingShowCount(num + 1);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoadingView();
    }

    @Override
    public void hideLoading() {

    }
}
