/*
 * Plays one audio clip through a bound AudioPlayService and mirrors its state in a play button, a
 * seek bar and two time labels. handleIntent reads the clip URL along with its name and time query
 * parameters. onCreate binds the service, and the connection registers this activity as the
 * service's prepared and buffering listener. A tap calls play on the binder. onPrepared then
 * starts the player and a once-per-second timer whose ticks post to a handler that redraws
 * progress on the activity's thread. onDestroy stops playback, unbinds and cancels the timer.
 */
package com.ixleria.koocet.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;
import com.ixleria.koocet.service.AudioPlayService;
import com.ixleria.koocet.service.PlayerControl;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.media.ui.utils.TimeFormatter;
import com.ixleria.media.ui.widget.DuoKanSeekbar;

import java.util.Timer;
import java.util.TimerTask;

public class PlayAudioActivity extends BaseFragmentActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, View.OnClickListener
{

    private ImageView playButton;
    private DuoKanSeekbar seekBar;
    private TextView currentTimeView;
    private TextView endTimeView;

    /**
     * Binder from the connected service; it is null until onServiceConnected and again after a
     * disconnect, so every use checks it first.
     */
    private PlayerControl playBinder;
    private AudioServiceConnection serviceConnection;
    private Timer progressTimer;
    /**
     * Last target in milliseconds worked out while dragging; it is applied only when the drag
     * ends.
     */
    private int seekPosition;
    private AudioPlayService audioService;
    /**
     * Defaults shown until handleIntent replaces them with values taken from the audio URL.
     */
    private String audioUrl = "";
    private String title = "听力播放";
    private String durationText = "00:00";

    // Returns the value of the given query parameter in the url, or an empty string if absent.
    private String extractParam(String url,String name) {
        String val = "";
        if(StringUtils.isEmpty(url)) return val;
        int index = url.indexOf(name+"=");
        if(index<0) return val;

        // Example: for a?name=Unit1&time=03:20 and name "name", start becomes
        // name=Unit1&time=03:20 and the first & ends the value, so Unit1 is returned. Without a
        // following &, the rest of the URL is the value.
        String start = url.substring(index);
        index = start.indexOf("&");
        if(index>0) val = start.substring(0,index).replace(name+"=","");
        else val = start.replace(name+"=","");
        return val;
    }

    /**
     * Shows the pause icon while playing (true) and the play icon otherwise; it does nothing
     * before initViews has found the button.
     */
    private void updatePlayButton(Boolean bv)
    {
        if(playButton==null) return;
        if(bv)
        {
            playButton.setImageResource(R.drawable.vp_mc_pause);
        }else
        {
            playButton.setImageResource(R.drawable.vp_mc_play);
        }
    }


