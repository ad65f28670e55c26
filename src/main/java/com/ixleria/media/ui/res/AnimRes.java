/*
 * Re-exports the one loading animation id, so callers use a single constant.
 */
package com.ixleria.media.ui.res;

import com.ixleria.media.ui.R;

/**
 * The media UI's anim resources under the name its classes import; each id is the generated R's.
 */
public final class AnimRes {
    public static final int loading_animation = R.anim.loading_animation;
}
