/*
 * Fetches the video list with ProductModel and flattens its groups into videos. sections records
 * the start index and title of each run of equal seasons. The code then looks up the current
 * user's download tasks under two product ids, gives completed lessons a local playlist path, and
 * shows everything in a sticky-header list. The season button opens a SeasonPopupWindow over the
 * same sections. Picking a season scrolls to its first video and stores its index for
 * getSelectedIndex.
 */
package com.ixleria.koocet.ui.activity.selfstudy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.ProductModel;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.PlayVideoActivity;
import com.ixleria.koocet.ui.activity.selfstudy.adapter.VideoListAdapter;
import com.ixleria.koocet.ui.activity.download.ProductClassify;
import com.ixleria.koocet.ui.season.SeasonChooseAdapter;
import com.ixleria.koocet.ui.season.SeasonPopupWindow;
import com.ixleria.koocet.widget.stickyheader.SectionedListAdapter;
import com.mihkoolearn.koocet.R;

import net.ixleria.lib.net.IxleriaException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The video lessons of a product (extras goods_id, product_id, queryType: "1" free, "2" paid),
 * grouped by season; a downloaded lesson plays from its local playlist.
 */
public class VideoGridListActivity extends BaseFragmentActivity implements VideoListAdapter.OnVideoClickListener,
        SeasonChooseAdapter.OnSeasonSelectListener, View.OnClickListener {

    /**
     * Flat list of all lessons in server order. onVideoClick uses its indices directly as
     * positions.
     */
    private final ArrayList<VideoInfo.ObjBean.VideoBean> videos = new ArrayList<>();
    /**
     * Each section holds the index in videos of its first lesson, together with its season title.
     */
    private final ArrayList<SectionedListAdapter.Section> sections = new ArrayList<>();
    private StickyListHeadersListView listView;
    /**
     * Index of the season last picked in the popup. It is 0 until a season is picked.
     */
    private int selectedSeason;
    private SeasonPopupWindow seasonPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_list;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.video_lessons);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (StickyListHeadersListView) findViewById(R.id.video_list);
        findViewById(R.id.season_btn).setOnClickListener(this);
        // The value is final so the callback can hand it to showVideos, which uses it to choose
        // the product classify.
        final String queryType = getIntent().getStringExtra("queryType");
        new ProductModel().getVideoList(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "",
                getIntent().getStringExtra("goods_id"), queryType, getIntent().getStringExtra("product_id"), new Callback2<VideoInfo>() {
                    @Override
                    public void onStart() {
                        // showLoading and hideLoading wrap the request through onStart and
                        // onComplete.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(VideoInfo videoInfo) {
                        showVideos(videoInfo, queryType);
                    }

                    @Override
                    public void onError(IxleriaException e) {
                        VideoGridListActivity.this.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void showVideos(VideoInfo videoInfo, String queryType) {
        // Both lists are cleared first, so a new result replaces the old one rather than adding to
        // it.
        videos.clear();
        sections.clear();
        if (videoInfo.getObj() != null) {
            for (VideoInfo.ObjBean group : videoInfo.getObj()) {
                if (group.getVideosList() == null) {
                    continue;
                }
                for (VideoInfo.ObjBean.VideoBean video : group.getVideosList()) {
                    // A new section starts only when the season differs from that of the previous
                    // lesson, even across group boundaries. Seasons that are equal but not
                    // adjacent therefore make separate sections. For example, seasons A, A, B, A
                    // give sections starting at 0, 2 and 3.
                    if (sections.isEmpty() || !TextUtils.equals(sections.get(sections.size() - 1).getTitle(), video.getSeason())) {
                        sections.add(new SectionedListAdapter.Section(videos.size(), video.getSeason()));
                    }
                    videos.add(video);
                }
            }
        }
        int cetType = App.getInstance().getSettings().getCetType();
        // The classify depends on whether queryType is "2" and whether the CET type is 6. For
        // example, queryType "2" with CET type 4 gives FOUR_NOT_FREE_VIDEO.
        ProductClassify classify = "2".equals(queryType) ? (cetType == 6 ? ProductClassify.SIX_NOT_FREE_VIDEO : ProductClassify.FOUR_NOT_FREE_VIDEO)
                : (cetType == 6 ? ProductClassify.SIX_FREE_VIDEO : ProductClassify.FOUR_FREE_VIDEO);
        // The map is keyed by video id. A task found under the second id replaces a task with the
        // same video id found under the first.
        HashMap<Long, IxleriaDownLoadInfo> downloads = new HashMap<>();
        // The lesson list queues a lesson under its product, the download menu under the CET type.
        for (long productId : new long[]{classify.classifyId, cetType}) {
            for (IxleriaDownLoadInfo info : DownLoadManager.getInstance(this).queryTasks(App.getInstance().getSettings().getUserId() + "",
                    productId, IxleriaDownLoadProductType.M3U8, this)) {
                // Only M3U8 tasks of the current user id are collected.
                downloads.put(info.getVideoId(), info);
            }
        }
        for (VideoInfo.ObjBean.VideoBean video : videos) {
            IxleriaDownLoadInfo info = downloads.get(video.getVideoId());
            // Only tasks in the COMPLETE state get a local path. Unfinished tasks still reach the
            // adapter through downloads.
            if (info != null && info.getState() == DownLoadTaskState.COMPLETE.code) {
                // The path is the task's download directory plus the video id and ".m3u8". For
                // example, video 12 gives that directory followed by "12.m3u8".
                video.setLocalUrl(FileUtils.buildDownloadDir(info) + video.getVideoId() + ".m3u8");
            }
        }
        // 16f / 9 is passed as a float ratio; the integer division 16 / 9 would give 1.
        VideoListAdapter adapter = new VideoListAdapter(this, videos, 16f / 9);
        adapter.setDownloadInfos(downloads);
        adapter.setListener(this);
        // SectionedListAdapter places the season headers over the flat videos list.
        listView.setAdapter(new SectionedListAdapter(this, adapter, sections.toArray(new SectionedListAdapter.Section[0])));
    }

    @Override
    public void onVideoClick(int position) {
        // A locked lesson opens the purchase screen instead of playing.
        if (videos.get(position).getIsVisual() == 0) {
            startActivity(new Intent(this, SelfStudyLockedActivity.class));
            return;
        }
        // The whole list and the index go to the player, so it can move between lessons. putExtra
        // receives the ArrayList as a Serializable.
        startActivity(new Intent(this, PlayVideoActivity.class).putExtra("videobeans", videos).putExtra("position", position));
    }

    @Override
    public void onClick(View v) {
        // Before the list arrives, or when there are no lessons, the button does nothing.
        if (!sections.isEmpty()) {
            // A new popup is created on each tap and kept in the field so onSectionSelected can
            // dismiss it.
            seasonPopup = new SeasonPopupWindow(this, sections.toArray(new SectionedListAdapter.Section[0]), this);
            seasonPopup.show(v);
        }
    }

    @Override
    public void onSectionSelected(int position, SectionedListAdapter.Section section) {
        selectedSeason = position;
        // Scrolls to the season's first lesson, using the index stored in the section.
        listView.setSelection(section.getFirstPosition());
        seasonPopup.dismiss();
    }

    @Override
    public int getSelectedIndex() {
        return selectedSeason;
    }
}
