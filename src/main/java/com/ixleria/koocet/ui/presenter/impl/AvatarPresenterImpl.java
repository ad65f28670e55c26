/*
 * Fetches an avatar for a token and user id from the user profile model and hands it to the view,
 * or hands the error to the navigator. No loading indicator is shown for this request.
 */
package com.ixleria.koocet.ui.presenter.impl;

import com.ixleria.koocet.bean.Avatar;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.UserProfileApi;
import com.ixleria.koocet.model.impl.UserProfileImpl;
import com.ixleria.koocet.ui.presenter.AvatarPresenter;

import net.ixleria.lib.net.IxleriaException;

public class AvatarPresenterImpl extends AvatarPresenter {

    /**
     * Created lazily on the first loadAvatar call and kept for reuse.
     */
    private UserProfileApi userModel;

    @Override
    public void loadAvatar(String token, String userId) {
        if (userModel == null) {
            userModel = new UserProfileImpl();
        }
        userModel.getAvatar(token, userId, new Callback2<Avatar>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Avatar bean) {
                // The navigator check also guards the view call, because attach and detach set and
                // clear both fields together.
                if (getNavigator() != null) {
                    getView().showAvatar(bean);
                }
            }

            @Override
            public void onError(IxleriaException e) {
                if (getNavigator() != null) {
                    getNavigator().onError(e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
