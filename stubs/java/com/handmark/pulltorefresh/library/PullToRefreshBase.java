package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves:
 * the members the app calls. It wraps one scrollable view; a drag down past the threshold while
 * that view is at its top asks the listener to refresh (pull down), a drag up while it is at its
 * bottom asks it to load more (pull up), as far as the mode allows. onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected T mRefreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private final int threshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The pull distance is four touch slops. The library measures it against its header, which
        // this stub never draws.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only clears the flag, since no header or loading view exists; the library also animates its
     * header away.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event.getY() - downY) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(event.getY() - downY);
            if (direction != 0 && !refreshing && listener != null) {
                refreshing = true;
                if (direction > 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            }
        }
        return true;
    }

    /** 1 for a pull down at the top, -1 for a pull up at the bottom, else 0. */
    private int pullDirection(float dy) {
        boolean start = mode == Mode.BOTH || mode == Mode.PULL_FROM_START;
        boolean end = mode == Mode.BOTH || mode == Mode.PULL_FROM_END;
        if (dy > threshold && start && !mRefreshableView.canScrollVertically(-1)) return 1;
        if (dy < -threshold && end && !mRefreshableView.canScrollVertically(1)) return -1;
        return 0;
    }
}
