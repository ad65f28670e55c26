/*
 * Pager adapter with a fixed page count where every position gets a new RenderPage sharing one
 * PracticePresenter, and the presenter is told each time the primary position changes.
 */
package com.ixleria.koocet.ui.practice.pager;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixleria.koocet.ui.practice.recite.PracticePresenter;

/**
 * PagerAdapter for question
 */

public class PracticeQuestionAdapter extends PracticePagerAdapter {
    private int count;
    private PracticePresenter source;
    /**
     * Starts at -1 so the first primary item, even position 0, always triggers showPageState.
     */
    private int lastPosition = -1;

    public PracticeQuestionAdapter(LayoutInflater inflater, PracticePresenter source, int count) {
        super(inflater);
        this.count = count;
        this.source = source;
    }

    @Override
    protected PracticePage createPage(int position) {
        return new RenderPage(source);
    }

    public void releaseSource() {
        source = null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem may be called again for the same position; lastPosition skips those
        // calls, and a released source skips them all.
        if (source != null && lastPosition != position) {
            lastPosition = position;
            source.showPageState(position);
        }
    }
}
