/*
 * A single constant read straight from R.array, so a renamed array breaks the build here.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's array resources under the name its classes import; each id is the generated R's.
 */
public final class ArrayResources {
    public static final int planets_array = R.array.planets_array;
}
