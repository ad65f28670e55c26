/*
 * Each method reads the default display's size into a fresh Point. The result follows the current
 * rotation, so the width is the longer side in landscape.
 */
package com.ixleria.videoplayer.util;

import android.graphics.Point;
import android.view.WindowManager;

/**
 * The size of the screen a window manager shows on.
 */
public class Screen {

    public static int getScreenWidth(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }
}
