/*
 * Shows the download tree of unfinished tasks and lets the user start or pause them. The tree
 * arrives as a JSON string in the fragment arguments. It is flattened into downloadBeans and shown
 * through a DownloadTreeAdapter. Each refreshByActivity call prunes that tree against a state map
 * keyed by bean id, flattens it again into rows and passes the state map to the adapter. Edit mode
 * allows bulk start or pause of the selected leaves, and tapping a single leaf toggles it; both go
 * through a DownloadCommandHelper that is created on first use. Command results come back through
 * onDataChanged to the host, which must be a DownloadManageActivity or the casts fail.
 */
package com.ixleria.koocet.ui.download;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.koocet.bean.DownloadBean;
import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.utils.DownloadBeanTreeListUtils;
import com.ixleria.koocet.greendao.DownloadLeafNode;
import com.ixleria.koocet.ui.download.tree.DownloadTreeAdapter;
import com.ixleria.koocet.ui.fragment.BaseFragment;
import com.ixleria.koocet.widget.LoadingView;
import com.ixleria.koocet.widget.treehelp.adapter.TreeRecyclerViewAdapter;
import com.ixleria.koocet.widget.treehelp.model.Node;
import com.ixleria.downLoad.utils.NetworkUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadingPageFragment extends BaseFragment implements View.OnClickListener, DownloadCommandHelper.DataChangeCallback,
        TreeRecyclerViewAdapter.OnLeafNodeClickListener{
    private CheckBox allSelectCheckBox;//全选
    private TextView editDownloadView;//编辑
    private Button startButton;//开始
    private TextView cancelDownloadView;//完成
    private Button pauseButton;
    private LinearLayout startPauseLayout;//start和pause layout
    private DownloadTreeAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DownloadBeanWraper downloadBeanWrapper;
    private DownloadCommandHelper taskController;
    /**
     * Flat list produced by treeToList; entries with pid <= 0 are treated as tree roots when
     * refreshing.
     */
    private List<DownloadBean> downloadBeans = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * Stays false until initData runs, so refreshByActivity ignores calls made before the views
     * and adapter are set up.
     */
    private boolean viewReady = false;
    private void updateEmptyView(List<DownloadBean> downloadBeanList){
        // A null list and an empty list both show the empty message; any content hides the loading
        // view entirely.
        if (downloadBeanList == null || downloadBeanList.size() <= 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showEmptyView("您还没有缓存内容哦~\n请在我的缓存-批量缓存中添加哦~");
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 按状态表过滤任务树
     */
    private void filterTree(final ConcurrentHashMap<Long, DownloadLeafNode> childTasks, List<DownloadBean> downloadBeans){
        // Takes one sibling level and rewrites the tree in place. Kept children are written back
        // into each parent, and the root level list is overwritten, so callers should pass a copy
        // of the roots.
        int size = downloadBeans != null ? downloadBeans.size() : 0;
        List<DownloadBean> downloadLists = new ArrayList<>();
        for(int i=0;i<size;i++){
            // A branch is recursed into first. The recursion replaces this bean's child list
            // through the first child's parent, leaving it filtered or null, so the same check
            // runs again to keep only branches that still have children.
            if(downloadBeans.get(i).getcList() != null && downloadBeans.get(i).getcList().size() > 0){
                filterTree(childTasks,downloadBeans.get(i).getcList());
                if(downloadBeans.get(i).getcList() != null && downloadBeans.get(i).getcList().size() > 0){
                    downloadLists.add(downloadBeans.get(i));
                }
            }else if(downloadBeans.get(i).getVideo() != 1){//文件
                // A file leaf stays only if it has a state entry whose state is above -1 and below
                // COMPLETE and whose update state is not UPDATE. For example, a COMPLETE or -1
                // state drops it, as does a missing entry.
                if (childTasks != null && childTasks.get(downloadBeans.get(i).getId()) != null && childTasks.get(downloadBeans.get(i).getId()).getState() < DownLoadTaskState.COMPLETE.code && childTasks.get(downloadBeans.get(i).getId()).getState() > -1 && !(childTasks.get(downloadBeans.get(i).getId()).getUpdateState() == DownLoadTaskState.UPDATE.code)) {
                    downloadLists.add(downloadBeans.get(i));
                }
            }else{//视频
                // A video leaf uses the same state test and also needs a non-empty videoIds list.
                if(childTasks != null && downloadBeans.get(i).getVideoIds() != null && downloadBeans.get(i).getVideoIds().size() > 0 && childTasks.get(downloadBeans.get(i).getId()) != null && childTasks.get(downloadBeans.get(i).getId()).getState() < DownLoadTaskState.COMPLETE.code && childTasks.get(downloadBeans.get(i).getId()).getState() > -1 && !(childTasks.get(downloadBeans.get(i).getId()).getUpdateState() == DownLoadTaskState.UPDATE.code)) {
                    downloadLists.add(downloadBeans.get(i));
                }
            }
        }
        // An empty level changes nothing. Otherwise the first element's pid decides whether this
        // is a nested level or the root level.
        if (size > 0) {
            // 父节点为0，说明是根节点
            if (downloadBeans.get(0).getPid() > 0) {
                // 这一层数据重新赋值
                if (downloadLists.size() > 0) {
                    // The kept children go back to the parent. Setting null when none remain makes
                    // the parent fail the re-check one level up, so empty folders disappear all
                    // the way to the root.
                    downloadBeans.get(0).getParent().setcList(downloadLists);
                } else {
                    downloadBeans.get(0).getParent().setcList(null);
                }
            } else {
                // 根节点
                downloadBeans.clear();
                downloadBeans.addAll(downloadLists);
            }
        }
    }
    /**
     * 进入编辑模式
     * 更改界面的ui
     */
    private void setEditMode(boolean isToEditMode){
        // Edit mode swaps the edit button for the select-all box, the start/pause bar and the done
        // button; leaving it reverses all four.
        if(isToEditMode){
            editDownloadView.setVisibility(View.GONE);
            allSelectCheckBox.setVisibility(View.VISIBLE);
            startPauseLayout.setVisibility(View.VISIBLE);
            cancelDownloadView.setVisibility(View.VISIBLE);
        }else{
            editDownloadView.setVisibility(View.VISIBLE);
            allSelectCheckBox.setVisibility(View.GONE);
            startPauseLayout.setVisibility(View.GONE);
            cancelDownloadView.setVisibility(View.GONE);
        }
    }

    private void exitEditMode(){//退出编辑模式
        if (adapter != null) {
            // 退回初始状态
            adapter.exitSelectMode();
        }
        // The checkbox is unchecked so it does not reappear checked. setEditMode(false) below then
        // leaves it GONE rather than INVISIBLE.
        allSelectCheckBox.setChecked(false);
        allSelectCheckBox.setVisibility(View.INVISIBLE);
        setEditMode(false);

    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void onPrepare(Bundle arguments) {
        super.onPrepare(arguments);
        // Expects the key to hold a JSON DownloadBeanWraper. Its getObj tree is flattened into
        // downloadBeans. initViews repeats this same parse from getArguments().
        if(arguments != null && arguments.getString("downloadbeansTreeList") != null){//针对activity刚启动时传递过来的数据
             downloadBeanWrapper = new Gson().fromJson(arguments.getString("downloadbeansTreeList"),DownloadBeanWraper.class);
            downloadBeans = new DownloadBeanTreeListUtils().treeToList(downloadBeanWrapper.getObj());
        }
    }

    public void refreshByActivity(ConcurrentHashMap<Long, DownloadLeafNode> childTasks) {
       Log.d("LLLLLLLLLLL", "downloadingPageFragment refreshByActivity");
        // Skipped when the state map is null, before initData has run, or while there is no
        // adapter.
        if(childTasks != null && viewReady && adapter != null){
            int size = downloadBeans != null ? downloadBeans.size() : 0;
            List<DownloadBean> tempDownloadBeans = new ArrayList<>();
            for(int i =0; i< size;i++){
                // Only the roots are copied into a fresh list. Pruning the root level then clears
                // and refills this copy, not downloadBeans itself.
                if(downloadBeans.get(i).getPid() <= 0){
                    tempDownloadBeans.add(downloadBeans.get(i));
                }
            }
            filterTree(childTasks,tempDownloadBeans);
            // The pruned tree is flattened back into display rows, and the empty view follows the
            // filtered result, not the full list.
            List<DownloadBean> downloadBeanLists = new DownloadBeanTreeListUtils().changeTreeToLists(tempDownloadBeans);
            adapter.setDates(downloadBeanLists);
            // 没有下载任务显示空view
            updateEmptyView(downloadBeanLists);
            // The adapter gets the state map after the new rows. The same map is later passed to
            // start and pause commands.
            adapter.setDownloadStates(childTasks);//实时更新状态表
        }
    }

    @Override
    protected int getLayoutId() {
        return com.mihkoolearn.koocet.R.layout.fragment_downloading;
    }

    @Override
    protected void initViews() {
        allSelectCheckBox = (CheckBox) contentView.findViewById(com.mihkoolearn.koocet.R.id.allSelectCb);
        cancelDownloadView = (TextView) contentView.findViewById(com.mihkoolearn.koocet.R.id.cancelDownloadTv);
        editDownloadView = (TextView)contentView.findViewById(com.mihkoolearn.koocet.R.id.editDownloadTv);
        startButton = (Button) contentView.findViewById(com.mihkoolearn.koocet.R.id.startBtn);
        pauseButton = (Button) contentView.findViewById(com.mihkoolearn.koocet.R.id.pauseBtn);
        startPauseLayout  = (LinearLayout) contentView.findViewById(com.mihkoolearn.koocet.R.id.startPauseLl);
        recyclerView = (RecyclerView) contentView.findViewById(com.mihkoolearn.koocet.R.id.download_recyclerview);
        loadingView = (LoadingView)contentView.findViewById(com.mihkoolearn.koocet.R.id.loadingView);
        allSelectCheckBox.setOnClickListener(this);
        cancelDownloadView.setOnClickListener(this);
        editDownloadView.setOnClickListener(this);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        Bundle arguments = getArguments();
        if(arguments != null && arguments.getString("downloadbeansTreeList") != null){//针对activity刚启动时传递过来的数据
            downloadBeanWrapper = new Gson().fromJson(arguments.getString("downloadbeansTreeList"),DownloadBeanWraper.class);
            downloadBeans = new DownloadBeanTreeListUtils().treeToList(downloadBeanWrapper.getObj());
        }
        // The adapter starts with the full, unfiltered list; unfinished-only filtering first
        // happens on a refreshByActivity call.
        adapter = new DownloadTreeAdapter(getActivity(), downloadBeans);
        adapter.setOnLeafNodeClickListener(this);
        // 没有下载任务显示空view
        updateEmptyView(downloadBeans);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Declares that item changes do not change the RecyclerView's own size, so it can skip
        // relayout of itself when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The fragment starts outside edit mode. viewReady is set before asking the host for node
        // updates, so refreshes are accepted from here on.
        setEditMode(false);
        viewReady = true;
        if(getActivity() != null){
            Log.d("LLLLLLLLLLL", "downloadingPageFragment initView");
            ((DownloadManageActivity)getActivity()).onNodeUpdated(null);
        }
    }

    @Override
    public void onDataChanged() {
        // Called by DownloadCommandHelper after a command; when detached from an activity there is
        // nothing to refresh.
        if (getActivity() != null) {
            ((DownloadManageActivity) getActivity()).refreshData();
        }
    }

    @Override
    public void onClick(View view) {
        // Row count reused by both the start and pause branches.
        int size=0;
        switch (view.getId()){
            case com.mihkoolearn.koocet.R.id.allSelectCb:
                if (adapter != null) {
                    // isChecked already reflects the click, so the adapter selects or clears
                    // everything to match the box.
                    adapter.selectAll(allSelectCheckBox.isChecked());
                }
                break;
            case com.mihkoolearn.koocet.R.id.editDownloadTv:
                if (adapter != null) {
                    // Rows become selectable before the edit controls are shown.
                    adapter.setSelectable(true);
                }
                setEditMode(true);
                break;
            case com.mihkoolearn.koocet.R.id.cancelDownloadTv:
              exitEditMode();
                break;
            case com.mihkoolearn.koocet.R.id.startBtn:
                // Start is refused without a network connection, with a toast and no change to the
                // selection or mode.
                if (!NetworkUtils2.hasNetwork(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (adapter != null) {
                        HashSet<Long> selectedIds = adapter.getSelectedIds();
                        if (selectedIds == null || selectedIds.size() == 0) {
                            showToast("请先选择你要开始的任务");
                            return;
                        }
                        List<DownloadBean> dataList = adapter.getDataList();
                        size = dataList != null ? dataList.size() : 0;
                        List<DownloadBean> downloadBeanses = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // Selected rows that have a child list are skipped, so only leaf beans
                            // are sent to the command helper.
                            if (selectedIds.contains(dataList.get(i).getId()) && dataList.get(i).getcList() == null) {
                                downloadBeanses.add(dataList.get(i));
                            }
                        }
                        // When no selected row is a leaf, nothing is sent and edit mode stays
                        // open.
                        if (downloadBeanses.size() > 0) {
                            if (taskController == null) {
                                // Created on first use with this fragment as the callback, then
                                // shared by bulk commands and leaf clicks.
                                taskController = new DownloadCommandHelper(this);
                            }
                            // Edit mode closes only after the command has been issued.
                            taskController.restartDownload(downloadBeanses,adapter.getDownloadStates());
                            exitEditMode();
                        }
                    }
                }
                break;
            case com.mihkoolearn.koocet.R.id.pauseBtn:
                // Same selection rules as start, but pausing does not check the network.
                if (adapter != null) {
                    HashSet<Long> selectedIds = adapter.getSelectedIds();
                    if (selectedIds == null || selectedIds.size() == 0) {
                        showToast("请先选择你要暂停的任务");
                        return;
                    }
                    List<DownloadBean> dataList = adapter.getDataList();
                    size = dataList != null ? dataList.size() : 0;
                    List<DownloadBean> downloadBeanses = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        if (selectedIds.contains(dataList.get(i).getId()) && dataList.get(i).getcList() == null) {
                            downloadBeanses.add(dataList.get(i));
                        }
                    }
                    if (downloadBeanses.size() > 0) {
                        if (taskController == null) {
                            taskController = new DownloadCommandHelper(this);
                        }
                        taskController.pauseDownload(downloadBeanses,adapter.getDownloadStates());
                        exitEditMode();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onLeafNodeClick(View v, Node node, int position) {
        Object o = node.getData();
        // Only rows backed by a DownloadBean react to a tap.
        if (o != null && o instanceof DownloadBean) {
            DownloadBean downloadBean = (DownloadBean) o;
            // 子项点击判断
            if (taskController == null) {
                taskController = new DownloadCommandHelper(this);
            }
            List<DownloadBean> downloadBeanses = new ArrayList<>();
            downloadBeanses.add(downloadBean);
            // A leaf with no state entry, or one in the COMPLETE state, is left alone by both
            // branches.
            DownloadLeafNode downloadLeafNode = adapter.getDownloadStates().get(downloadBean.getId());
            // Any state other than COMPLETE or STARTED, such as PAUSED, restarts the task. Because
            // of that, the pause branch below is reached only when the state is STARTED.
            if (downloadLeafNode != null && downloadLeafNode.getState() != DownLoadTaskState.COMPLETE.code && downloadLeafNode.getState() != DownLoadTaskState.STARTED.code ) {
                    taskController.restartDownload(downloadBeanses,adapter.getDownloadStates());
            } else if (downloadLeafNode != null && downloadLeafNode.getState() != DownLoadTaskState.COMPLETE.code && downloadLeafNode.getState() != DownLoadTaskState.PAUSED.code) {
                    taskController.pauseDownload(downloadBeanses,adapter.getDownloadStates());
            }
        }
    }

    /**
     * Long presses on leaves are ignored.
     */
    @Override
    public void onLeafNodeLongClick(View v, Node node, int position) {

    }
}
