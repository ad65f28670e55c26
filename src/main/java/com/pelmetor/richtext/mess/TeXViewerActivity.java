/*
 * Screen that shows the LaTeX string from the intent extra in a TeXView and closes when the view
 * is clicked.
 */
package com.pelmetor.richtext.mess;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelmetor.richtext.ResourceIds;

public class TeXViewerActivity extends Activity {

    private String latex;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.tex_viewer);
        latex = getIntent().getStringExtra("arg_latex");
        // With a missing or empty string, nothing is rendered and no click listener is attached.
        if (!TextUtils.isEmpty(latex)) {
            TeXView texView = (TeXView) findViewById(ResourceIds.Ids.tex);
            texView.setLatex(latex);
            texView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
