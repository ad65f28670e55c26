/*
 * Base for one pager page: it stores its position, its view and an active flag, and leaves view
 * creation and binding to subclasses.
 */
package com.ixleria.koocet.ui.practice.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PracticePage {
    private int position;
    private View view;
    private boolean active = false;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, int position);

    public void setPosition(int position) {
        this.position = position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setActive(boolean active) {
        // The hook runs before the flag is stored, so inside onActiveChanged isActive() still
        // returns the previous state.
        onActiveChanged(active);
        this.active = active;
    }

    public View getClient() {
        return view;
    }

    protected void onViewAttached(View attachedView) {
    }

    protected void onActiveChanged(boolean newActive) {
    }

    public int getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    public abstract void onBind();

    protected void clearView() {
        view = null;
    }

    /**
     * Called by the adapter when a page is destroyed or released; it runs clearView, which
     * subclasses may override to free more.
     */
    void release() {
        clearView();
    }
}
