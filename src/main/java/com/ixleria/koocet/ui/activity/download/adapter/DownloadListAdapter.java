/*
 * Backs the expandable list of downloadable videos, grouped by `ObjBean`, where each video row
 * shows its size, its task state or progress, and a selection checkbox that is visible only in
 * edit mode. Task records live in `taskInfoMap`, which `setDownloadInfos` fills in bulk and
 * `updateDownloadInfo` refreshes one record at a time. Tapping a row that has a record passes it
 * to `handleTaskAction`, which starts or stops the task through `DownLoadManager`. While a row is
 * being touched, `updateDownloadInfo` delays the redraw by posting to `DownloadHandler`, which
 * clears `touching` and refreshes once the message arrives. Selection works on the shared
 * `selectedIds` set, and `getSelectedDownloadInfos` turns it into new task records.
 */
package com.ixleria.koocet.ui.activity.download.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.activity.download.ProductClassify;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.VideoUrlBuilder;
import com.mihkoolearn.koocet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadListAdapter extends BaseExpandableListAdapter {

    /**
     * Posts the delayed refreshes used while a row is touched.
     */
    private DownloadHandler handler;
    private Context context;
    private List<VideoInfo.ObjBean> objBeans;
    private VideoInfo videoInfo;
    /**
     * Only controls whether the select checkboxes are visible; their click listeners are attached
     * either way.
     */
    private boolean editMode;
    private int grade;
    private String priceType;
    private HashSet<Long> selectedIds = new HashSet<>();
    /**
     * Unit labels passed to `CommonUtils.formatFileSize` when the size text is built.
     */
    private String[] sizeUnits = new String[]{"B", "KB", "M", "G"};
    /**
     * True from a row's `ACTION_DOWN` until its `ACTION_UP` or a delayed handler message. While it
     * is set, `updateDownloadInfo` posts refreshes instead of redrawing at once.
     */
    private boolean touching = false;
    /**
     * Resolved once in the constructor. The gray colour is used for finished tasks and the blue
     * one for every other state.
     */
    private int blueColor, grayColor;
    /**
     * Download records keyed by video id as text, which a row of the list and a record of the
     * download menu (stored under its season, not the list's group) share; a concurrent map
     * because updateDownloadInfo can run off the main thread.
     */
    private ConcurrentHashMap<String, IxleriaDownLoadInfo> taskInfoMap = new ConcurrentHashMap<>();

    /**
     * The no-argument `Handler` binds to the constructing thread's `Looper`, so the adapter must
     * be built on a thread that has one, normally the main thread.
     */
    public DownloadListAdapter(Context context, String downLoadType, boolean editMode) {
        this.context = context;
        this.grade = App.getInstance().getSettings().getCetType();
        this.priceType = downLoadType;
        this.editMode = editMode;
        blueColor = this.context.getResources().getColor(R.color.color_blue);
        grayColor = this.context.getResources().getColor(R.color.color_w_light_gray2);
        handler = new DownloadHandler();
    }

    /**
     * Tap action for a task: ERROR or PAUSED restarts it when storage is checked as sufficient,
     * STARTED or WAIT stops it; COMPLETE and any other state do nothing.
     */
    private void handleTaskAction(IxleriaDownLoadInfo downLoadInfo) {
        int state = downLoadInfo.getState();
        // `checkStorageSpace` runs only for `ERROR` or `PAUSED`, because of short-circuiting. When
        // it returns false, the state matches neither later branch, so nothing happens apart from
        // its toast.
        if ((state == DownLoadTaskState.ERROR.code || state == DownLoadTaskState.PAUSED.code) && checkStorageSpace()) {
            DownLoadManager.getInstance(App.getInstance()).startTask(downLoadInfo);
        } else if (state == DownLoadTaskState.STARTED.code || state == DownLoadTaskState.WAIT.code) {
            DownLoadManager.getInstance(App.getInstance()).stopTask(downLoadInfo);
        } else if (state == DownLoadTaskState.COMPLETE.code) {
        }
    }

    /**
     * Measures usable space on the external storage directory. Example: 50 MB free is below the
     * 62,914,560-byte threshold, so a toast shows the formatted free size and the method returns
     * false.
     */
    private boolean checkStorageSpace() {
        boolean spaceEnough = false;
        File sdCardDir = Environment.getExternalStorageDirectory();
        long sdCardAvailableSize = sdCardDir.getUsableSpace();
        long total = sdCardDir.getTotalSpace();
        String availableSize = Formatter.formatFileSize(App.getInstance(), sdCardAvailableSize);
        String totalSize = Formatter.formatFileSize(App.getInstance(), total);
        // at least 60 MB must be free
        if (sdCardAvailableSize < 20 * 3 * 1024 * 1024) {
            Toast.makeText(App.getInstance(), "sdcard剩余空间不足,无法满足下载；剩余空间为：" + availableSize, Toast.LENGTH_SHORT).show();
        } else {
            spaceEnough = true;
        }
        return spaceEnough;
    }

    /**
     * Same construction as the add-to-download list: the task id equals the video id, and the play
     * URL carries the current time.
     */
    public IxleriaDownLoadInfo createDownloadInfo(long classifyId, long beanId, long videoId) {
        IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(
                "" + App.getInstance().getSettings().getUserId(), // userId
                classifyId, //classifyId
                beanId, //beanId
                videoId, //videoId
                videoId, // taskId
                VideoUrlBuilder.buildPlayUrl("" + videoId, System.currentTimeMillis(), App.getInstance()),
                App.getInstance().getStorage().getDirectoryPath("download"),//savePath
                IxleriaDownLoadProductType.M3U8); // productType
        return downLoadInfo;
    }

    /**
     * Classify id and order rules are the same as in the add-to-download list; unmatched
     * `priceType` or `grade` gives classify id 0.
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
        for (int index_g = 0; index_g < groupCount; ++index_g) {
            VideoInfo.ObjBean objBean = objBeans.get(index_g);
            if (objBean != null && objBean.getVideosList() != null) {
                int childCount = objBean.getVideosList().size();
                for (int index_c = 0; index_c < childCount; ++index_c) {
                    long videoId = objBean.getVideosList().get(index_c).getVideoId();
                    if (selectedIds.contains(videoId)) {
                        IxleriaDownLoadInfo info = createDownloadInfo(classifyId, objBean.getId(), videoId);
                        downloadInfos.add(info);
                    }
                }
            }
        }
        return downloadInfos;
    }

    public void updateDownloadInfo(IxleriaDownLoadInfo info) {
        if (taskInfoMap != null) {
            // Keys are the video id as text, so a record for video 42 replaces whatever is stored
            // under "42".
            taskInfoMap.put("" + info.getVideoId(), info);
        }
        // while an item is being touched, delay the refresh so the touch is not interrupted
        if (touching) {
            if (handler != null) {
                // The handler's `handleMessage` ignores the message contents, so a blank message
                // is enough.
                Message message = handler.obtainMessage();
                if (message == null) {
                    message = new Message();
                }
                // Each update during a touch queues another message, so several refreshes can
                // follow one touch, and any of them clears `touching`.
                handler.sendMessageDelayed(message, 500);
            } else {
                touching = false;
                notifyDataSetChanged();
            }
        } else {
            touching = false;
            // Called off the main thread, this refresh reaches the list from that thread.
            notifyDataSetChanged();
        }
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.objBeans = this.videoInfo.getObj();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list clears all records, so every row loses its state text and touch
     * handling on the next draw.
     */
    public void setDownloadInfos(List<IxleriaDownLoadInfo> downloadInfos) {
        if (downloadInfos != null && downloadInfos.size() > 0) {
            taskInfoMap.clear();
            for (IxleriaDownLoadInfo info : downloadInfos) {
                taskInfoMap.put("" + info.getVideoId(), info);
            }
        } else {
            taskInfoMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes only on an actual change, so repeated calls with the same value cost nothing.
     */
    public void setEditMode(boolean editMode) {
        if (editMode != this.editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the add-to-download list, this selects every video, including those with task
     * records; a group with a null video list is skipped.
     */
    public void selectAll(boolean checked) {
        if (objBeans != null) {
            int groupCount = objBeans.size();
            for (int index_g = 0; index_g < groupCount; ++index_g) {
                List<VideoInfo.ObjBean.VideoBean> videos = objBeans.get(index_g).getVideosList();
                if (videos == null) {
                    continue;
                }
                int childCount = videos.size();
                for (int index_c = 0; index_c < childCount; ++index_c) {
                    long videoId = videos.get(index_c).getVideoId();
                    if (checked) {
                        selectedIds.add(videoId);
                    } else {
                        selectedIds.remove(videoId);
                    }
                }
            }
            notifyDataSetChanged();
        }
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
     * The arrow checkbox mirrors the expansion state, and the select checkbox is ticked only when
     * every video in the group is selected.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_download_group, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.selectCb);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.itemTextTv);
            viewHolder.arrowCheckBox = (CheckBox) convertView.findViewById(R.id.itemArrowCb);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.arrowCheckBox.setChecked(isExpanded);
        // A group with no videos, or a null list, keeps `isAllChecked` true and so shows a ticked
        // box.
        boolean isAllChecked = true;
        VideoInfo.ObjBean objBean = objBeans.get(groupPosition);
        if (objBean != null && objBean.getVideosList() != null) {
            int childCount = objBean.getVideosList().size();
            for (int index = 0; index < childCount; ++index) {
                long videoId = objBean.getVideosList().get(index).getVideoId();
                if (selectedIds.contains(videoId)) {
                    isAllChecked = isAllChecked && true;
                } else {
                    isAllChecked = false;
                }
            }
        }

        holder.selectCheckBox.setChecked(isAllChecked);


        holder.titleView.setText(objBeans.get(groupPosition).getName());

        if (editMode) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectCheckBox.setVisibility(View.INVISIBLE);
        }
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfo.ObjBean objBean = objBeans.get(groupPosition);
                if (objBean != null && objBean.getVideosList() != null) {
                    int childCount = objBean.getVideosList().size();
                    for (int index = 0; index < childCount; ++index) {
                        long videoId = objBean.getVideosList().get(index).getVideoId();
                        // A `CheckBox` toggles itself before its click listener runs, so
                        // `isChecked` here is already the new state that the group's videos
                        // follow.
                        if (((CheckBox) v).isChecked()) {
                            selectedIds.add(videoId);
                        } else {
                            selectedIds.remove(videoId);
                        }
                    }
                    notifyDataSetChanged();
                }

            }
        });

        return convertView;
    }

    /**
     * The row is fully reset on each call, including its checkbox, listeners and state text,
     * because views are reused across positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final VideoInfo.ObjBean objBean = objBeans.get(groupPosition);
        final VideoInfo.ObjBean.VideoBean videoBean = objBean.getVideosList().get(childPosition);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_download_child, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemChildeRl);
            viewHolder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.selectCb);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.itemTextTv);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.sizeTv);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.downloadStateTv);
            convertView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.titleView.setText(videoBean.getName());

        final long videoId = videoBean.getVideoId();
        holder.selectCheckBox.setVisibility(View.VISIBLE);
        if (selectedIds.contains(videoId)) {
            holder.selectCheckBox.setChecked(true);
        } else {
            holder.selectCheckBox.setChecked(false);
        }

        try {
            // A null or non-numeric size throws `NumberFormatException`; it is logged and the size
            // text is left unchanged.
            long fileSize = Long.parseLong(videoBean.getFileSize());
            String formatSize = CommonUtils.formatFileSize(fileSize, sizeUnits);
            holder.sizeView.setText(formatSize);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        if (editMode) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectCheckBox.setVisibility(View.INVISIBLE);
        }
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(videoId)) {
                    selectedIds.remove(videoId);
                } else {
                    selectedIds.add(videoId);
                }
                notifyDataSetChanged();
            }
        });


        // Built the same way as the keys written by `setDownloadInfos` and `updateDownloadInfo`,
        // so lookups match.
        String id = "" + videoBean.getVideoId();
        // Rows without a task record get no touch listener and an empty state text.
        if (taskInfoMap.get(id) != null) {
            final IxleriaDownLoadInfo info = taskInfoMap.get(id);
            // The listener captures the record found at bind time, so a tap acts on the snapshot
            // of the last refresh.
            holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the whole gesture. `ACTION_CANCEL` leaves `touching`
                    // set until the next delayed message clears it.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touching = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            // The tap action fires on release, not on press, so holding a row
                            // defers both the action and refreshes.
                            handleTaskAction(info);
                            touching = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        default:
                            Log.d("Shit", "other:" + event.getAction());
                            break;

                    }
                    return true;
                }
            });
            // A finished task shows gray text. Started, paused, error and waiting states show blue
            // text, and any other code leaves the text empty.
            if (info.getState() == DownLoadTaskState.COMPLETE.code) {
                holder.stateView.setText("已缓存");
                holder.stateView.setTextColor(grayColor);
            } else if (info.getState() == DownLoadTaskState.STARTED.code) {
                float progress = 0;
                // Example: 37 of 120 segments downloaded gives 0.3083, so the row shows "30%". A
                // total of 0 or less shows "0%" instead of dividing.
                if (info.getAllTsNums() <= 0) {
                    progress = 0f;
                    Log.d(DownloadListAdapter.class.getSimpleName(), "严重错误 allTsNums=0");
                } else {
                    Log.d(DownloadListAdapter.class.getSimpleName(), " allTsNums=" + info.getAllTsNums() + "/" + info.getDownloadedTsNums());
                    progress = info.getDownloadedTsNums() * 1f / info.getAllTsNums();
                }
                holder.stateView.setText((int) (progress * 100) + "%");
                holder.stateView.setTextColor(blueColor);
            } else if (info.getState() == DownLoadTaskState.PAUSED.code) {
                holder.stateView.setText("暂停");
                holder.stateView.setTextColor(blueColor);
            } else if (info.getState() == DownLoadTaskState.ERROR.code) {
                holder.stateView.setText("错误");
                holder.stateView.setTextColor(blueColor);
            } else if (info.getState() == DownLoadTaskState.WAIT.code) {
                holder.stateView.setText("等待");
                holder.stateView.setTextColor(blueColor);
            } else {
                Log.d(DownloadListAdapter.class.getSimpleName(), "严重错误");
                holder.stateView.setText("");
            }
        } else {
            // Clears any touch listener left from a reused row, so a video without a record does
            // not act on another video's task.
            holder.itemLayout.setOnTouchListener(null);
            holder.stateView.setText("");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * An inner, non-static class, so each message clears `touching` and refreshes this adapter.
     */
    class DownloadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            touching = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Group rows fill only `selectCheckBox`, `titleView` and `arrowCheckBox`, while child rows
     * fill every field except `arrowCheckBox`.
     */
    static class ViewHolder {
        TextView titleView;
        CheckBox arrowCheckBox;
        CheckBox selectCheckBox;
        TextView stateView;
        RelativeLayout itemLayout;
        TextView sizeView;
    }
}
