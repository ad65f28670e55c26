/*
 * Shows a short-duration toast for the given message, creating a new Toast on each call.
 */
package com.ixleria.koocet.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;


    // 提示文字,显示时间短
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg,
                Toast.LENGTH_SHORT).show();
    }
}
