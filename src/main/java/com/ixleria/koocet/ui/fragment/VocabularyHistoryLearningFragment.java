/*
 * Shows recent study history as a sticky-header list; each response group has a remember time and
 * its words. showHistory flattens the groups into one words list and stamps each word with its
 * group's time. It then puts that list in the app component under keyword for the practice pager
 * that onWordClick opens. Pulling down reloads page 1. Pulling up loads more while fewer words are
 * held than the total reported by the last response that had words.
 */
package com.ixleria.koocet.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.activity.selfstudy.adapter.UserWordsAdapter;
import com.ixleria.koocet.ui.fragment.adapter.LearningWordsAdapter;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.widget.PullToRefreshStickyList;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;

import net.ixleria.lib.net.IxleriaException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class VocabularyHistoryLearningFragment extends VocabularyHistoryFragment implements UserWordsAdapter.OnWordClickListener {


    /**
     * Set to a fixed note about the last seven days and hidden whenever no data is shown.
     */
    private TextView backTimesView;
    protected PullToRefreshStickyList listView;

    private ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> words;
    private LearningWordsAdapter adapter;


    @Override
    public void onWordClick(int position) {
        Intent intent = new Intent(getContext(), PracticePagerActivity.activityForMode(100002));
        intent.putExtra("defaultPosition", position);
        intent.putExtra("key", keyword);
        intent.putExtra("wordType", wordsType);
        startActivity(intent);
    }

    /**
     * Null data at any level, or an empty first page, shows the empty view. An empty later page
     * does not return early, so the list already shown stays.
     */
    @Override
    public void showHistory(VocabularyHistoryWraper historyWraper) {
        loading = false;
        listView.onRefreshComplete();
        if (historyWraper == null || historyWraper.getObj() == null || historyWraper.getObj().getData() == null) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showEmptyView("暂无数据");
            backTimesView.setVisibility(View.GONE);
            return;
        } else {
            if (historyWraper.getObj().getCurrentPage() == 1 && historyWraper.getObj().getData().size() <= 0) {
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showEmptyView("暂无数据");
                backTimesView.setVisibility(View.GONE);
                return;
            }
        }
        ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> datas = new ArrayList<>();
        boolean hasWords = false;
        // Only a first-page response replaces the list; later pages add to it.
        if (words != null && historyWraper.getObj().getCurrentPage() == 1) {
            words.clear();
        }
        // Counts the groups in this response; this local hides the pageNum field.
        int pageNum = historyWraper.getObj().getData().size();
        for (int i = 0; i < pageNum; i++) {
            // datas is reused for each group, so it is emptied first and holds only that group's
            // words.
            datas.clear();
            int wordsNum = historyWraper.getObj().getData().get(i).getUserWordsDatas().size();
            if (wordsNum > 0) {
                for (int j = 0; j < wordsNum; j++) {
                    // A group with time T and three words adds three entries, each with groupTime
                    // T, so each word keeps its group time after flattening.
                    historyWraper.getObj().getData().get(i).getUserWordsDatas().get(j).setGroupTime(historyWraper.getObj().getData().get(i).getRememberTime());
                    datas.add(historyWraper.getObj().getData().get(i).getUserWordsDatas().get(j));
                }
                if (words == null) words = new ArrayList<>();
                words.addAll(datas);
                hasWords = true;
            }
        }
        // history advances only if some group in this response had words.
        if (hasWords) {
            history = historyWraper;
        }
        adapter.notifyDataSetChanged();
        // Key example: user id u1, CET type 4 and word type 1 give u141vocabularyHistory.
        keyword = App.getInstance().getSettings().getUserId() + App.getInstance().getSettings().getCetType()
                + wordsType + "vocabularyHistory";
        // Here the words list itself is put, not a copy of names and ids.
        App.getInstance().getComponent().put(keyword, words);
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        backTimesView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (PullToRefreshStickyList) contentView.findViewById(R.id.pull_refresh_list);
        // Hides pull_refresh_list2 so only the sticky list shows.
        contentView.findViewById(R.id.pull_refresh_list2).setVisibility(View.GONE);
        backTimesView = (TextView) contentView.findViewById(R.id.wordBackTimesTv);
        backTimesView.setText("显示最近7天的学习记录");
        words = new ArrayList<>();
        adapter = new LearningWordsAdapter(getContext(), words);
        adapter.setListener(this);
        // The adapter goes on the inner StickyListHeadersListView, not on the pull wrapper.
        listView.getRefreshableView().setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyListHeadersListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                pageNum = 1;
                if (!loading) {
                    loading = true;
                    getAppHandler();
                } else {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                // Example: a total of 40 with 25 words held after page 1 requests page 2; with 40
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
        getAppHandler();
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
