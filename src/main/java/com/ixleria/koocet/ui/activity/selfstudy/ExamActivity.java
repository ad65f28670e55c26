/*
 * Shows the page at the "url" extra in a WebView and checks every link the user follows. A link
 * whose address contains ".mp3" is sent to PlayAudioActivity as "audio_url". Any other link loads
 * in the WebView itself.
 */
package com.ixleria.koocet.ui.activity.selfstudy;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.PlayAudioActivity;
import com.mihkoolearn.koocet.R;

/**
 * An exam paper or the original exam question of a word, the page at the extra "url"; its
 * listening audio (an mp3 link) plays in PlayAudioActivity.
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
        page.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself. The test is a substring
                // match, so ".mp3" anywhere in the address, query included, counts as audio.
                if (!url.contains(".mp3")) {
                    return false;
                }
                // Returning true after starting the player stops the WebView from also navigating
                // to the audio link.
                startActivity(new Intent(ExamActivity.this, PlayAudioActivity.class).putExtra("audio_url", url));
                return true;
            }
        });
        // The page loads only after the client is set, so links on the very first page already go
        // through the check above.
        page.loadUrl(getIntent().getStringExtra("url"));
    }
}
