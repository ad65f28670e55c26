/*
 * Builds the presenter that PracticePagerActivity pages through: a VocabularyRecitePresenter that
 * gets its words from a LocalWordLoader for the current CET type.
 */
package com.ixleria.koocet.ui.activity.practice;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.ui.practice.data.LocalWordLoader;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;
import com.ixleria.koocet.ui.practice.recite.VocabularyRecitePresenter;

/**
 * Recites the high-frequency words of the current CET type stored on the device.
 */
public class WordHighReciteActivity extends PracticePagerActivity {

    @Override
    protected PracticePresenter createPresenter() {
        VocabularyRecitePresenter presenter = new VocabularyRecitePresenter(this, 0, "2");
        // The CET type setting becomes a string by concatenation. This screen passes "2" to the
        // presenter and "1" to the loader, where WordOfflineReciteActivity passes "1" and "0".
        presenter.setHost(new LocalWordLoader(App.getInstance().getSettings().getCetType() + "", "1"));
        return presenter;
    }
}
