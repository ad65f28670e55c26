/*
 * Plays a list of video beans through the base player screen. Each item's local file is used when
 * it has one; otherwise a play URL is built from its video id and the current time. onCreate
 * starts the item at currentIndex (0 when it was -1), playCurrent switches items, and
 * recordPlayback sends the watched seconds and a finished flag through StudyModel. The menu gets
 * one option per video, and auto-advance is refused for online items when wifi-only playback is
 * set and wifi is off. initPlayer, playAt and savePlayPosition do nothing here.
 */
package com.ixleria.koocet.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixleria.downLoad.utils.NetworkUtils2;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.StudyModel;
import com.ixleria.koocet.ui.BasePlayActivity;
import com.ixleria.koocet.utils.AppPreferences;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.utils.VideoUrlBuilder;
import com.ixleria.media.ui.menu.popup.SourceOption;

import java.util.ArrayList;

import net.ixleria.lib.net.IxleriaException;

public class PlayVideoActivity extends BasePlayActivity<VideoInfo.ObjBean.VideoBean> {
    protected String getVideoUrl(VideoInfo.ObjBean.VideoBean vi) {
        // An empty local URL means no file on the device, so a new online URL is built on each
        // call.
        String url = StringUtils.isEmpty(vi.getLocalUrl())?VideoUrlBuilder.buildPlayUrl(""+vi.getVideoId(),System.currentTimeMillis(),this):vi.getLocalUrl();
        return url;
    }

    /** Reports the lesson shown, the seconds watched, its product and whether it ended. */
    @Override
    protected void recordPlayback() {
        // Taking the max with 0 maps an unset index of -1 to the first video.
        VideoInfo.ObjBean.VideoBean vi = videoList.get(Math.max(currentIndex, 0));
        int position = controller.getMediaPlayerControl().getCurrentPosition();
        int duration = controller.getMediaPlayerControl().getDuration();
        // Position is sent in whole seconds. The finished flag is 1 only when duration is positive
        // and position has reached it: 125400 of 125400 ms sends 125 and 1, while 60000 of 0 ms
        // sends 60 and 0.
        new StudyModel().reportVideoProgress(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "",
                vi.getVideoId() + "", position / 1000 + "", vi.getProductId() + "", duration > 0 && position >= duration ? "1" : "0",
                new Callback2<ResponseBean>() {
                    // The report's outcome is not acted on; every callback is empty.
                    public void onStart() {
                    }

                    public void onSuccess(ResponseBean response) {
                    }

                    public void onError(IxleriaException e) {
                    }

                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void initPlayer(){

    }
    @Override
    protected void playAt(final int index) {
    }
    @Override
    public void playCurrent(boolean justStart){
        VideoInfo.ObjBean.VideoBean vi = videoList.get(currentIndex);
        // Pausing first stops the old stream before the new URI is handed to the controller.
        if(controller.getMediaPlayerControl().isPlaying()) controller.getMediaPlayerControl().pause();
        controller.playVideo(Uri.parse(getVideoUrl(vi)),vi.getName(),justStart);
        controller.hideControls();
        // initPlayer is an empty hook in this class.
        initPlayer();
    }
    @Override
    protected void savePlayPosition() {
    }
    @Override
    public void startPlayback() {
        playCurrent(true);
    }

    @Override
    public boolean shouldAutoPlayNext() {
        boolean ret = true;
        // Blocks auto-advance only for an online video when wifi-only playback is on and wifi is
        // not connected.
        if(StringUtils.isEmpty(videoList.get(currentIndex).getLocalUrl())
                && videoList.get(currentIndex).getVideoId()>0
                && AppPreferences.getInstance(getApplicationContext()).isJustPlayUnderWifi()
                && !NetworkUtils2.isWifiConnected(this))
        {
            Toast.makeText(this,"请检查网络连接",Toast.LENGTH_SHORT).show();
            ret = false;
            // Besides returning false, this steps currentIndex back by one.
            currentIndex--;
        }
        return ret;
    }
    @Override
    public boolean isOnlineVideo() {
        return StringUtils.isEmpty(videoList.get(currentIndex).getLocalUrl());
    }

    @Override
    public ArrayList<SourceOption> getSpeedItems() {
        // The list is built on the first call and cached in menuItems, so later changes to
        // videoList do not reach the menu.
        if(menuItems==null) {
            menuItems = new ArrayList<SourceOption>();

            int size = videoList.size();
            for(int i=0;i<size;i++) {
                // Each option is labelled with the video's name and keyed by the bean's hashCode.
                SourceOption option = new SourceOption(videoList.get(i).getName(),videoList.get(i).hashCode());
                menuItems.add(option);
            }
        }
        return menuItems;
    }
    @Override
    public SourceOption getSelectedItem() {
        // Returns null for an unset or out-of-range index; otherwise it returns a new option with
        // the same name and key as in getSpeedItems.
        if(currentIndex<0 || currentIndex>=videoList.size()) return null;
        else return new SourceOption(videoList.get(currentIndex).getName(),videoList.get(currentIndex).hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoInfo.ObjBean.VideoBean seletedItem = null;
        // With a null or empty list, nothing is played.
        if(videoList!=null && videoList.size()>0) {
            if(currentIndex==-1) currentIndex = 0;
            seletedItem = videoList.get(currentIndex);
        }
        if(seletedItem!=null) {
            controller.playVideo(Uri.parse(getVideoUrl(seletedItem)),seletedItem.getName(), true);
            controller.hideControls();
        }
    }
}