    /**
     * Runs each timer tick on the thread that created the activity, since views may only be
     * touched there; the message's content is ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (playBinder != null)
            {
                int position = playBinder.getPosition();
                int duration = playBinder.getDuration();
                // Skips ticks before the player reports both a length and a position, leaving the
                // labels as they are.
                if (duration > 0 && position > 0)
                {
                    // Scales playback time to the bar's range: max 1000, position 30000 ms and
                    // duration 120000 ms give progress 250.
                    long pos = seekBar.getMax() * position / duration;
                    seekBar.setProgress((int) pos);
                    setTimeLabels(position,duration);
                }
            }
        }

        private void setTimeLabels(int playPosition,int durationPosition)
        {
            endTimeView.setText(TimeFormatter.getInstance().format(durationPosition));
            currentTimeView.setText(TimeFormatter.getInstance().format(playPosition));
        }
    };

    class AudioServiceConnection implements ServiceConnection
    {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            // The service's binder is cast to PlayerControl, and through it the activity reaches
            // the service itself to register its listeners.
            playBinder = (PlayerControl) iBinder;
            audioService = playBinder.getService();
            audioService.setBufferingListener(PlayAudioActivity.this);
            audioService.setPreparedListener(PlayAudioActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
            // Only the binder is cleared; audioService keeps its last reference.
            playBinder = null;
        }
    }

    private void initViews()
    {
        playButton = (ImageView) findViewById(com.mihkoolearn.koocet.R.id.audioPlayImg);
        seekBar = (DuoKanSeekbar) findViewById(com.mihkoolearn.koocet.R.id.audioSeekbar);
        currentTimeView = (TextView) findViewById(com.mihkoolearn.koocet.R.id.time_current);
        endTimeView = (TextView) findViewById(com.mihkoolearn.koocet.R.id.endTime);

        playButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBarListener());

        // Shows the time parameter from the URL (or 00:00) until onPrepared writes the real
        // duration.
        endTimeView.setText(durationText);
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // Zero progress is ignored, so seekPosition keeps its last nonzero value.
            if (progress != 0)
            {
                if (playBinder != null)
                {
                    // Multiplies in long to keep the product in range: duration 120000 ms and
                    // progress 500 of max 1000 give 60000 ms, which is shown at once in the
                    // current-time label.
                    seekPosition = (int) ((long) playBinder.getDuration() * progress / seekBar.getMax());
                    currentTimeView.setText(TimeFormatter.getInstance().format(seekPosition));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // Seeks only after the finger lifts, so one drag causes a single seek rather than one
            // per progress step.
            if (seekPosition != 0 && playBinder != null)
            {
                playBinder.seekTo(seekPosition);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initViews();

        serviceConnection = new AudioServiceConnection();
        Intent intent = new Intent();
        intent.setClass(this, AudioPlayService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
        // AudioServiceConnection, so playBinder is still null right after this call.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy()
    {
        Log.d("time1",System.currentTimeMillis()+"");
        if (playBinder != null)
        {
            // Playback is stopped while the binder is still bound.
            playBinder.stop();
        }
        Log.d("time2",System.currentTimeMillis()+"");
        unbindService(serviceConnection);
        Log.d("time3",System.currentTimeMillis()+"");
        // Cancels the timer so its thread stops posting ticks for this activity.
        stopProgressUpdates();
        Log.d("time4",System.currentTimeMillis()+"");
        super.onDestroy();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_play_audio;
    }

    @Override
    public String getTitleName()
    {
        return title;
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        if (intent != null && intent.getStringExtra("audio_url") != null)
        {
            audioUrl = intent.getStringExtra("audio_url");
            // Title and duration label come from the URL's name and time parameters; each becomes
            // empty when its parameter is absent.
            title = extractParam(audioUrl,"name");
            durationText = extractParam(audioUrl,"time");
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i)
    {
        Log.d("onBufferingUPdate:", i + " max:" + seekBar.getMax());
        // The expression reduces to i, the buffered percentage reported by the player, which is
        // drawn as secondary progress.
        seekBar.setSecondaryProgress(seekBar.getMax() * i / seekBar.getMax());
        // Any buffered data ends the loading indicator that onClick shows.
        if (i > 0)
        {
            hideLoading();
        }
    }

    public void startProgressUpdates()
    {
        // Only one timer is created; repeated calls while it exists do nothing.
        if (progressTimer == null)
        {
            progressTimer = new Timer();
            // First tick comes after 100 ms, then one every 1000 ms.
            progressTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // Runs on the timer thread. Ticks are sent only while playing and while the
                    // user is not pressing the bar, so the thumb is not moved during a drag.
                    if (playBinder != null && playBinder.isPlaying() && !seekBar.isPressed())
                    {
                        handler.sendEmptyMessage(0);
                    }
                }
            }, 100, 1000);
        }
    }

    public void stopProgressUpdates()
    {
        if (progressTimer != null)
        {
            progressTimer.cancel();
            // Clearing the field lets startProgressUpdates create a new timer later, since a
            // cancelled Timer cannot be scheduled again.
            progressTimer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        currentTimeView.setText(TimeFormatter.getInstance().format(mediaPlayer.getCurrentPosition()));
        endTimeView.setText(TimeFormatter.getInstance().format(mediaPlayer.getDuration()));
        // Progress ticks start here, once the player knows its duration.
        startProgressUpdates();
        mediaPlayer.start();
        hideLoading();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case com.mihkoolearn.koocet.R.id.audioPlayImg:
                if (playBinder != null)
                {
                    // Pausing swaps to the play icon at once. Otherwise the loading indicator
                    // shows and play is asked to load audioUrl; the indicator is hidden again by
                    // onPrepared or by the first nonzero buffering update.
                    if (playBinder.isPlaying())
                    {
                        updatePlayButton(false);
                        playBinder.pause();
                    } else
                    {
                        showLoading();
                        updatePlayButton(true);
                        playBinder.play(audioUrl);
                    }
                }
                break;
            default:
                break;
        }
    }
}
