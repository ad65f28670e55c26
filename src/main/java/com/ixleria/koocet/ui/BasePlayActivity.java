/*
 * Base player screen. onCreate reads the video list and start index from the intent, builds the
 * media UI controller, sets it as the content view and starts listening for connectivity changes.
 * The controller calls back here: errors become clickable messages, completion advances or pauses,
 * and network changes pause online videos. The play position is kept in savedPosition, written on
 * pause, completion, next and source switch, persisted through the subclass's savePlayPosition,
 * and applied again in onPrepared and onResume. Subclasses provide the real playback through the
 * abstract methods.
 */
package com.ixleria.koocet.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixleria.downLoad.utils.NetworkUtils2;
import com.ixleria.koocet.bean.SiteDomain;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.receiver.ConnectivityReceiver;
import com.ixleria.koocet.utils.AppPreferences;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.media.ui.IxleriaMediaUi;
import com.ixleria.media.ui.MediaPlayListener;
import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.media.ui.control.MenuDataProvider;
import com.ixleria.media.ui.control.PlaybackControl;
import com.ixleria.media.ui.menu.popup.SourceOption;
import com.ixleria.media.ui.menu.popup.SourcePopup;
import com.ixleria.videoplayer.IMediaPlayer;
import com.mihkoolearn.koocet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基类 Activity
 */
