/*
 * Page that starts as an empty FrameLayout and fills it once the PracticePresenter delivers the
 * word for its position. Attaching the view asks the presenter for data, or reuses data already
 * held; onWordLoaded then obtains a PracticeRender from the data's RenderProvider and shows its
 * view. onCollectChanged and onError swap in a LoadingView whose refresh asks the presenter again.
 * Active changes reach the render as onResume and onPause, and clearView tears everything down.
 */
package com.ixleria.koocet.ui.practice.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.ui.practice.data.WordCallbacks;
import com.ixleria.koocet.ui.practice.recite.PracticePresenter;
import com.ixleria.koocet.widget.LoadingView;

import net.ixleria.lib.net.IxleriaException;

public class RenderPage extends PracticePage implements WordCallbacks.WordCallback {
    private LayoutInflater inflater;
    private Object data;
    private PracticePresenter source;

    private PracticeRender render;
    LoadingView loadingView;

    public RenderPage(PracticePresenter source) {
        this.source = source;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, int position) {
        this.inflater = inflater;
        // Only an empty full-size container is returned here; the real content is added later by
        // onWordLoaded.
        FrameLayout layout = new FrameLayout(container.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    protected View createRenderView(LayoutInflater inflater, ViewGroup container, Object data) {
        View view = null;
        // Data that is not a RenderProvider gets no render; the failure is only logged.
        if (data instanceof RenderProvider) {
            render = ((RenderProvider) data).getPracticeRender(source);
            render.setPage(this);
            render.onAttach();
            view = render.createView(inflater, container, data);
            // A page can already be active when its data arrives, so the render is resumed at once
            // instead of waiting for the next active change.
            if (isActive()) {
                render.onResume();
            }
        } else {
            LogFacade.log("严重错误,需要修复");
        }
        return view;
    }

    @Override
    public void onCollectChanged() {
        ViewGroup client = (ViewGroup) getClient();
        // Clearing data makes the next onWordLoaded build a fresh render view instead of keeping
        // the old one.
        data = null;
        loadingView = new LoadingView(client.getContext(), true);
        loadingView.showLoadingView();
        loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
            @Override
            public void onLoadingRefresh() {
                // source is null once clearView has run, so a refresh on a released page does
                // nothing.
                if (source != null) {
                    source.loadWord(getPosition(), RenderPage.this);
                }
            }
        });
        client.removeAllViews();
        client.addView(loadingView);
    }

    @Override
    public void onWordLoaded(Object data) {
        // The view is built only for the first data; when data is already held, a new delivery
        // just replaces the stored object without rebuilding.
        if (this.data == null) {
            ViewGroup client = (ViewGroup) getClient();
            View view = createRenderView(inflater, client, data);
            client.removeAllViews();
            client.addView(view);
            client.clearChildFocus(view);
        }
        this.data = data;
    }

    @Override
    public void onError(IxleriaException ex) {
        // An existing loading view, as left by onCollectChanged, is switched to its error state
        // instead of being replaced.
        if (loadingView != null) {
            loadingView.showErrorView();
        } else {
            ViewGroup client = (ViewGroup) getClient();
            loadingView = new LoadingView(client.getContext());
            loadingView.showErrorView();
            loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
                @Override
                public void onLoadingRefresh() {
                    if (source != null) {
                        source.loadWord(getPosition(), RenderPage.this);
                    }
                }
            });
            client.removeAllViews();
            client.addView(loadingView);
        }

    }

    @Override
    protected void onViewAttached(View attachedView) {
        super.onViewAttached(attachedView);
        // With no data the presenter is asked to load the word for this position, with this page
        // passed as the callback.
        if (data == null) {
            source.loadWord(getPosition(), this);
        } else {//已有data时直接更新视图
            onWordLoaded(data);
        }
    }

    @Override
    protected void onActiveChanged(boolean newActive) {
        if (render != null) {
            if (newActive) {
                render.onResume();
            } else {
                render.onPause();
            }
        }
    }

    @Override
    public void onBind() {
    }

    @Override
    protected void clearView() {
        // The render is detached and the presenter's cached word for this position is dropped
        // before the references are cleared. Because source is nulled, this clearing runs only once
        // per page.
        if (source == null) {
            return;
        }
        if (render != null) {
            render.onDetach();
        }
        source.removeCachedWord(getPosition());
        data = null;
        inflater = null;
        source = null;
        super.clearView();
    }
}
