/*
 * Gives PracticePagerActivity a VocabularyPracticeFragment that acts as the presenter. Its words
 * come from a NewPageWordLoader built from the page size, the CET type, the getSid value and the
 * query type from the intent.
 */
package com.ixleria.koocet.ui.activity.practice;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.ui.practice.data.NewPageWordLoader;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;
import com.ixleria.koocet.ui.practice.recite.VocabularyPracticeFragment;

/**
 * Practises a page of new words from the server (extra query_type: the words' type).
 */
public class WordPracticeActivity extends PracticePagerActivity {

    /**
     * This value is passed as the first argument of NewPageWordLoader.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    protected PracticePresenter createPresenter() {
        // The value is null when the extra is missing. It goes unchanged to both the presenter and
        // the loader, so both always see the same type.
        String queryType = getIntent().getStringExtra("query_type");
        VocabularyPracticeFragment presenter = new VocabularyPracticeFragment(this, queryType);
        presenter.setHost(new NewPageWordLoader(PAGE_SIZE, App.getInstance().getSettings().getCetType() + "",
                App.getInstance().getSettings().getSid(), queryType));
        return presenter;
    }
}
