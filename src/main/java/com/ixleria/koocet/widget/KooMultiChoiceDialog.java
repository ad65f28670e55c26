/*
 * Shows a translucent dialog with two tappable text choices whose labels come from the
 * constructor. Tapping either choice reports that option's view id to an optional listener and
 * then dismisses the dialog. The labels are stored at construction and applied only in onCreate,
 * so the listener can be set at any time before a tap.
 */
package com.ixleria.koocet.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;

public class KooMultiChoiceDialog extends Dialog {


    private Context mContext;

    private String mItem1;
    private String mItemt2;

    /**
     * Private, so callers must use the labelled constructor, which fixes the theme.
     */
    private KooMultiChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    public KooMultiChoiceDialog(Context context, String item1, String item2) {
        this(context, R.style.TranslucentDialog);
        mContext = context;
        this.mItem1 = item1;
        this.mItemt2 = item2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_gender);
        
        
        TextView tv_male = (TextView) this.findViewById(R.id.tv_male);
        TextView tv_femal = (TextView) this.findViewById(R.id.tv_femal);
        tv_male.setText(mItem1);
        tv_femal.setText(mItemt2);
        
        tv_male.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View paramView) {
        		// The null check lets the dialog work with no listener; the tap still closes it.
        		if (myItemClickListener!=null) {
					myItemClickListener.onClick(R.id.tv_male);
				}
        		dismiss();
        	}
		});
        
        tv_femal.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View paramView) {
        		if (myItemClickListener!=null) {
					myItemClickListener.onClick(R.id.tv_femal);
				}
        		dismiss() ;
        		
        	}
		});
        setCanceledOnTouchOutside(true);
    }
    
    private MyItemClickListener myItemClickListener;

	public void setOnDialogListener(MyItemClickListener myItemClickListener){
        this.myItemClickListener = myItemClickListener;
    }
    /**
     * Receives the view id of the tapped option, either R.id.tv_male or R.id.tv_femal, so callers
     * compare against those ids.
     */
    public interface MyItemClickListener{
        void onClick(int id);
    }

}
