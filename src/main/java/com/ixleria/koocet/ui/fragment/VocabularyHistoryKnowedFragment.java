/*
 * Shows the words of one word type as a flat pull-to-refresh list and offers a dialog listing
 * finished rounds. Each load goes through getAppHandler, which makes the base request and a second
 * submitExam call. showHistory adds pages to words, the list the adapter holds, and stores a
 * name-and-id copy of every word in the app component under keyword. Tapping a word passes that
 * key and its position to the practice pager. Pulling down restarts at page 1; pulling up asks for
 * the next page while fewer words are held than the reported total.
 */
package com.ixleria.koocet.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordBackTimes;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.activity.selfstudy.adapter.VocabularyHistoryAdapter;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.widget.AlertDialog;
import com.ixleria.koocet.widget.PullListView;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;

import net.ixleria.lib.net.IxleriaException;

public class VocabularyHistoryKnowedFragment extends VocabularyHistoryFragment implements VocabularyHistoryAdapter.OnWordClickListener{

    /**
     * Uses pull_refresh_list2; initViews hides pull_refresh_list.
     */
    private PullListView listView;
    /**
     * The same list instance the adapter holds, so it is cleared and filled in place and never
     * replaced.
     */
    private ArrayList<VocabularyHistoryWraper.ObjBean.DataBean> words;
    private VocabularyHistoryAdapter adapter;
    private TextView backTimesView;
    /**
     * Kept by showBackTimes for the dialog that onClick builds.
     */
    private WordBackTimes backTimes;

    /**
     * activityForMode picks the screen class for mode 100002; keyword is the component key that
     * showHistory last wrote, and position indexes that stored list.
     */
    @Override
    public void onWordClick(int position) {
        Intent intent = new Intent(getContext(), PracticePagerActivity.activityForMode(100002));
        intent.putExtra("defaultPosition", position);
        intent.putExtra("key", keyword);
        intent.putExtra("wordType", wordsType);
        startActivity(intent);
    }

    /**
     * A null or empty page shows the empty view and returns, even when earlier pages are already
     * listed. Page 1 replaces the words held so far; later pages add to them.
     */
    @Override
    public void showHistory(VocabularyHistoryWraper historyWraper) {
        loading = false;
        listView.onRefreshComplete();
        if (historyWraper == null || historyWraper.getObj() == null || historyWraper.getObj().getData() == null || historyWraper.getObj().getData().size() <= 0) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showEmptyView("暂无数据");
            return;
        }
        ArrayList<VocabularyHistoryWraper.ObjBean.DataBean> datas = new ArrayList<>();
        if (historyWraper.getObj().getCurrentPage() == 1 && words != null) {
            words.clear();
        }
        history = historyWraper;
        words.addAll(historyWraper.getObj().getData());
        adapter.notifyDataSetChanged();
        // Key example: user id u1, CET type 4 and word type 1 give u141vocabularyKnowedHistory.
        keyword = App.getInstance().getSettings().getUserId() + App.getInstance().getSettings().getCetType()
                + wordsType + "vocabularyKnowedHistory";

        // The stored copy has only the name and id of every word held so far, not only this page.
        ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> defaultWords = new ArrayList<>();
        int num = words.size();
        for (int i = 0; i < num; i++) {
            VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean historyWraper1 = new VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean();
            historyWraper1.setWordName(words.get(i).getWordName());
            historyWraper1.setWordId(words.get(i).getWordId());
            defaultWords.add(historyWraper1);
        }
        App.getInstance().getComponent().put(keyword, defaultWords);
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showBackTimes(WordBackTimes backTimes) {
        // Null or empty data is ignored, so the earlier times and the view state stay as they
        // were.
        if (backTimes == null || backTimes.getObj() == null || backTimes.getObj().size() <= 0) {
            return;
        }
        this.backTimes = backTimes;
        backTimesView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (PullListView) contentView.findViewById(R.id.pull_refresh_list2);
        contentView.findViewById(R.id.pull_refresh_list).setVisibility(View.GONE);
        backTimesView = (TextView) contentView.findViewById(R.id.wordBackTimesTv);
        backTimesView.setOnClickListener(this);
        words = new ArrayList<>();
        adapter = new VocabularyHistoryAdapter(getContext(), words);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum is reset even when a load is running and the pull is refused.
                pageNum = 1;
                if (!loading) {
                    loading = true;
                    getAppHandler();
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: a total of 30 with 20 words held after page 1 requests page 2; with 30
                // held, the pull just completes.
                if (!loading && words != null && history != null && history.getObj() != null && words.size() < history.getObj().getTotalResults()) {
                    pageNum = history.getObj().getCurrentPage() + 1;
                    loading = true;
                    getAppHandler();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        // Starts the first load as soon as the views exist.
        getAppHandler();
    }

    /**
     * Each load also calls submitExam with the same sid, CET type and word type, so a retry or a
     * pull repeats both calls.
     */
    @Override
    protected void getAppHandler() {
        super.getAppHandler();
        presenter.submitExam(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "", wordsType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wordBackTimesTv:
                // Builds one line per round, joined by newlines; two rounds give "1.
                // start至end完成第1轮背词" and "2. start至end完成第2轮背词".
                StringBuilder sb = new StringBuilder();
                int num = backTimes.getObj().size();
                for (int i = 0; i < num; i++) {
                    if (i > 0) {
                        sb.append("\n");
                    }
                    sb.append(i + 1).append(". ");
                    sb.append(backTimes.getObj().get(i).getStartTime()).append("至");
                    sb.append(backTimes.getObj().get(i).getEndTime()).append("完成第").append(i + 1).append("轮背词");
                }
                new AlertDialog.Builder()
                        .setMessage(sb.toString())
                        .setMode(2)
                        .setPositiveText("关闭")
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .build(getContext())
                        .show();
                break;
            default:
                // Other ids, such as the retry text, go to the base handler.
                super.onClick(v);
        }
    }

    @Override
    public void onError(IxleriaException exception) {
        // After the base shows the error view, the pull spinner stops and the list is hidden.
        super.onError(exception);
        listView.onRefreshComplete();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }
}
