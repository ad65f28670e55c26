/*
 * Renders video entries as item_video rows with a title, teacher name, formatted length, cover
 * image and a marker for videos found in a download map. The constructor builds shared
 * image-loading options and resolves two title colors once. setDownloadInfos and setListener can
 * be called later, since getView reads both fields each time a row is bound or tapped. Rows are
 * recycled through a ViewHolder in the view tag, and entries whose visibility flag is 0 get
 * lighter title and author colors.
 */
package com.ixleria.koocet.ui.activity.selfstudy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VideoInfo.ObjBean.VideoBean> videos;
    /**
     * Keyed by video id; only the presence of a key is checked, to decide whether a row shows the
     * cached marker.
     */
    private HashMap<Long, IxleriaDownLoadInfo> downloadInfos;

    private DisplayImageOptions imageOptions;
    private OnVideoClickListener listener;
    private float imageRatio = 0.0f;

    private int blackColor;
    private int lightBlackColor;

    public VideoListAdapter(Context context, ArrayList<VideoInfo.ObjBean.VideoBean> videos, float imageRatio) {
        this.context = context;
        this.videos = videos;
        this.imageRatio = imageRatio;
        initImageOptions();
        blackColor = context.getResources().getColor(R.color.color_w_black);
        lightBlackColor = context.getResources().getColor(R.color.color_w_light_black);
    }

    /**
     * One options object serves every row. The src_video_img placeholder covers loading, an empty
     * URI and a failed load. Images are scaled to exactly the target size and cached in memory and
     * on disk, and RGB_565 uses half the bitmap memory of ARGB_8888.
     */
    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.src_video_img)
                .showImageForEmptyUri(R.drawable.src_video_img)
                .showImageOnFail(R.drawable.src_video_img)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the reference is replaced; rows already on screen keep their marker until they are
     * bound again.
     */
    public void setDownloadInfos(HashMap<Long, IxleriaDownLoadInfo> downloadInfos) {
        this.downloadInfos = downloadInfos;
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videos != null ? videos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnVideoClickListener {
        void onVideoClick(int videoPosition);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);

            holder = new ViewHolder();
            holder.lengthTv = (TextView) convertView.findViewById(R.id.video_length_tv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.videoAuthorTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.videoTitleTv);
            holder.coverImg = (ImageView) convertView.findViewById(R.id.videoSrcImg);
            holder.cachedIcon = (ImageView) convertView.findViewById(R.id.videoCached);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a position at or past the end nothing is bound, and the inflated or recycled view is
        // returned as it is.
        if (videos.size() > position) {
            VideoInfo.ObjBean.VideoBean videoInfo = videos.get(position);

            // A null map hides the marker on every row, as does a video id that is not a key in
            // the map.
            if (null != downloadInfos && downloadInfos.containsKey(videoInfo.getVideoId())) {
                holder.cachedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.cachedIcon.setVisibility(View.GONE);
            }

            holder.titleTv.setText(videoInfo.getName() + "");
            if (!StringUtils.isBlank(videoInfo.getTeacherName())) {
                holder.authorTv.setText(videoInfo.getTeacherName() + "");
            }

            // The length is narrowed to int before it is passed to the formatter.
            holder.lengthTv.setText(String.valueOf(CommonUtils.formatMinutes((int) videoInfo.getLength())));

            CommonUtils.displayImage(videoInfo.getPic(), holder.coverImg, imageOptions, context);

            // The click handler is reset on each bind so a recycled row reports its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVideoClick(position);
                    }
                }
            });

            // 0 gives both the title and the author the light color; any other value restores
            // black, which recycled rows need since they may carry the light color.
            if (videoInfo.getIsVisual() == 0) {
                holder.titleTv.setTextColor(lightBlackColor);
                holder.authorTv.setTextColor(lightBlackColor);
            } else {
                holder.titleTv.setTextColor(blackColor);
                holder.authorTv.setTextColor(blackColor);
            }

        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView authorTv;
        TextView lengthTv;
        ImageView coverImg;
        ImageView cachedIcon;
    }
}
