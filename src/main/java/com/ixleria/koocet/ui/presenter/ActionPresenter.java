/*
 * Abstract presenter bound to a Refreshable view that declares comment deletion by id.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.Refreshable;

public abstract class ActionPresenter extends BasePresenter<Refreshable> {

    public abstract void deleteComment(String commentId);
}
