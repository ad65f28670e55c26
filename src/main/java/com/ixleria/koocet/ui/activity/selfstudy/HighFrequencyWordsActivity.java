/*
 * Loads the word list for the query type through WordListPresenterImpl, which calls back
 * showWordList. The list reloads whenever a "get_favor_words" broadcast reaches the
 * ApiRequestReceiver. The shown list is kept in words. A tap copies all of it into recite beans,
 * stores them in the app component under a per-user key, and opens the pager at the tapped index
 * with that key. The receiver and the presenter are both set up in onCreate and released in
 * onDestroy.
 */
package com.ixleria.koocet.ui.activity.selfstudy;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixleria.koocet.bean.VocabularyHistoryWraper;
import com.ixleria.koocet.bean.WordListQuery;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.receiver.ApiRequestReceiver;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.selfstudy.adapter.WordListAdapter;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.ui.presenter.impl.WordListPresenterImpl;
import com.ixleria.koocet.ui.view.WordListCallback;
import com.ixleria.koocet.widget.LoadingView;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The word list of a query type (extra query_type); a word opens the list in the recite pager. A
 * changed list of collected words ("get_favor_words") loads it again.
 */
public class HighFrequencyWordsActivity extends BaseFragmentActivity implements WordListCallback,
        WordListAdapter.OnWordClickListener, ApiRequestReceiver.IntentCallback {

    private final WordListPresenterImpl presenter = new WordListPresenterImpl();
    /**
     * Only showWordList sets this field, so it stays null until the first list has arrived.
     */
    private List<WordListQuery.ObjBean> words;
    private String queryType;
    private ApiRequestReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_word_list;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.high_frequency_words);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryType = getIntent().getStringExtra("query_type");
        presenter.attach(this, this);
        receiver = new ApiRequestReceiver(this);
        // The receiver is registered before the first load, so a broadcast that arrives while that
        // load runs also triggers a reload.
        registerReceiver(receiver, new IntentFilter("get_favor_words"));
        // The first load takes the same path as a broadcast. onIntentReceived ignores its intent,
        // so passing null is allowed.
        onIntentReceived(null);
    }

    @Override
    public void onIntentReceived(Intent intent) {
        presenter.loadWordList(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "", queryType);
    }

    @Override
    public void showWordList(WordListQuery wordList) {
        // A null obj becomes an empty list. The empty view then shows, and later taps copy no
        // words.
        words = wordList.getObj() == null ? new ArrayList<WordListQuery.ObjBean>() : wordList.getObj();
        LoadingView loadingView = (LoadingView) findViewById(R.id.loadingView);
        // The loading view doubles as the empty view. It is visible with the no-words text when
        // the list is empty, and gone otherwise.
        loadingView.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
        if (words.isEmpty()) {
            loadingView.showEmptyView(getString(R.string.no_words));
        }
        WordListAdapter adapter = new WordListAdapter(this, words);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.word_list)).setAdapter(adapter);
    }

    @Override
    public void onWordClick(int position) {
        // Every word is copied, not just the tapped one, so the pager can move between words. Each
        // bean carries only the id and the name.
        ArrayList<VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean> recite = new ArrayList<>();
        for (WordListQuery.ObjBean word : words) {
            VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean bean = new VocabularyHistoryWraper.ObjBean.DataBean.UserWordsDatasBean();
            bean.setWordId(word.getWordId());
            bean.setWordName(word.getWords());
            recite.add(bean);
        }
        // The key joins the user id, the query type and a fixed suffix. Each user and type
        // therefore has one slot, and the next tap overwrites the stored list. For example, user
        // 42 with type 3 gives "423wordList".
        String key = App.getInstance().getSettings().getUserId() + queryType + "wordList";
        App.getInstance().getComponent().put(key, recite);
        // The tapped position is also an index into recite, because the copy keeps the order of
        // words.
        startActivity(new Intent(this, PracticePagerActivity.activityForMode(100002))
                .putExtra("defaultPosition", position).putExtra("key", key).putExtra("wordType", queryType));
    }

    @Override
    protected void onDestroy() {
        // This balances the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        presenter.detach();
        super.onDestroy();
    }
}
