package com.ixleria.koocet.login.validation;

import com.ixleria.koocet.component.app.App;

public class DimensionUtil {
    /**
     * Returns the value of a fixed dimension as offset
     *
     * @param id The resourceId
     * @return The value specified by <code>id</code>
     */
    public static int getDimensionOffset(int id) {
        // Uses the application resources, so the value follows the app context's configuration
        // rather than an activity's.
        return App.getInstance().getResources().getDimensionPixelOffset(id);
    }
}
