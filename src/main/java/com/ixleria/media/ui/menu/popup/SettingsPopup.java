/*
 * Settings panel whose list header holds a music-volume bar and a screen-brightness bar. The
 * constructor reads preferences and the volume range, wires both bars to write user drags straight
 * to the system, then fills them with current values. Each later show reads those values again, so
 * changes made elsewhere show up. The context must be an Activity, since the audio service lookup
 * and the brightness calls both cast it.
 */
package com.ixleria.media.ui.menu.popup;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ixleria.media.ui.helper.BrightnessUtil;
import com.ixleria.media.ui.helper.PlayerPreferences;
import com.ixleria.media.ui.res.DimenRes;
import com.ixleria.media.ui.res.IdRes;
import com.ixleria.media.ui.res.LayoutRes;
import com.ixleria.media.ui.res.StringRes;

public class SettingsPopup extends PopupView {

    public static final String SETTINGS_TAG = SettingsPopup.class.getName();

    private SettingsAdapter settingsAdapter;

    private PlayerPreferences settings;

    private boolean optionEnabled = true;

    private boolean optionChecked = false;

    private SeekBar volumeSeekBar;

    private SeekBar brightnessSeekBar;

    AudioManager audioManager;

    /**
     * Top of the music stream's volume range, used as the volume bar's maximum so that progress
     * equals the stream volume index.
     */
    int maxVolume;

    public SettingsPopup(Context context) {
        super(context);
        initSettings(context);
    }


    private void initSettings(Context context) {
        setTitle(getResources().getString(StringRes.vp_select_function));
        settings = new PlayerPreferences();
        settings.setContext(context);
        optionChecked = settings.isForceFullScreenOff();
        optionEnabled = settings.isAudioEffectOff();
        audioManager = (AudioManager) ((Activity) getContext()).getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        View header = View.inflate(getContext(), LayoutRes.vp_menu_setting_header, null);
        volumeSeekBar = (SeekBar) header.findViewById(IdRes.audio_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write back; the setProgress calls in initViews also fire this
                // listener and must not change the volume.
                if (fromUser) {
                    // FLAG_REMOVE_SOUND_AND_VIBRATE asks the system to play no feedback sound or
                    // vibration while the bar is dragged.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        brightnessSeekBar = (SeekBar) header.findViewById(IdRes.brightness_seek_bar);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // 15 steps of 17 cover the 0..255 brightness range.
                    BrightnessUtil.setBrightness((Activity) getContext(), progress * 17);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Must run after both bars are found and maxVolume is known, since it sets their ranges
        // and positions.
        initViews();

        settingsAdapter = new SettingsAdapter();
        // The header is added only once and before setAdapter, which older ListView versions
        // require.
        if (listView.getHeaderViewsCount() <= 0) {
            listView.addHeaderView(header);
        }
        listView.setAdapter(settingsAdapter);
    }

    private void initViews() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(volume);
        // Window brightness is a 0..1 fraction scaled here to 0..255, e.g. 0.5 gives 127.
        int brightness = (int) (BrightnessUtil.getBrightness((Activity) getContext()) * 255);
        // A negative window brightness means none is set, so the fallback value is used.
        if (brightness < 0)
            brightness = BrightnessUtil.getSystemBrightness(getContext());
        brightnessSeekBar.setMax(15);
        // Integer division maps 0..255 onto the 0..15 scale, e.g. 127 / 17 = 7 and 255 / 17 = 15.
        brightnessSeekBar.setProgress(brightness / 17);
    }

    @Override
    public void show(ViewGroup parentView) {
        // The seek bars are refreshed after attaching, picking up volume or brightness changed
        // while the popup was hidden.
        super.show(parentView);
        initViews();
    }

    @Override
    protected int getPopupWidth() {
        return getContext().getResources().getDimensionPixelSize(DimenRes.vp_menu_popup_settings_width);
    }
}
