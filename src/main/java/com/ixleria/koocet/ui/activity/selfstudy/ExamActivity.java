package com.ixleria.koocet.ui.activity.selfstudy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.mihkoolearn.koocet.R;

/**
 * An exam paper or the original exam question of a word, the page at the extra "url".
 */
public class ExamActivity extends BaseFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.exam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = (WebView) findViewById(R.id.exam_web);
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(getIntent().getStringExtra("url"));
    }
}
