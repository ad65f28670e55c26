/*
 * Abstract presenter bound to an AvatarCallback view, declaring avatar loading from a token and a
 * user id.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.AvatarCallback;

public abstract class AvatarPresenter extends BasePresenter<AvatarCallback> {

    public abstract void loadAvatar(String token, String userId);
}
