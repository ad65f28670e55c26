/*
 * Gives PracticePagerActivity a VocabularyRecitePresenter that reads its words through a
 * LocalWordLoader for the current CET type.
 */
package com.ixleria.koocet.ui.activity.practice;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.ui.practice.data.LocalWordLoader;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;
import com.ixleria.koocet.ui.practice.recite.VocabularyRecitePresenter;

/**
 * Recites, without the network, every word of the current CET type stored on the device.
 */
public class WordOfflineReciteActivity extends PracticePagerActivity {

    @Override
    protected PracticePresenter createPresenter() {
        VocabularyRecitePresenter presenter = new VocabularyRecitePresenter(this, 0, "1");
        // This screen differs from WordHighReciteActivity only in its string arguments: "1" to the
        // presenter and "0" to the loader, against "2" and "1" there. setHost runs before the
        // presenter is returned.
        presenter.setHost(new LocalWordLoader(App.getInstance().getSettings().getCetType() + "", "0"));
        return presenter;
    }
}
