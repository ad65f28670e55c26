/*
 * Base activity implementing LoadingView2 that builds the standard screen, runs delayed work and
 * shows a loading dialog and error toasts. onCreate calls initViews, which sets the layout from
 * getLayoutId. When the layout has them, it also wires a title from getTitleText and a back button
 * that calls goBack. Subclasses override these hooks; with the defaults, no layout is set, the
 * title is empty and back finishes the activity. Posted work goes to the application-wide handler
 * from App, held through a weak reference as the context is.
 */
package com.ixleria.koocet.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.PeriodicProgressDialog;
import com.mihkoolearn.koocet.R;

import java.lang.ref.WeakReference;

import net.ixleria.lib.net.IxleriaException;

public abstract class KBaseFragmentActivity extends FragmentActivity implements LoadingView2 {
    private WeakReference<Handler> handlerRef;
    private WeakReference<Context> contextRef;

    private PeriodicProgressDialog progressDialog;
    private TextView titleBarView;
    private ImageView backButton;
    private boolean initialized = false;

    private void showProgress(String progressMsg) {
        if (progressDialog == null) {
            // Created once with this activity as context and made non-cancelable, then reused. An
            // empty message leaves the current text in place.
            progressDialog = new PeriodicProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (!TextUtils.isEmpty(progressMsg)) {
            progressDialog.setText(progressMsg);
        }
    }

    public String getStringOrEmpty(int id) {
        String s = getString(id);
        if (s == null) {
            LogFacade.debug("严重错误,请修复");
            s = "";
        }
        return s;
    }

    protected void initViews() {
        // A layout id of 0 or less skips setContentView, so the lookups below find nothing unless
        // content is set some other way.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // The title bar and back button are optional, and each is wired only when the layout
        // contains that id.
        if (findViewById(R.id.title_bar_tv) != null) {
            titleBarView = (TextView) findViewById(R.id.title_bar_tv);
            titleBarView.setText(getTitleText());
        }
        if (findViewById(R.id.btn_back) != null) {
            backButton = (ImageView) findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    public void postDelayed3(Runnable runnable, long delayMillis) {
        // Negative delays become 200 ms, and other delays are used as given.
        if (delayMillis < 0) {
            getHandler().postDelayed( runnable, 200 );
            return;
        }
        getHandler().postDelayed( runnable, delayMillis );
    }

    protected boolean setTextOrHide(final TextView textView, final String text) {
        // Hides the view at once and, for non-null text, shows it after 200 ms. A null text clears
        // the view, leaves it hidden and returns false.
        textView.setVisibility(View.GONE);
        if (text != null) {
            postDelayed3( new Runnable() {
                @Override
                public void run() {
                    textView.setText( text );
                    textView.setVisibility(View.VISIBLE);
                }
            }, 200);
            return true;
        }
        textView.setText("");
        return false;
    }


    protected void goBack() {
        finish();
    }

    public String getTitleText() {
        return "";
    }

    public int getLayoutId() {
        return 0;
    }

    public synchronized Handler getHandler() {
        // Fetches the App handler again whenever the weak reference is unset or cleared.
        if (handlerRef == null || handlerRef.get() == null) {
            handlerRef = new WeakReference<Handler>(createHandler());
        }
        return handlerRef.get();
    }

    public synchronized Context getContext() {
        if (contextRef == null || contextRef.get() == null) {
            // This always resolves to this activity; the weak reference only changes how it is
            // held.
            contextRef = new WeakReference<>(this);
        }
        return contextRef.get();
    }

    /**
     * An overridable hook; by default, every subclass shares the application's handler.
     */
    protected Handler createHandler() {
        return App.getInstance().getHandler();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // Runs after the framework's onCreate, so a subclass calling super.onCreate has its layout
        // and title set before its own setup.
        initViews();
    }

    @Override
    public void onError(IxleriaException e) {
        // Shows the raw exception message with no code mapping, and does nothing for a null
        // exception or a null message.
        if (e != null && e.getMessage() != null) {
            ToastUtils.showToast(this, e.getMessage());
        }
    }

    @Override
    public void postRunnable(Runnable runnable) {
        getHandler().post( runnable );
    }

    @Override
    public void showLoading() {
        showProgress( "" );
    }
}
