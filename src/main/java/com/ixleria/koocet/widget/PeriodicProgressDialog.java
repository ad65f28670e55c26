/*
 * Floating progress dialog whose layout is set in onCreate; setText makes the message view in that
 * layout visible and fills it.
 */
package com.ixleria.koocet.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;

public class PeriodicProgressDialog extends Dialog {

    public PeriodicProgressDialog(Context context) {
        super(context, R.style.floatingDialogTran);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progress);
    }

    /**设置文本,并且显示*/
    public void setText(String text) {
        // The lookup depends on the layout that onCreate sets, so call this after the dialog has
        // been shown.
        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        txt.setText(text);
    }
}
