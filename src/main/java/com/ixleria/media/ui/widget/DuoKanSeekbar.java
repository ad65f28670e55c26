/*
 * A plain SeekBar with only the constructor that layout inflation calls, so it is created from XML
 * together with its attributes.
 */
package com.ixleria.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The players' seek bar.
 */
public class DuoKanSeekbar extends SeekBar {

    public DuoKanSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
