/*
 * Abstract presenter for a FavorListCallback view, declaring a profile update from client name,
 * sign and avatar strings.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.FavorListCallback;

public abstract class ProfilePresenter extends BasePresenter<FavorListCallback> {

    public abstract void updateProfile(String clientName, String clientSign, String clientAvatar);
}
