/*
 * A dialog that inflates a caller-chosen layout and wires its confirm, cancel and close views by
 * ids taken from its Builder. On confirm it copies the text of an optional EditText into the
 * clicked view's tag and calls the confirm listener, but it does not dismiss. The dialog therefore
 * stays open so that setErrorCode can clear the input and show or hide an error label. Cancel
 * calls its listener and dismisses; close only dismisses.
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

public class KooCetCodeDialog extends Dialog implements View.OnClickListener {

  private Builder mBuilder;

  private KooCetCodeDialog(Builder builder, Context context) {
    super(context, R.style.floatingDialog);
    mBuilder = builder;
  }

  /**
   * Each button view is looked up before it is wired, so ids left at 0 or absent from the layout
   * are skipped. The message view has no such check: a positive msgId must name a TextView in the
   * layout.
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
   * These are separate ifs, not else-ifs, so if two Builder ids are equal a single click runs both
   * branches.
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
      // The typed text reaches the confirm listener as the clicked view's tag, readable with
      // getTag(); an empty field gives an empty string.
      if (mBuilder.editId > 0 && findViewById(mBuilder.editId) != null) {
        EditText editText = (EditText) findViewById(mBuilder.editId);
        String msg = editText.getText().toString();
        view.setTag(msg);
      }
      if (mBuilder.confirmListener != null) {
        mBuilder.confirmListener.onClick(view);
      }
    }
  }

  /**
   * init must follow setContentView because it looks up views in the chosen layout.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(mBuilder.layoutId);
    init();
  }

  /**
   * true clears the input and shows R.id.error_coupon_tv; false makes that label INVISIBLE, so it
   * keeps its space in the layout. Each step is skipped if the layout lacks the view.
   */
  public void setErrorCode(boolean errorCode) {
    if (errorCode) {
      if (mBuilder.editId > 0 && findViewById(mBuilder.editId) != null) {
        EditText editText = (EditText) findViewById(mBuilder.editId);
        editText.setText("");
      }
      if (findViewById(R.id.error_coupon_tv) != null) {
        findViewById(R.id.error_coupon_tv).setVisibility(View.VISIBLE);
      }
    } else {
      if (findViewById(R.id.error_coupon_tv) != null) {
        findViewById(R.id.error_coupon_tv).setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Ids default to 0, which leaves the related view unwired. layoutId must be set before the
   * dialog is shown, since onCreate inflates it.
   */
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
     * The weak reference is read back at once, so the dialog receives the same context that was
     * passed in.
     */
    public KooCetCodeDialog builder(Context context) {
      WeakReference<Context> contextWeakReference = new WeakReference<>(context);
      return new KooCetCodeDialog(this, contextWeakReference.get());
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
