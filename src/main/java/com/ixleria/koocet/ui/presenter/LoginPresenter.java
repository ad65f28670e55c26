/*
 * Abstract presenter for a WordsIndexCallback view, declaring login by user name and password, and
 * a login that also carries a code.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.WordsIndexCallback;

public abstract class LoginPresenter extends BasePresenter<WordsIndexCallback> {

    public abstract void loginWithPassword(String userName, String password);

    public abstract void loginWithCode(String userName, String password, String code);

}
