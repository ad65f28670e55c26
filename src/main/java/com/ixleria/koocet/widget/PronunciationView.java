/*
 * Speaker button built on AbsSpeakerView that plays a pronunciation clip on tap and loads it first
 * when needed. The click handler either starts already-loaded audio or loads mAudioPath and sets
 * mPlayAfterLoaded. onLoaded then starts playback once and clears the flag, and onPause clears it
 * too, so a paused load does not start playing afterwards.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mihkoolearn.koocet.R;

public class PronunciationView extends AbsSpeakerView {
    private View mPlayer;
    private String mAudioPath;
    /**
     * Set by a tap that triggers a load and cleared by onLoaded or onPause, so extra taps while
     * loading do not start a second load.
     */
    private boolean mPlayAfterLoaded = false;

    public PronunciationView(Context context) {
        super(context);
    }

    public PronunciationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PronunciationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachPlayerView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pronunciation, this, true);
        mPlayer = findViewById(R.id.btn);
    }

    @Override
    protected View getPlayButton() {
        return mPlayer;
    }

    @Override
    protected void onInitialized() {
        mPlayer.setEnabled(true);
        mPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAudioLoaded()) {
                    start();
                } else if (!TextUtils.isEmpty(mAudioPath) && !mPlayAfterLoaded) {
                    mPlayAfterLoaded = true;
                    PronunciationView.this.load(mAudioPath);
                }
            }
        });
    }

    @Override
    protected void onLoaded() {
        if (mPlayAfterLoaded) {
            start();
        }

        // Cleared whether or not playback started, so a later load not begun by a tap does not
        // auto-play.
        mPlayAfterLoaded = false;
    }

    @Override
    protected void onPause() {
        mPlayAfterLoaded = false;
    }

    public void setAudioPath(String pronunciation) {
        mAudioPath = pronunciation;
    }

}
