/*
 * Listener that receives a user profile once it has loaded.
 */
package com.ixleria.koocet.login.view;

import com.ixleria.koocet.bean.UserProfile;

public interface UserProfileListener {
    void onUserLoaded(UserProfile userProfile);
}