public abstract class BasePlayActivity<T> extends FragmentActivity implements ConnectivityReceiver.NetworkCallback, MenuDataProvider, PlaybackControl, MediaPlayListener {
	/**
	 * Cache folder under external storage, handed to every player in onPrepared.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
	        + File.separator + "koocet" + File.separator + "cache";
	private String logTag = this.getClass().getSimpleName();
	protected IxleriaMediaUi controller;
	/**
	 * Holds the time buffering began; once the end event arrives it holds the elapsed milliseconds
	 * instead.
	 */
	private long bufferStartTime = 0;
	private List<Integer> bufferEvents = new ArrayList<>();
	protected List<T> videoList;
	protected int currentIndex;
	/**
	 * 0 means start from the beginning: onPrepared and onResume only seek when it is nonzero.
	 */
	int savedPosition;
	long storedPosition;
	long storedDuration;
	protected ArrayList<SourceOption> menuItems;
	protected SiteDomain currentSite;
	private ArrayList<SiteDomain> siteDomains;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list comes from the "videobeans" extra, and the index defaults to -1 when no
		// "position" extra is given.
		videoList = (ArrayList<T>) getIntent().getSerializableExtra("videobeans");
		currentIndex = getIntent().getIntExtra("position", -1);
		// The playback listener is attached only in the branch taken when no site domains are
		// loaded.
		if (siteDomains != null && siteDomains.size() != 0) {
			controller = new IxleriaMediaUi.Builder().setPlayListener(this).setActivity(this)
			        .setUserEventListener(this).setAutoRotate(false).build();
		} else {
			controller = new IxleriaMediaUi.Builder().setPlayListener(this).setActivity(this)
			        .setUserEventListener(this).setPlaybackListener(this).setAutoRotate(false).build();
		}
		setContentView(controller.build());
		// Unregistered in onDestroy, so network callbacks arrive for the whole life of the screen.
		connectivityReceiver = new ConnectivityReceiver(this);
		connectivityReceiver.setListener(this);
		connectivityReceiver.register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any error from unregistering is swallowed so the rest of teardown still runs.
		try {
			connectivityReceiver.unregister(this);
		} catch (Exception e) {
		}
		saveProgress(storedPosition, storedDuration);
		// accountKicked is set by onError, so a screen closed because of that error does not
		// record playback.
		if(!accountKicked){
			recordPlayback();
		}
		controller.release();
	}
	
	protected abstract void initPlayer();
	
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BasePlayActivity.this.finish();
		}
	};
	
	/**
	 * Retry checks the network policy again before restarting, so a mobile network with the
	 * wifi-only setting still blocks it.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isPlayAllowed()){
				startPlayback();
			}
		}
	};
	private boolean accountKicked;
	
	/**
	 * Builds an HTML-tagged message that starts with the video_exception text plus what and extra,
	 * then appends a hint chosen by extra and, for -139, by substrings of ext. Only -112, -138 and
	 * a -139 whose ext contains "9708" get a click action; every other case returns an item with a
	 * null listener.
	 */
	@Override
	public ClickableItem onError(IMediaPlayer mp, int what, int extra, Object ext) {
		StringBuffer stringBuffer = new StringBuffer();
		Log.d("error----------------", ""+what + "    "+ extra);
		ClickableItem textClick = null ;
		if (extra == -5) {
			stringBuffer.append(getResources().getString(R.string.video_exception))
			        .append(""+what+"  extra="+ extra)
			        .append(""+getResources().getString(R.string.go_refresh)+ "</u></font>");
			textClick = new ClickableItem(stringBuffer.toString(), null);
		} else {
			stringBuffer.append(getResources().getString(R.string.video_exception));
			stringBuffer.append(""+what+"  extra="+ extra);
			// Example: extra -138 gives video_exception, then what, "  extra=-138" and the
			// go_refresh text, and the item gets retryClickListener.
			if(extra == -112){
				stringBuffer.append(""+getResources().getString(R.string.invalid_account)+"<font  color=#3ea2ff>  <u>"+getResources().getString(R.string.go_login) + "</u></font>");
				if(ext != null && ext instanceof String){
					stringBuffer.append(ext);
				}
			}else if(extra == -138){
				stringBuffer.append(""+getResources().getString(R.string.go_refresh)+ "</u></font>");
			}else if(extra == -139){
				if(ext != null && ext instanceof String){
					if(((String)ext).contains("9761")){
						stringBuffer.append("<font  color=#3ea2ff>  <u>"+getResources().getString(R.string.go_setting_time) + "</u></font>");
					} else if(((String)ext).contains("9708")){
						stringBuffer.append(""+getResources().getString(R.string.invalid_account)+"<font  color=#3ea2ff>  <u>"+getResources().getString(R.string.go_login) + "</u></font>");
					}else{
						Log.d(BasePlayActivity.class.getSimpleName(), ""+ext);
					}
				}
			}
			if(extra == -112){
				 textClick = new ClickableItem(stringBuffer.toString(), finishClickListener);
			}else if(extra == -138){
				 textClick = new ClickableItem(stringBuffer.toString(), retryClickListener);
			}else if(extra == -139){
				// Marks the account as kicked so onDestroy skips recordPlayback; clicking the
				// message then just finishes the screen.
				if(ext != null && ((String)ext).contains("9708")){
					accountKicked = true;
					textClick = new ClickableItem(stringBuffer.toString(), finishClickListener);
				}else{
					textClick = new ClickableItem(stringBuffer.toString(), null);
				}
			}else{
				textClick = new ClickableItem(stringBuffer.toString(), null);
			}
			
			
		}
		return textClick;
	}
	
	@Override
	public void onInfo(IMediaPlayer mp, int what, int extra) {
		switch (what) {
			case 701:
				bufferStartTime = System.currentTimeMillis();
				break;
			// Turns the stored start time into a duration, for example a start at 1000 and an end
			// at 4000 leaves 3000.
			case 702:
				bufferStartTime = System.currentTimeMillis() - bufferStartTime;
				break;
			case 703:
				// Keeps at most four extras; any that arrive after that are dropped.
				if (bufferEvents != null && bufferEvents.size() < 4) {
					bufferEvents.add(extra);
				}
				break;
		}
	}
	
	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
	}
	
	@Override
	public void onCompletion(IMediaPlayer mp) {
		boolean isAutoNextSet = AppPreferences.getInstance(BasePlayActivity.this).isKeyAutoNext();
		if(isAutoNextSet){
			// Example: with 3 videos and currentIndex 2, 3 < 3 fails, so a toast is shown and the
			// player seeks to 0 and pauses.
			if (currentIndex + 1 < videoList.size()) {
				playNext();
			} else {
				Toast.makeText(BasePlayActivity.this, "你已经看完啦", Toast.LENGTH_SHORT).show();
				savedPosition = 0;
				mp.seekTo(savedPosition);
				mp.pause();
			}
		}else{
			mp.pause();
		}
				// Whatever the branch, the position is reset to 0 and persisted, so reopening the
				// finished video starts from the beginning.
				savedPosition = 0;
				savePlayPosition();
		playAt(controller.getMediaPlayerControl().getDuration());
		recordPlayback();
	}
	
	@Override
	public void onPrepared(IMediaPlayer mp) {
		mp.setCacheDir(CACHE_DIR);
		// A positive saved position is sought before start so playback resumes where it stopped.
		if (savedPosition > 0) {
			mp.seekTo(savedPosition);
		}
		mp.start();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The controller pauses first, so the position read next is the one where playback
		// stopped.
		controller.onPause();
		savedPosition = controller.getMediaPlayerControl().getCurrentPosition();
		savePlayPosition();
	}
	
	protected abstract void savePlayPosition();
	
	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		controller.onResume();
		// After coming back, a nonzero saved position is sought and playback restarts from there.
		if (savedPosition != 0) {
			controller.getMediaPlayerControl().seekTo(savedPosition);
			controller.getMediaPlayerControl().start();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		controller.onStop();
	}
	
	
	@Override
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
		controller.onConfigurationChanged(config);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = controller.onKeyDown(keyCode, event);
		}
		// The back key goes to the controller first; only when it does not handle the key does the
		// default back behaviour run.
		return handled ? true : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean isPlayAllowed() {
		boolean isPlayAllowed = true;
		// Local videos always pass; an online video is refused when there is no network, or when
		// it is on a non-wifi network with the wifi-only setting on, and each refusal shows a
		// toast.
		if(isOnlineVideo()){
			if(NetworkUtils2.hasNetwork(this)){
				if(!NetworkUtils2.isWifiConnected(this) && AppPreferences.getInstance(getApplicationContext()).isJustPlayUnderWifi()){
					isPlayAllowed = false;
					if(isPlayAllowed == false){
						Toast.makeText(BasePlayActivity.this, "当前网络为手机网络,请在设置中关闭 仅在wifi下允许播放", Toast.LENGTH_SHORT).show();
					}
				}
			}
			else{
				isPlayAllowed = false;
				if(isPlayAllowed == false){
					Toast.makeText(BasePlayActivity.this, "当前网络为手机网络,请在设置中关闭 仅在wifi下允许播放", Toast.LENGTH_SHORT).show();
				}
			}
			}
		return isPlayAllowed;
	}
	
	
	@Override
	public void onNetworkLost() {
		if(!isOnlineVideo()){
		}else{
			Toast.makeText(BasePlayActivity.this, "", Toast.LENGTH_SHORT).show();
			pauseAndSave();
		}
	}
	
	private void pauseAndSave(){
		// Does nothing unless the player is playing, so savedPosition keeps its earlier value
		// otherwise.
		if (controller.getMediaPlayerControl().isPlaying()) {
			controller.getMediaPlayerControl().pause();
			savedPosition = controller.getMediaPlayerControl().getCurrentPosition();
			savePlayPosition();
		}
	}
	
	@Override
	public void onWifiConnected() {
	}
	
	@Override
	public void onMobileConnected() {
		// Only online videos are paused on a mobile connection, and only when the wifi-only
		// setting is on.
		if(isOnlineVideo() && App.getInstance().getSettings().isJustPlayUnderWifi()){
			Toast.makeText(BasePlayActivity.this, "当前网络为手机网络,请在设置中关闭 仅在wifi下允许播放", Toast.LENGTH_SHORT).show();
			pauseAndSave();
		}
	}
	
	
	public void saveProgress(long storedPosition, long storedDuration) {
		this.storedPosition = storedPosition;
		this.storedDuration = storedDuration;
	}
	
	@Override
	public void playNext() {
		savedPosition = controller.getMediaPlayerControl().getCurrentPosition();
		// The next video must start at the beginning, so the position is reset before the current
		// video's progress and record are written.
		savedPosition = 0;
		savePlayPosition();
		playAt(controller.getMediaPlayerControl().getDuration());
		recordPlayback();
		currentIndex++;
		// Example: with 3 videos, index 2 becomes 3, which is not below 3, so a toast is shown and
		// the index goes back to 2; with an empty list it stays incremented.
		if (currentIndex >= videoList.size()) {
			Toast.makeText(BasePlayActivity.this, "你已经看完啦", Toast.LENGTH_SHORT).show();
			if (videoList.size() > 0) {
			currentIndex = videoList.size() -1 ;
			}
		} else {
			// Within the list, the next video starts only if the subclass allows auto play.
			if (shouldAutoPlayNext()) {
				startPlayback();
			}
		}
	}
	
	
	public abstract void startPlayback();
	
	protected abstract void recordPlayback();
	
	protected abstract void playAt(int position);
	
	public abstract boolean shouldAutoPlayNext();
	public abstract boolean isOnlineVideo();
	public abstract void playCurrent(boolean falg);
	
	
	private ConnectivityReceiver connectivityReceiver;
	
	// 选择播放列表中的视频
	private SourcePopup.OnSourceSelectListener videoSelectListener = new SourcePopup.OnSourceSelectListener() {
		
		@Override
		public void onSourceSelected(int position, SourceOption option) {
			// The current video's position is saved before switching; an index past the list is
			// logged and ignored, and the index changes only when isPlayAllowed passes.
			savedPosition = controller.getMediaPlayerControl().getCurrentPosition();
			savePlayPosition();
			if(position >= videoList.size()){
				Log.d("llll", "播放列表已经越界");
			}else{
				if(isPlayAllowed()){
					currentIndex = position;
					playCurrent(false);
				}
			}
		}
	};
	
	
	// 切换播放线路
	private SourcePopup.OnSourceSelectListener lineSelectListener = new SourcePopup.OnSourceSelectListener() {
		
		@Override
		public void onSourceSelected(int position, SourceOption option) {
			// The position is captured only while playing; otherwise the last saved value is used
			// for the replay.
			if (controller.getMediaPlayerControl().isPlaying()) {
				savedPosition = controller.getMediaPlayerControl().getCurrentPosition();
			}
			
			if(isOnlineVideo()){
				// An index beyond the domain list keeps the current site but still replays the
				// current video; local videos refuse the switch with a toast.
				if(position < siteDomains.size()){
					currentSite = siteDomains.get(position); 
				}
				playCurrent(false);
				
			}else{
				ToastUtils.showToast(BasePlayActivity.this, "当前播放为本地视频,不支持线路切换");
			}
		}
	};
	
	@Override
	public SourcePopup.OnSourceSelectListener getSpeedListener() {
		// Hands the controller the video-list selector for this menu.
		return videoSelectListener;
	}

}
