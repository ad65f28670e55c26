/*
 * A floating dialog built from a Builder that holds the title, message, button texts, click
 * listeners and a layout mode. onCreate looks up the views and then applies the Builder's values.
 * The dialog's own setters write into the same Builder and also update views once they exist, so
 * they work both before and after the dialog is shown. Either button runs its listener and then
 * dismisses, and the close view always dismisses.
 */
package com.ixleria.koocet.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;

public class AlertDialog extends Dialog implements View.OnClickListener {

  /**
   * Values for setMode. NEGATIVE_POSITIVE is 0, the default of Builder.mode, so both buttons show
   * unless another mode is set.
   */
  public static final int NEGATIVE = 1;
  public static final int NEGATIVE_POSITIVE = 0;
  public static final int ONLY_MESSAGE = 3;

  public static final int POSITIVE = 2;
  private Builder mBuilder;
  /**
   * Set once the view lookups in onCreate finish. The setters check it before touching views,
   * which are null until then.
   */
  private boolean mCreated = false;
  private View mBtnContainer;
  private TextView mMsg;
  private TextView mNegative;
  private TextView mPositive;
  private View mHGap;
  private View mVGap;
  private TextView mTitle;

  private AlertDialog(Builder builder, Context context) {
    super(context, R.style.floatingDialog);
    mBuilder = builder;
  }

  /**
   * The title is hidden when null. Each button calls the user's listener first and then dismisses,
   * so the listener sees the dialog still open.
   */
  private void setup() {
    mMsg.setText(mBuilder.msg);
    if (mBuilder.title != null) {
      mTitle.setVisibility(View.VISIBLE);
      mTitle.setText(mBuilder.title);
    } else {
      mTitle.setVisibility(View.GONE);
    }
    mNegative.setText(mBuilder.negTxt);
    mNegative.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mBuilder.negListener != null) {
          mBuilder.negListener.onClick(view);
        }
        AlertDialog.this.dismiss();
      }
    });
    mPositive.setText(mBuilder.posTxt);
    mPositive.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mBuilder.posListener != null) {
          mBuilder.posListener.onClick(view);
        }
        AlertDialog.this.dismiss();
      }
    });
    setupMode(mBuilder.mode);
  }

  /**
   * Each mode only hides views and none sets them visible, so after creation a later setMode can
   * hide more views but cannot restore hidden ones. Unknown values change nothing.
   */
  private void setupMode(int mode) {
    switch (mode) {
      case NEGATIVE_POSITIVE:
        break;
      case NEGATIVE:
        mHGap.setVisibility(View.GONE);
        mPositive.setVisibility(View.GONE);
        break;
      case POSITIVE:
        mHGap.setVisibility(View.GONE);
        mNegative.setVisibility(View.GONE);
        break;
      case ONLY_MESSAGE:
        mVGap.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.GONE);
        break;
    }
  }

  @Override public void onClick(View v) {
    dismiss();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_alert);
    findViewById(R.id.close).setOnClickListener(this);// 所有都要监听关闭
    mNegative = (TextView) findViewById(R.id.negative);
    mPositive = (TextView) findViewById(R.id.positive);
    mMsg = (TextView) findViewById(R.id.message);
    mTitle = (TextView) findViewById(R.id.title);
    mVGap = findViewById(R.id.v_gap);
    mHGap = findViewById(R.id.h_gap);
    mBtnContainer = findViewById(R.id.btn_container);
    mCreated = true;
    // setup must follow the lookups, since it writes into every found view.
    setup();
  }

  /**
   * Stores into the shared Builder so that setup() applies the value if the dialog has not been
   * created yet.
   */
  public AlertDialog setMessage(CharSequence msg) {
    mBuilder.setMessage(msg);
    if (mCreated) {
      mMsg.setText(msg);
    }
    return this;
  }

  public AlertDialog setMode(int mode) {
    mBuilder.setMode(mode);
    if (mCreated) {
      setupMode(mode);
    }
    return this;
  }

  /**
   * No view update is needed, because the button click handlers read the listener from the Builder
   * at click time.
   */
  public AlertDialog setNegativeClickListener(View.OnClickListener negListener) {
    mBuilder.setNegativeClickListener(negListener);
    return this;
  }

  public AlertDialog setNegativeText(CharSequence negTxt) {
    mBuilder.setNegativeText(negTxt);
    if (mCreated) {
      mNegative.setText(negTxt);
    }
    return this;
  }

  public AlertDialog setPositiveClickListener(View.OnClickListener posListener) {
    mBuilder.setPositiveClickListener(posListener);
    return this;
  }

  public AlertDialog setPositiveText(CharSequence posTxt) {
    mBuilder.setPositiveText(posTxt);
    if (mCreated) {
      mPositive.setText(posTxt);
    }
    return this;
  }

  /**
   * The dialog keeps a reference to this same instance, so changing the Builder after build() also
   * affects what setup() applies in onCreate.
   */
  public static class Builder {
    CharSequence msg;
    View.OnClickListener negListener;
    CharSequence negTxt;
    View.OnClickListener posListener;
    CharSequence posTxt;
    int mode;
    CharSequence title;

    public AlertDialog build(Context context) {
      return new AlertDialog(this, context);
    }

    public Builder setMessage(CharSequence msg) {
      this.msg = msg;
      return this;
    }

    public Builder setMode(int mode) {
      this.mode = mode;
      return this;
    }

    public Builder setNegativeClickListener(View.OnClickListener negListener) {
      this.negListener = negListener;
      return this;
    }

    public Builder setNegativeText(CharSequence negTxt) {
      this.negTxt = negTxt;
      return this;
    }

    public Builder setPositiveClickListener(View.OnClickListener posListener) {
      this.posListener = posListener;
      return this;
    }

    public Builder setPositiveText(CharSequence posTxt) {
      this.posTxt = posTxt;
      return this;
    }

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }
  }
}
