/*
 * Lets the user pick CET-4 or CET-6 and returns the choice to the caller.
 */
package com.ixleria.koocet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mihkoolearn.koocet.R;

/**
 * Chooses the exam the learn tab is about: CET-4 or CET-6, returned as "return_params".
 */
public class CetTypeChooseActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_cet_type_choose;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.cet_type_choose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.cet4_btn).setOnClickListener(this);
        findViewById(R.id.cet6_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than cet4_btn counts as CET-6; the extra is the int 4 or 6.
        setResult(RESULT_OK, new Intent().putExtra("return_params", v.getId() == R.id.cet4_btn ? 4 : 6));
        finish();
    }
}
