/*
 * Binds a tree of DownloadBean rows into a RecyclerView, setting each row's indent, title style,
 * size and download status, and keeps a multi-select set of bean ids. A checkbox click toggles the
 * bean and the beans under it through toggleBeanSelection, then refreshParentSelection walks up
 * the pid chain to mark or unmark ancestors, and then the list is redrawn and the
 * SelectionListener is told. The download state map given through setDownloadStates is read at
 * bind time to choose the status text. When leafOnly is false, that map also keeps completed items
 * out of selection and hides their checkboxes. setDates drops selected ids that are no longer in
 * the data.
 */
package com.ixleria.koocet.ui.download.tree;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.koocet.bean.DownloadBean;
import com.ixleria.koocet.bean.utils.DownloadBeanTreeListUtils;
import com.ixleria.koocet.greendao.DownloadLeafNode;
import com.ixleria.koocet.login.validation.DimensionUtil;
import com.ixleria.koocet.widget.treehelp.adapter.TreeRecyclerViewAdapter;
import com.ixleria.koocet.widget.treehelp.adapter.holder.TreeViewHolder;
import com.ixleria.koocet.widget.treehelp.model.Node;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTreeAdapter extends TreeRecyclerViewAdapter implements
		TreeRecyclerViewAdapter.OnLeafNodeClickListener {
	/** 被选中的节点集合, 元素为节点id */
	private HashSet<Long> selectedIds = new HashSet<Long>();
	private OnLeafNodeClickListener leafClickListener;
	/** 被禁用的节点集合, 元素为节点id, 禁用时不显示选择框 */
	private HashSet<Long> disabledIds = new HashSet<Long>();
	/** 是否可以多选 */
	private boolean selectable = false;
	/**
	 * Flat list that parent lookups and selectAll scan by id; it is the list handed to the
	 * superclass and it is replaced in setDates.
	 */
	private List<DownloadBean> dataList = null;
	private DownloadBeanTreeListUtils treeListUtils = new DownloadBeanTreeListUtils();
	/**
	 * Receives the live selectedIds set, not a copy, after each checkbox toggle and after setDates
	 * prunes stale ids.
	 */
	private SelectionListener selectionListener;
	/** 为true时已缓存的节点也可选中, 非叶子节点也显示大小 */
	private boolean leafOnly = false;
	private float rowHeightPx = 0;
	private float indentPx = 0;
	
	/** 下载状态 */
	private ConcurrentHashMap<Long, DownloadLeafNode> downloadStates ;

	/**
	 * Raw-list constructor that defaults leafOnly to true, so completed items stay selectable and
	 * non-leaf rows show their size.
	 */
	public DownloadTreeAdapter(Context context, List dataLis) {
		this(context, dataLis, true);
	}

	public DownloadTreeAdapter(Context context, List<DownloadBean> dataList,
			boolean leafOnly) {
		super(context, dataList, 10);
		this.dataList = dataList;
		this.leafOnly = leafOnly;

		rowHeightPx = context.getResources().getDimensionPixelOffset(R.dimen.x48);
		indentPx = context.getResources().getDimensionPixelOffset(R.dimen.x45);
	}

	/**
	 * Recomputes the selected flag of the bean with id parentId from its direct children, then
	 * repeats for that bean's own parent. An unknown id changes nothing and stops the walk. A
	 * parent with no children keeps its flag, but the walk still goes upward. Example: children 7
	 * and 8 are both selected; at 7 the loop continues, 8 is the last child and is selected, so
	 * the parent is added.
	 */
	private void refreshParentSelection(long parentId) {
		DownloadBean parent = null;
		// Linear search, repeated once for each ancestor level visited.
		for (DownloadBean bean : dataList) {
			if (bean.getId() == parentId) {
				parent = bean;
				break;
			}
		}
		if (parent != null) {
			List<DownloadBean> children = parent.getcList();
			int size = children != null ? children.size() : 0;
			boolean parentSelfSelected = selectedIds.contains(parent.getId());
			for (int i = 0; i < size; ++i) {
				if (parentSelfSelected) {
					if (!selectedIds.contains(children.get(i).getId())) {
						if (leafOnly) {
							selectedIds.remove(parent.getId());
							break;
						} else {
							DownloadBean downloadBean = children.get(i);
							// With leafOnly false, a child missing from the state map or not yet
							// complete is a real gap that unselects the parent. An unselected
							// completed child is skipped, so the parent can stay selected.
							if(downloadStates == null || !downloadStates.containsKey(downloadBean.getId())){
								selectedIds.remove(parent.getId());
								break;
							}else if(downloadStates.get(downloadBean.getId()).getState() != DownLoadTaskState.COMPLETE.code){
								selectedIds.remove(parent.getId());
								break;
							}
							
						}
					}
				} else {
					// Becomes true only at the last child, and only when every earlier child was
					// selected or, with leafOnly false, complete.
					boolean isAllSelected = false;
					if (selectedIds.contains(children.get(i).getId())) {
						if (i == size - 1) {
							isAllSelected = true;
						} else {
							continue;
						}
					}

					// An unselected child ends the check when leafOnly is true. With leafOnly
					// false, only an incomplete or unknown child ends it; a complete one lets the
					// loop go on.
					if (!isAllSelected) {
						if (leafOnly) {
							break;
						} else {
							DownloadBean downloadBean = children.get(i);
							if(downloadStates == null || !downloadStates.containsKey(downloadBean.getId())){
								break;
							}else if (downloadStates.get(downloadBean.getId()).getState() != DownLoadTaskState.COMPLETE.code){
								break;
							}
						}
					} else {
						if (leafOnly) {
							if (selectedIds.contains(children.get(i).getId())) {
								selectedIds.add(parent.getId());
							}
						}else{
							DownloadBean downloadBean = children.get(i);
							if(downloadStates != null && downloadStates.containsKey(downloadBean.getId()) && (downloadStates.get(downloadBean.getId()).getState() == DownLoadTaskState.COMPLETE.code)){
								selectedIds.add(parent.getId());
							}else if(selectedIds.contains(children.get(i).getId())){
								selectedIds.add(parent.getId());
							}
						}
						
					}
				}
			}
			// A pid of zero or below marks the top level, where the upward walk stops.
			if (parent.getPid() > 0) {
				refreshParentSelection(parent.getPid());
			}
		}
	}

	/**
	 * Whether to add or remove is decided by the bean's own current state, and the change is
	 * applied to every bean that changeTreeToLists returns for a one-element list holding it.
	 * Removing drops them all. Adding takes them all, except that with leafOnly false any bean
	 * whose state is COMPLETE is left out. A null result changes nothing.
	 */
	private void toggleBeanSelection(DownloadBean bean) {
		ArrayList<DownloadBean> beans = new ArrayList<DownloadBean>();
		beans.add(bean);
		ArrayList<DownloadBean> subs = treeListUtils.changeTreeToLists(beans);
		int size = subs != null ? subs.size() : 0;
		if (selectedIds.contains(bean.getId())) {
			for (int i = 0; i < size; ++i) {
				selectedIds.remove(subs.get(i).getId());
			}
		} else {
			for (int i = 0; i < size; ++i) {
				if (!leafOnly){
					DownloadBean downloadBean = subs.get(i);
					if(downloadStates == null ||  (!downloadStates.containsKey(downloadBean.getId()))){
						selectedIds.add(subs.get(i).getId());
					}else if(downloadStates.get(downloadBean.getId()).getState() != DownLoadTaskState.COMPLETE.code){
						selectedIds.add(subs.get(i).getId());
					}
				}else{
					selectedIds.add(subs.get(i).getId());
				}
			}
		}
	}

	/**
	 * Inflates one row per call without attaching it to the parent, and wraps it in the holder
	 * type that bindItemView expects.
	 */
	public DownloadItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_download_holder, parent, false);
		return new DownloadItemViewHolder(v);
	}

	/**
	 * Leaves select mode and clears every selection; the redraw done by selectAll hides the
	 * checkboxes.
	 */
	public void exitSelectMode() {
		selectable = false;
		selectAll(false);
	}

	public interface SelectionListener {
		void onSelectionChanged(HashSet<Long> selectedIds);
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void bindItemView(final Node node, final DownloadItemViewHolder holder,
			final int position) {
		final DownloadBean data = (DownloadBean) node.getData();
		// The indent is one x45 step per level plus one: level 0 gets 1 × x45 and level 2 gets 3 ×
		// x45.
		int itemLayoutLeftMargin = DimensionUtil.getDimensionOffset(R.dimen.x45) * (node.getLevel() + 1);
		// Each row gets its own LayoutParams, with its margin set just before setLayoutParams.
		RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.leftMargin = itemLayoutLeftMargin;
		holder.itemLayout.setLayoutParams(itemLayoutParams);
		holder.titleView.setText(data.getCategoryName());
		// Level-0 rows and non-leaf rows use 17sp bold; only leaves below level 0 use 15sp normal,
		// so a level-0 leaf still shows bold.
		if (node.getLevel() == 0) {
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} else {
			if (node.isLeaf()) {
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			} else {
				holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}

		// The listener is set again on every bind because holders are recycled. Only leaf rows
		// pass the click on, using the position captured at bind time.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (node.isLeaf()) {
					if (leafClickListener != null) {
						leafClickListener.onLeafNodeClick(view, node, position);
					}
				}
			}
		});

		holder.titleView.setText(data.getCategoryName());
		if (selectable) {
			// 如果可以多选
			if (disabledIds != null && disabledIds.contains(data.getId())) {
				// 禁用
				holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				// 可用
				holder.checkBox.setVisibility(View.VISIBLE);
				if (selectedIds.contains(data.getId())) {
					// 已选中
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			// Order matters: the beans are toggled before the ancestors are recomputed, because
			// refreshParentSelection reads the children's new state. The full redraw then updates
			// every checkbox the toggle touched, not just this row.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (data.getPid() > 0) {
						toggleBeanSelection(data);
						refreshParentSelection(data.getPid());
					} else {
						toggleBeanSelection(data);
					}
					notifyDataSetChanged();
					if (selectionListener != null) {
						selectionListener.onSelectionChanged(selectedIds);
					}
				}
			});
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
		}

        // Cleared first so a recycled holder does not keep the previous row's status. It stays
        // blank when the bean has no entry in the state map or its state matches no branch below.
        holder.stateView.setText("");

        // With leafOnly false, non-leaf rows leave the size blank; leaf rows, and every row when
        // leafOnly is true, show the bean's size string.
        if(!node.isLeaf() && !this.leafOnly) {
            holder.sizeView.setText("");
        }else{
            holder.sizeView.setText(data.getSize());
        }
		
		int state;
		int updateState;
		// Only beans present in the download state map get a status and the checkbox override; the
		// others keep the blank text and the checkbox set above.
		if(downloadStates != null && downloadStates.get(data.getId()) != null){
			state = downloadStates.get(data.getId()).getState();
			updateState = downloadStates.get(data.getId()).getUpdateState();
			// When leafOnly is false, completed items hide their checkbox. This runs after the
			// selectable branch; unfinished items show a checkbox only in select mode when the
			// row is not disabled.
			if(!this.leafOnly){
				if(state == DownLoadTaskState.COMPLETE.code ){
					holder.checkBox.setVisibility(View.INVISIBLE);
				}else if(selectable && (disabledIds == null || !disabledIds.contains(data.getId()))){
					holder.checkBox.setVisibility(View.VISIBLE);
				}
			}
			// The update flag selects the update wording for the same task states; any other state
			// leaves the text blank.
			if(updateState  == DownLoadTaskState.UPDATE.code){
				if(state == DownLoadTaskState.WAIT.code){
					Log.d("DownloadCaluateService", "等待更新");
					holder.stateView.setText("等待更新");
				}else if(state == DownLoadTaskState.STARTED.code){
                    holder.stateView.setText("更新中");
				}else if(state == DownLoadTaskState.PAUSED.code){
					Log.d("DownloadCaluateService", "暂停");
					holder.stateView.setText("更新暂停");
				}else if(state == DownLoadTaskState.ERROR.code){
					Log.d("DownloadCaluateService", "下载错误");
					holder.stateView.setText("更新失败");
				}else if(state == DownLoadTaskState.COMPLETE.code){
					Log.d("DownloadCaluateService", "已缓存");
					holder.stateView.setText("已缓存");
				}

			}else{
				// In this path STARTED shows the progress cut to a whole percentage, so 42.7
				// becomes "42%".
				if(state == DownLoadTaskState.WAIT.code){
					Log.d("DownloadCaluateService", "等待中");
					holder.stateView.setText("等待中");
				}else if(state == DownLoadTaskState.STARTED.code){
					//下载中
					holder.stateView.setText((int)downloadStates.get(data.getId()).getProgress() + "%");
				}else if(state == DownLoadTaskState.PAUSED.code){
					Log.d("DownloadCaluateService", "暂停");
					holder.stateView.setText("暂停");
				}else if(state == DownLoadTaskState.ERROR.code){
					Log.d("DownloadCaluateService", "下载错误");
					holder.stateView.setText("下载错误");
				}else if(state == DownLoadTaskState.COMPLETE.code){
					Log.d("DownloadCaluateService", "已缓存");
					holder.stateView.setText("已缓存");
				}
			}
			
		}
		

	}

	/**
	 * Stores the set by reference; null is allowed because bindItemView checks for it. The redraw
	 * applies the new checkbox visibility.
	 */
	public void setDisabledIds(HashSet<Long> disabledIds) {
		this.disabledIds = disabledIds;
		notifyDataSetChanged();
	}
	
	/**
	 * Stores the caller's map by reference, so later changes to it appear on the next bind; the
	 * redraw applies them now.
	 */
	public void setDownloadStates(ConcurrentHashMap<Long, DownloadLeafNode> downloadStates){
		this.downloadStates = downloadStates;
		notifyDataSetChanged();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live set, so changes made by the caller alter the adapter's selection.
	 */
	public HashSet<Long> getSelectedIds() {
		return selectedIds;
	}

	/**
	 * Selecting adds the id of every bean in the flat list, skipping COMPLETE beans when leafOnly
	 * is false. Deselecting clears the whole set, including ids that are not in the list. The
	 * redraw runs even when dataList is null.
	 */
	public void selectAll(boolean selectAll) {
		if (dataList != null) {
			int size = dataList.size();
			if (selectAll) {
				for (int i = 0; i < size; ++i) {
					if (leafOnly){
						selectedIds.add(dataList.get(i).getId());
					}else{
						DownloadBean downloadBean = dataList.get(i);
						if(downloadStates != null && downloadStates.containsKey(downloadBean.getId()) ){
							if(downloadStates.get(downloadBean.getId()).getState() != DownLoadTaskState.COMPLETE.code){
								selectedIds.add(downloadBean.getId());
							}
						}else{
							selectedIds.add(downloadBean.getId());
						}
					}
				}
			} else {
				selectedIds.clear();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Keeps only the selected ids still present in the new data, then reports the result. Removals
	 * are gathered in a separate set first, because removing from selectedIds while iterating it
	 * would throw ConcurrentModificationException. Example: selected {1, 2, 5} with new ids {1, 2,
	 * 3} leaves {1, 2}, and a null list removes them all.
	 */
	@Override
	public void setDates(List datas) {
		super.setDates(datas);
		dataList = datas;
		int size = dataList != null ? dataList.size() : 0;
		HashSet<Long> dataIds = new HashSet<Long>();
		for (int i = 0; i < size; ++i) {
			dataIds.add(((DownloadBean) dataList.get(i)).getId());
		}

		int selectionSize = selectedIds != null ? selectedIds.size() : 0;
		HashSet<Long> unselect = new HashSet<Long>();
		for (Long id : selectedIds) {
			if (!dataIds.contains(id)) {
				unselect.add(id);
			}
		}
		for (Long id : unselect) {
			selectedIds.remove(id);
		}
		if (selectionListener != null) {
			selectionListener.onSelectionChanged(selectedIds);
		}
	}

	public List<DownloadBean> getDataList() {
		return dataList;
	}
	
	public ConcurrentHashMap<Long, DownloadLeafNode> getDownloadStates() {
		return downloadStates;
	}


	@Override
	public void onLeafNodeClick(View view, Node node, int position) {
		
	}

	@Override
	public void onLeafNodeLongClick(View view, Node node, int position) {

	}

	/**
	 * The stored listener is the one that leaf row clicks in bindItemView call.
	 */
	@Override
	public void setOnLeafNodeClickListener(OnLeafNodeClickListener listener) {
		leafClickListener = listener;
	}
	
	/**
	 * The cast holds because onCreateViewHolder creates only DownloadItemViewHolder rows.
	 */
	@Override
	public void onBindViewHolder(Node node, TreeViewHolder holder, int position) {
		bindItemView(node, (DownloadItemViewHolder)holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}



}
