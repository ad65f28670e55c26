package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay plug-in (UPPayPluginEx), a billing service that can't be had here: it
 * opens the given payment screen for the result (request 10), which ends unpaid.
 */
public class UPPayAssistEx {

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvide,
                                    String tn, String mode) {
        // spId, sysProvide and mode are ignored; only tn is passed on.
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn), 10);
        return 0;
    }
}
