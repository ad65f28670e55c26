/*
 * Declares two callbacks: one takes an int step, the other takes an int result with a Bundle of
 * extras.
 */
package com.ixleria.koocet.login.activity.callback;

import android.os.Bundle;

public interface LoginActivityCallback {

    void onStep(int step);

    void onResult(int result, Bundle params);
}
