/*
 * Builds a ReciteFragment presenter for the pager from the intent extras, with a CachedWordLoader
 * keyed by the "key" extra.
 */
package com.ixleria.koocet.ui.activity.practice;

import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.ui.practice.data.CachedWordLoader;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;
import com.ixleria.koocet.ui.practice.recite.ReciteFragment;

/**
 * Recites a word list that the opening screen stored in the app component (extras key,
 * defaultPosition, wordType); each word's details come from the server.
 */
public class WordReciteActivity extends PracticePagerActivity {

    @Override
    protected PracticePresenter createPresenter() {
        // When defaultPosition is absent it falls back to 0, so the pager opens at the first word.
        ReciteFragment presenter = new ReciteFragment(this, getIntent().getIntExtra("defaultPosition", 0),
                getIntent().getStringExtra("wordType"));
        // The key must name a list that is already stored in the app component.
        // HighFrequencyWordsActivity stores such a list and then opens the pager with these same
        // extras.
        presenter.setHost(new CachedWordLoader(getIntent().getStringExtra("key")));
        return presenter;
    }
}
