/*
 * Feeds an ExpandableListView with a two-level comment thread. Each CommentBean in comments is a
 * group, and the beans returned by its getList() are that group's children, shown as replies.
 * Group and child rows inflate the same item_fb_reply layout and share one ViewHolder, so each
 * binding shows one half and hides the other: the user's comment for groups, the reply for
 * children. Unless the adapter was built with hideDeleteButton, each row's delete icon carries its
 * bean as the view tag and forwards clicks to the listener set through setDeleteClickListener.
 */
package com.ixleria.koocet.ui.activity.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.koocet.bean.CommentBean;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * This is the caller's list itself; when it is null, the count methods report zero groups and
     * getGroup returns null.
     */
    private ArrayList<CommentBean> comments = null;
    /**
     * When true, every row hides its delete icon and each group row after the first shows a
     * divider.
     */
    private boolean hideDeleteButton = false;
    /**
     * Receives delete-icon clicks. It may be null or set after rows are bound, because each click
     * checks it at tap time.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Read once in the constructor, so an avatar changed later is not seen by this adapter.
     */
    private String portraitUrl;

    public CommentAdapter(Context context, ArrayList<CommentBean> items, boolean hide_delete_button) {
        this.comments = items;
        this.context = context;
        this.hideDeleteButton = hide_delete_button;

        portraitUrl = App.getInstance().getSettings().getUserAvatar();
    }

    public void setDeleteClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no groups, the group is null or the group has no reply list.
        if (comments == null || comments.get(groupPosition) == null || comments.get(groupPosition).getList() == null) {
            return null;
        }
        return (CommentBean) comments.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup viewGroup) {

        CommentBean reply = (CommentBean) comments.get(groupPosition)
                .getList().get(childPosition);
        // A new row is inflated only when no view is offered for reuse. Either way, every field
        // below is set, because a reused view may still carry another row's visibility and tags.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fb_reply, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            //用户的
            viewHolder.adviceLayout = (RelativeLayout) convertView.findViewById(R.id.fb_user_advice);
            viewHolder.adviceContent = (TextView) convertView.findViewById(R.id.fb_user_advice_content);
            viewHolder.adviceDate = (TextView) convertView.findViewById(R.id.fb_user_advice_date);
            viewHolder.userPortrait = (ImageView) convertView.findViewById(R.id.user_portrait);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            //回复的
            viewHolder.adminReplyLayout = (RelativeLayout) convertView.findViewById(R.id.fb_admin_reply);
            viewHolder.adminReplyContent = (TextView) convertView.findViewById(R.id.fb_advice_reply_content);
            viewHolder.adminReplyDate = (TextView) convertView.findViewById(R.id.fb_advice_reply_date);
            viewHolder.adminPortrait = (ImageView) convertView.findViewById(R.id.admin_portrait);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.user_deleteImg);
            convertView.setTag(viewHolder);
        }


        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Child rows show only the reply half of the layout and never a divider.
        holder.adviceLayout.setVisibility(View.GONE);
        holder.adminReplyLayout.setVisibility(View.VISIBLE);
        holder.adminReplyContent.setText(reply.getContent());
        holder.adminReplyDate.setText(reply.getTime());

        holder.dividerView.setVisibility(View.GONE);

        if (hideDeleteButton) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // The bean goes on the icon's tag so the shared listener can read it back with
            // v.getTag() and tell which reply was tapped.
            holder.deleteButton.setTag(reply);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero for a null list, a null group or a null reply list; otherwise returns the
        // reply count.
        if (comments == null || comments.get(groupPosition) == null || comments.get(groupPosition).getList() == null) {
            return 0;
        }
        return comments.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when there is no comment list.
        return comments == null ? null : (CommentBean) comments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        CommentBean item = (CommentBean) comments.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_fb_reply, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            //用户的
            viewHolder.adviceLayout = (RelativeLayout) convertView.findViewById(R.id.fb_user_advice);
            viewHolder.adviceContent = (TextView) convertView.findViewById(R.id.fb_user_advice_content);
            viewHolder.adviceDate = (TextView) convertView.findViewById(R.id.fb_user_advice_date);
            viewHolder.userPortrait = (ImageView) convertView.findViewById(R.id.user_portrait);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            //回复的
            viewHolder.adminReplyLayout = (RelativeLayout) convertView.findViewById(R.id.fb_admin_reply);
            viewHolder.adminReplyContent = (TextView) convertView.findViewById(R.id.fb_advice_reply_content);
            viewHolder.adminReplyDate = (TextView) convertView.findViewById(R.id.fb_advice_reply_date);
            viewHolder.adminPortrait = (ImageView) convertView.findViewById(R.id.admin_portrait);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.user_deleteImg);
            convertView.setTag(viewHolder);
        }


        ViewHolder holder = (ViewHolder) convertView.getTag();

        // With delete icons hidden, the divider separates groups: group 0 shows none, while group
        // 2 shows one. With delete icons shown, no group row gets a divider.
        if (hideDeleteButton) {
            holder.deleteButton.setVisibility(View.GONE);
            if (groupPosition == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.dividerView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            // As with replies, the tag carries the bean so the shared delete listener knows which
            // comment was tapped.
            holder.deleteButton.setTag(item);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
        }

        // Group rows show only the user's half of the layout.
        holder.adminReplyLayout.setVisibility(View.GONE);
        holder.adviceLayout.setVisibility(View.VISIBLE);
        holder.adviceContent.setText(item.getContent());
        holder.adviceDate.setText(item.getTime());

        // When the avatar URL is empty, no image is loaded into userPortrait.
        if (!StringUtils.isEmpty(portraitUrl)) {
            CommonUtils.displayImage(portraitUrl, holder.userPortrait, CommonUtils.buildDisplayOptions(), context);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false because ids are positions and change whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows can't be selected; only their delete icon reacts to taps.
        return false;
    }

    /**
     * One holder type covers both halves of item_fb_reply, so group and child rows can share the
     * same inflated view structure.
     */
    static class ViewHolder {
        public RelativeLayout adviceLayout;
        public TextView adviceContent;
        public TextView adviceDate;
        public ImageView userPortrait;
        public View dividerView;
        public RelativeLayout adminReplyLayout;
        public TextView adminReplyContent;
        public TextView adminReplyDate;
        public ImageView adminPortrait;
        public ImageView deleteButton;
    }
}
