package com.ixleria.koocet.login.presenter;

import com.ixleria.koocet.ui.view.MvpView;

/**
 * Holds the view and helper for a presenter between attach and detach.
 */
public class BasePresenter<V> {

    /**
     * Null before attach and after detach.
     */
    private V view;
    private MvpView helper;
    public V getView(){
        return view;
    }

    /**
     * Must be called before any request, because subclasses call getView() and getHelper() without
     * their own checks.
     */
    public void attach(V tasksView, MvpView helper) {
        view = tasksView;
        this.helper = helper;
    }

    public MvpView  getHelper() {
        return helper;
    }

    /**
     * Posts through the helper while attached; a result that arrives after detach is dropped.
     */
    protected void postToHelper(Runnable runnable) {
        if (helper != null) {
            helper.postRunnable(runnable);
        }
    }


    /**
     * Drops both references so the presenter no longer holds the screen.
     */
    public void detach() {
        view = null;
        helper = null;
    }


}
