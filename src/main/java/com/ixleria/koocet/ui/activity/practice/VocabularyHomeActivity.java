/*
 * Shows the word counts for the current CET type and two history tabs, and opens the practice
 * screen in one of three modes. The tab fragments are created once, kept in the fragment manager
 * under tags, and switched with show/hide. A receiver registered in onCreate for the words_index
 * and study_history actions drives the reloads for the activity's whole life and is unregistered
 * in onDestroy.
 */
package com.ixleria.koocet.ui.activity.practice;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixleria.koocet.bean.WordsIndex;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.receiver.ApiRequestReceiver;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.fragment.VocabularyHistoryFragment;
import com.ixleria.koocet.ui.fragment.VocabularyHistoryKnowedFragment;
import com.ixleria.koocet.ui.fragment.VocabularyHistoryLearningFragment;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

/**
 * The vocabulary home: how many words are read, practice and recite entries, and the learning and
 * known words as two tabs. A finished round ("words_index") reloads the counts; a practised group
 * ("study_history") the counts and both tabs.
 */
public class VocabularyHomeActivity extends BaseFragmentActivity implements View.OnClickListener,
        ApiRequestReceiver.IntentCallback {

    private ApiRequestReceiver receiver;
    private Fragment learningFragment;
    private Fragment knownFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vocabulary_home;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.vocabulary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.practice_btn).setOnClickListener(this);
        findViewById(R.id.offline_recite_btn).setOnClickListener(this);
        findViewById(R.id.high_recite_btn).setOnClickListener(this);
        findViewById(R.id.learning_tab).setOnClickListener(this);
        findViewById(R.id.known_tab).setOnClickListener(this);
        // After recreation both tagged fragments already exist and are reused; only if one is
        // missing are both made anew and added, with the known tab hidden.
        learningFragment = getSupportFragmentManager().findFragmentByTag("learning");
        knownFragment = getSupportFragmentManager().findFragmentByTag("known");
        if (learningFragment == null || knownFragment == null) {
            learningFragment = historyTab(new VocabularyHistoryLearningFragment(), "1");
            knownFragment = historyTab(new VocabularyHistoryKnowedFragment(), "2");
            getSupportFragmentManager().beginTransaction().add(R.id.history_container, learningFragment, "learning")
                    .add(R.id.history_container, knownFragment, "known").hide(knownFragment).commit();
        }
        receiver = new ApiRequestReceiver(this);
        // The actions come from ApiRequestReceiver's own intent factories, so no action string is
        // repeated here.
        IntentFilter filter = new IntentFilter(ApiRequestReceiver.createWordsIndexIntent().getAction());
        filter.addAction(ApiRequestReceiver.createStudyHistoryIntent().getAction());
        registerReceiver(receiver, filter);
        // Counts load once at creation and again on every received broadcast.
        loadWordsIndex();
    }

    /**
     * Both tabs share words_type "1" and differ only in status: "1" for the learning tab, "2" for
     * the known one.
     */
    private Fragment historyTab(Fragment fragment, String status) {
        Bundle args = new Bundle();
        args.putString("words_type", "1");
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadWordsIndex() {
        // Sends the stored sid and the CET type as a string, e.g. 6 becomes "6".
        new WordModelImpl().getWordsIndex(App.getInstance().getSettings().getSid(),
                App.getInstance().getSettings().getCetType() + "", new Callback2<WordsIndex>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(WordsIndex index) {
                        // A response without obj keeps the previous text; otherwise words_index
                        // gets four numbers in order: all read, all, high read, high total.
                        if (index.getObj() != null) {
                            ((TextView) findViewById(R.id.words_index_tv)).setText(getString(R.string.words_index,
                                    index.getObj().getAllReadNum(), index.getObj().getAllNum(),
                                    index.getObj().getHighReadNum(), index.getObj().getHighNum()));
                        }
                    }

                    @Override
                    public void onError(IxleriaException e) {
                        // Errors are forwarded to the activity-level onError.
                        VocabularyHomeActivity.this.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // Both actions reload the counts; only study_history also reloads the tabs, which relies
        // on both fragments being VocabularyHistoryFragment.
        loadWordsIndex();
        if (ApiRequestReceiver.createStudyHistoryIntent().getAction().equals(intent.getAction())) {
            ((VocabularyHistoryFragment) learningFragment).reload();
            ((VocabularyHistoryFragment) knownFragment).reload();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.learning_tab || id == R.id.known_tab) {
            boolean learning = id == R.id.learning_tab;
            getSupportFragmentManager().beginTransaction().show(learning ? learningFragment : knownFragment)
                    .hide(learning ? knownFragment : learningFragment).commit();
            return;
        }
        // practice_btn gives mode 100001 and offline_recite_btn 100003; every other click,
        // including high_recite_btn, gives 100004. PracticePagerActivity.activityForMode picks the
        // class to start.
        int mode = id == R.id.practice_btn ? 100001 : id == R.id.offline_recite_btn ? 100003 : 100004;
        // query_type is always "1" from this screen.
        startActivity(new Intent(this, PracticePagerActivity.activityForMode(mode)).putExtra("query_type", "1"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
