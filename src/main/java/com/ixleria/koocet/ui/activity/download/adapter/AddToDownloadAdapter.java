/*
 * Backs an expandable list whose groups are the `ObjBean` entries of a `VideoInfo` and whose
 * children are each group's videos, letting the user tick videos that have no download record yet
 * and turning the ticks into download tasks. `setVideoInfo` supplies the groups, and
 * `setDownloadInfos` fills `downloadInfoMap` with the video ids that already have records. Those
 * rows lose their checkbox, and `selectAll` and group taps skip them. Row click listeners,
 * `selectAll` and `clearSelection` all edit the shared `selectedIds` set and then refresh the
 * list. `getSelectedDownloadInfos` walks the groups in order and builds one `IxleriaDownLoadInfo`
 * per selected video, using a classify id chosen from `priceType` and `grade`.
 */
package com.ixleria.koocet.ui.activity.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.activity.download.ProductClassify;
import com.ixleria.koocet.utils.VideoUrlBuilder;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AddToDownloadAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<VideoInfo.ObjBean> objBeans;
    private VideoInfo videoInfo;
    /**
     * Read once from the settings in the constructor, so a later change to the stored type does
     * not reach an existing adapter.
     */
    private int grade;
    private String priceType;
    /**
     * Selected video ids. They survive `setVideoInfo`, and an id that is no longer in the current
     * groups is ignored by `getSelectedDownloadInfos` rather than dropped.
     */
    private HashSet<Long> selectedIds = new HashSet<>();
    /**
     * Video id to existing download record. Only the presence of a key is checked, which marks a
     * video as not selectable.
     */
    private HashMap<Long, IxleriaDownLoadInfo> downloadInfoMap = new HashMap<>();

    public AddToDownloadAdapter(Context context, String downLoadType) {
        this.context = context;
        this.grade = App.getInstance().getSettings().getCetType();
        this.priceType = downLoadType;
    }

    /**
     * The task id is the video id itself, and the play URL embeds the current time in
     * milliseconds, so two calls for the same video can produce different URLs.
     */
    public IxleriaDownLoadInfo createDownloadInfo(long classifyId, long chapterId, long videoId) {
        IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(
                "" + App.getInstance().getSettings().getUserId(), // userId
                classifyId, //classifyId
                chapterId, //chapterId
                videoId, //videoId
                videoId, // taskId
                VideoUrlBuilder.buildPlayUrl("" + videoId, System.currentTimeMillis(), App.getInstance()),
                App.getInstance().getStorage().getDirectoryPath("download"),//savePath
                IxleriaDownLoadProductType.M3U8); // productType
        return downLoadInfo;
    }

    /**
     * The classify id is picked once for all results. With `priceType` "1" and `grade` 4 it is
     * `FOUR_FREE_VIDEO`'s id, and any `priceType` other than "1" or "2", or any `grade` other than
     * 4 or 6, leaves it 0. The results follow group order, then video order within a group.
     */
    public ArrayList<IxleriaDownLoadInfo> getSelectedDownloadInfos() {
        ArrayList<IxleriaDownLoadInfo> downloadInfos = new ArrayList<>();
        int classifyId = 0, groupCount = objBeans != null ? objBeans.size() : 0;
        if ("1".equals(priceType)) {
            switch (grade) {
                case 4:
                    classifyId = ProductClassify.FOUR_FREE_VIDEO.classifyId;
                    break;
                case 6:
                    classifyId = ProductClassify.SIX_FREE_VIDEO.classifyId;
                    break;
            }
        } else if ("2".equals(priceType)) {
            switch (grade) {
                case 4:
                    classifyId = ProductClassify.FOUR_NOT_FREE_VIDEO.classifyId;
                    break;
                case 6:
                    classifyId = ProductClassify.SIX_NOT_FREE_VIDEO.classifyId;
                    break;
            }
        }
        // A video id listed under two groups and selected once yields one record per group, each
        // carrying that group's id.
        for (int index_g = 0; index_g < groupCount; ++index_g) {
            VideoInfo.ObjBean objBean = objBeans.get(index_g);
            if (objBean != null && objBean.getVideosList() != null) {
                int childCount = objBean.getVideosList().size();
                for (int index_c = 0; index_c < childCount; ++index_c) {
                    long videoId = objBean.getVideosList().get(index_c).getVideoId();
                    if (selectedIds.contains(videoId)) {
                        // The group's own id is passed as the chapter id of the task.
                        IxleriaDownLoadInfo info = createDownloadInfo(classifyId, objBean.getId(), videoId);
                        downloadInfos.add(info);
                    }
                }
            }
        }
        return downloadInfos;
    }

    /**
     * `videoInfo` must not be null. The selection is kept, so ids from earlier data stay in the
     * set.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.objBeans = this.videoInfo.getObj();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list just clears the map. With duplicate video ids, the later record wins.
     */
    public void setDownloadInfos(List<IxleriaDownLoadInfo> downloadInfos) {
        downloadInfoMap.clear();
        int downkoolearnloadInfoCount = downloadInfos != null ? downloadInfos.size() : 0;
        for (int index = 0; index < downkoolearnloadInfoCount; ++index) {
            downloadInfoMap.put(downloadInfos.get(index).getVideoId(), downloadInfos.get(index));
        }
        notifyDataSetChanged();
    }

    /**
     * Videos with a record are neither added nor removed, so unchecking all leaves any such id
     * already in the set untouched.
     */
    public void selectAll(boolean checked) {
        if (objBeans != null) {
            int groupCount = objBeans.size();
            for (int index_g = 0; index_g < groupCount; ++index_g) {
                List<VideoInfo.ObjBean.VideoBean> videos = objBeans.get(index_g).getVideosList();
                int childCount = videos.size();
                for (int index_c = 0; index_c < childCount; ++index_c) {
                    long videoId = videos.get(index_c).getVideoId();
                    if (downloadInfoMap.get(videoId) == null) {
                        if (checked) {
                            selectedIds.add(videoId);
                        } else {
                            selectedIds.remove(videoId);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Refreshes even when nothing was selected, so every checkbox is redrawn unchecked.
     */
    public void clearSelection() {
        if (selectedIds != null) selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return objBeans != null ? objBeans.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (objBeans != null && objBeans.get(groupPosition) != null && objBeans.get(groupPosition).getVideosList() != null) {
            return objBeans.get(groupPosition).getVideosList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return objBeans != null ? objBeans.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (objBeans != null && objBeans.get(groupPosition) != null && objBeans.get(groupPosition).getVideosList() != null) {
            VideoInfo.ObjBean objBean = videoInfo.getObj().get(groupPosition);
            if (objBean != null) {
                VideoInfo.ObjBean.VideoBean videoBean = objBean.getVideosList().get(childPosition);
                if (videoBean != null) {
                    return videoBean;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Ids are plain positions; with `hasStableIds` false the list does not rely on them to track
     * rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Views are reused. The click listener and checkbox state are reset on every call, so a row
     * never keeps a previous group's behaviour.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_add_to_download_group, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectCb);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.itemTextTv);
            viewHolder.itemView = convertView;
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // the checkbox is only shown when the group still has videos that are not downloaded
        boolean isAllChecked = true, needShowCheckBox = false;
        // This needs `objBeans` to be set, but `getGroupCount` returns 0 until then, so no group
        // view is requested before `setVideoInfo`.
        VideoInfo.ObjBean objBean = objBeans.get(groupPosition);
        // Example: videos A (has a record), B (selected) and C (not selected) give
        // `needShowCheckBox` true and `isAllChecked` false. A group with no videos gets a hidden
        // checkbox.
        if (objBean != null && objBean.getVideosList() != null) {
            int childCount = objBean.getVideosList().size();
            for (int index = 0; index < childCount; ++index) {
                long videoId = objBean.getVideosList().get(index).getVideoId();
                if (downloadInfoMap.get(videoId) == null) {
                    needShowCheckBox = true;
                    if (selectedIds.contains(videoId)) {
                        isAllChecked = isAllChecked && true;
                    } else {
                        isAllChecked = false;
                    }
                }
            }
        }

        if (needShowCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(isAllChecked);
            // The whole row takes the tap; the listener flips the checkbox itself and then reads
            // the new state back.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v.findViewById(R.id.selectCb)).isChecked();
                    ((CheckBox) v.findViewById(R.id.selectCb)).setChecked(!isChecked);
                    VideoInfo.ObjBean objBean = objBeans.get(groupPosition);
                    if (objBean != null && objBean.getVideosList() != null) {
                        int childCount = objBean.getVideosList().size();
                        for (int index = 0; index < childCount; ++index) {
                            long onLongVideoId = objBean.getVideosList().get(index).getVideoId();
                            if (((CheckBox) v.findViewById(R.id.selectCb)).isChecked()) {
                                // Checking adds only the group's videos without records, while
                                // unchecking removes every video id of the group from the set.
                                if (downloadInfoMap.get(onLongVideoId) == null) {
                                    selectedIds.add(onLongVideoId);
                                }
                            } else {
                                selectedIds.remove(onLongVideoId);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            // A no-op listener replaces any listener left on a reused view, so taps on a group
            // with nothing to select do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        holder.textView.setText(objBeans.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A group with a null video list must report zero children, because this line dereferences
        // the list directly.
        VideoInfo.ObjBean.VideoBean videoBean = objBeans.get(groupPosition).getVideosList().get(childPosition);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_add_to_download_child, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectCb);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.itemTextTv);
            viewHolder.itemView = convertView;
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.textView.setText(videoBean.getName());
        final long videoId = videoBean.getVideoId();
        // A video with a record shows no checkbox and ignores taps; the no-op listener overwrites
        // any listener left on a reused row.
        if (downloadInfoMap.get(videoId) != null) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles the video's membership, and the refresh redraws both this
                    // row and its group's all-checked box.
                    if (selectedIds.contains(videoId)) {
                        selectedIds.remove(videoId);
                    } else {
                        selectedIds.add(videoId);
                    }
                    notifyDataSetChanged();
                }
            });

            if (selectedIds.contains(videoId)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Children are not selectable in the list's own sense; taps reach the row listeners set in
     * `getChildView` instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Shared by group and child rows, since both layouts use the same checkbox and text ids.
     */
    static class ViewHolder {
        CheckBox checkBox;
        TextView textView;
        View itemView;
    }
}
