/*
 * View that shows a loaded profile and supplies account name and email.
 */
package com.ixleria.koocet.login.view;

import com.ixleria.koocet.bean.UserProfile;

public interface UserProfileView {
    void onUserLoaded(UserProfile userProfile);
    String getAccountName();
    String getAccountEmail();
}
