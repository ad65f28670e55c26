/*
 * Base activity for word practice screens that hands its work to a presenter. onCreate asks the
 * subclass for a presenter, calls init on it, then uses the view that presenter.createView returns
 * as the content. Pause, resume, destroy and back presses are all forwarded to that same
 * presenter. The static lookup maps an integer mode to the concrete subclass to launch.
 */
package com.ixleria.koocet.ui.practice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.practice.WordHighReciteActivity;
import com.ixleria.koocet.ui.activity.practice.WordOfflineReciteActivity;
import com.ixleria.koocet.ui.activity.practice.WordPracticeActivity;
import com.ixleria.koocet.ui.activity.practice.WordReciteActivity;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;

public abstract class PracticePagerActivity extends BaseFragmentActivity {
    protected PracticePresenter presenter;

    /**
     * Returns null for any mode other than the four listed values, so callers must check the
     * result before building an Intent from it.
     */
    public static Class<? extends PracticePagerActivity> activityForMode(int mode) {
        Class<? extends PracticePagerActivity> cls = null;
        switch (mode) {
            case 100001: //练习
                cls = WordPracticeActivity.class;
                break;
            case 100002: //背诵
                cls = WordReciteActivity.class;
                break;
            case 100003: //离线背诵
                cls = WordOfflineReciteActivity.class;
                break;
            case 100004: //高频背诵
                cls = WordHighReciteActivity.class;
                break;
            default:
                break;
        }
        return cls;
    }

    protected abstract PracticePresenter createPresenter();

    @Override
    public void onBackPressed() {
        // Back falls through to the default behaviour when no presenter exists or when handleBack
        // returns false.
        if (presenter == null || !presenter.handleBack()) {
            super.onBackPressed();
        }//如果没有处理返回
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must not return null, since init is called on the result directly; init
        // runs before createView, so a presenter can prepare state that inflation relies on.
        presenter = createPresenter();
        presenter.init();
        // The presenter receives the activity's content frame as its parent, and the view it
        // returns becomes the activity's content.
        View view = presenter.createView(LayoutInflater.from(this), (ViewGroup) findViewById(android.R.id.content));
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own teardown runs.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }
}
