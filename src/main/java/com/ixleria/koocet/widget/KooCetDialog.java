/*
 * A dialog that inflates a caller-chosen layout and wires its confirm, cancel and close views by
 * ids taken from its Builder. Each of those views dismisses the dialog. Confirm first copies the
 * text of an optional EditText into the clicked view's tag and then calls the confirm listener;
 * cancel calls its listener before dismissing.
 */
package com.ixleria.koocet.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;

import java.lang.ref.WeakReference;

public class KooCetDialog extends Dialog implements View.OnClickListener {

  private Builder mBuilder;

  private KooCetDialog(Builder builder, Context context) {
    super(context, R.style.floatingDialog);
    mBuilder = builder;
  }

  /**
   * Views missing from the layout, or ids left at 0, are skipped. A positive msgId must name a
   * TextView, because it is cast and written without a null check.
   */
  private void init() {
    if (findViewById(mBuilder.okId) != null) {
      findViewById(mBuilder.okId).setOnClickListener(this);
    }
    if (findViewById(mBuilder.cancelId) != null) {
      findViewById(mBuilder.cancelId).setOnClickListener(this);
    }
    if (findViewById(mBuilder.closeid) != null) {
      findViewById(mBuilder.closeid).setOnClickListener(this);
    }
    if (mBuilder.msgId > 0) {
      TextView textView = (TextView) findViewById(mBuilder.msgId);
      textView.setText(mBuilder.msg);
    }
  }

  /**
   * Each listener runs before dismiss, so it can still read views in the dialog. Because these are
   * separate ifs, duplicate Builder ids trigger more than one branch.
   */
  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == mBuilder.closeid) {
      dismiss();
    }
    if (id == mBuilder.cancelId) {
      if (mBuilder.cancelListener != null) {
        mBuilder.cancelListener.onClick(view);
      }
      dismiss();
    }
    if (id == mBuilder.okId) {
      // The EditText's text is handed over as the clicked view's tag for the confirm listener to
      // read.
      if (mBuilder.editId > 0 && findViewById(mBuilder.editId) != null) {
        EditText editText = (EditText) findViewById(mBuilder.editId);
        String msg = editText.getText().toString();
        view.setTag(msg);
      }
      if (mBuilder.confirmListener != null) {
        mBuilder.confirmListener.onClick(view);
      }
      dismiss();
    }
  }

  /**
   * init must come after setContentView, since it finds views in the layout given by layoutId.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(mBuilder.layoutId);
    init();
  }

  public static class Builder {
    int cancelId;
    View.OnClickListener cancelListener;
    int closeid;
    View.OnClickListener confirmListener;
    int editId;
    int layoutId;
    int msgId;
    int okId;
    String msg;

    /**
     * The weak reference is read back at once, so the dialog gets the passed context itself.
     */
    public KooCetDialog builder(Context context) {
      WeakReference<Context> contextReference = new WeakReference<>(context);
      return new KooCetDialog(this, contextReference.get());
    }

    public Builder setCancelId(int id) {
      this.cancelId = id;
      return this;
    }

    public Builder setCancelListener(View.OnClickListener onClickListener) {
      this.cancelListener = onClickListener;
      return this;
    }

    public Builder setCloseId(int id) {
      this.closeid = id;
      return this;
    }

    public Builder setConfirmId(int id) {
      this.okId = id;
      return this;
    }

    public Builder setConfirmListener(View.OnClickListener onClickListener) {
      this.confirmListener = onClickListener;
      return this;
    }

    public Builder setEditId(int id) {
      this.editId = id;
      return this;
    }

    public Builder setLayoutId(int id) {
      this.layoutId = id;
      return this;
    }

    public Builder setMsg(String msg) {
      this.msg = msg;
      return this;
    }

    public Builder setMsgId(int id) {
      this.msgId = id;
      return this;
    }
  }
}
