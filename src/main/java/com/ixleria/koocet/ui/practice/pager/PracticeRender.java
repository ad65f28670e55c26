/*
 * Base renderer with empty lifecycle hooks; RenderPage calls setPage, onAttach and createView,
 * then onResume or onPause as the page's active flag changes, and onDetach drops the page
 * reference.
 */
package com.ixleria.koocet.ui.practice.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PracticeRender {
    RenderPage page; //渲染页面

    public View createView(LayoutInflater inflater, ViewGroup container, Object data) {
        return null;
    }

    public void setPage(RenderPage page) {
        this.page = page;
    }

    public void onAttach() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDetach() {
        page = null;
    }
}
