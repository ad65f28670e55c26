/*
 * Turns a flat list of annotated items into a tree of Nodes and shows the currently open part of
 * it as a flat list. buildTree reads each item's id, name and parent id by reflection, links
 * children to parents and sets the first expansion. refreshVisible then flattens the open nodes
 * into visible, which backs item count and binding. Each expand or collapse rebuilds visible.
 */
package com.ixleria.koocet.widget.treehelp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixleria.koocet.widget.treehelp.adapter.holder.TreeViewHolder;
import com.ixleria.koocet.widget.treehelp.annotation.NodeId;
import com.ixleria.koocet.widget.treehelp.annotation.NodeName;
import com.ixleria.koocet.widget.treehelp.annotation.NodeParent;
import com.ixleria.koocet.widget.treehelp.model.Node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over a tree: the data items (whose @NodeId, @NodeName and @NodeParent
 * fields tell the tree) become Nodes, expanded down to defaultExpandLevel; a tap on a branch opens
 * or closes it, a tap on a leaf goes to the OnLeafNodeClickListener.
 */
public abstract class TreeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLeafNodeClickListener {
        void onLeafNodeClick(View view, Node node, int position);

        void onLeafNodeLongClick(View view, Node node, int position);
    }

    protected LayoutInflater mInflater;
    private final int defaultExpandLevel;
    private final List<Node> roots = new ArrayList<>();
    /**
     * Display order: each root followed by its visible descendants; RecyclerView positions index
     * into this list.
     */
    private final List<Node> visible = new ArrayList<>();
    private OnLeafNodeClickListener leafClickListener;

    public TreeRecyclerViewAdapter(Context context, List datas, int defaultExpandLevel) {
        this.mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        buildTree(datas);
    }

    /**
     * Replaces the whole tree with new nodes, so the current expansion state is lost.
     */
    public void setDates(List datas) {
        buildTree(datas);
    }

    /** Not overridable: the constructor runs it before a subclass has its fields. */
    private void buildTree(List datas) {
        roots.clear();
        // Identity map, so two items that are equals() to each other still get separate nodes.
        Map<Object, Node> nodes = new IdentityHashMap<>();
        Map<Long, Node> nodesById = new HashMap<>();
        if (datas != null) {
            for (Object data : datas) {
                // Every item needs a numeric @NodeId field, and its @NodeName field is cast to
                // String.
                Node node = new Node(((Number) read(data, NodeId.class)).longValue(), 0, 0, (String) read(data, NodeName.class));
                node.setData(data);
                nodes.put(data, node);
                // When two items share an id, children attach to the later one.
                nodesById.put(node.getId(), node);
            }
            // A second pass, run after all nodes exist, lets an item name a parent that comes
            // later in the list: B with parent 1 placed before A with id 1 still ends up under A.
            // A missing, non-numeric or unknown parent id makes the item a root.
            for (Object data : datas) {
                Object parentId = read(data, NodeParent.class);
                Node parent = parentId instanceof Number ? nodesById.get(((Number) parentId).longValue()) : null;
                if (parent == null) {
                    roots.add(nodes.get(data));
                } else {
                    nodes.get(data).setParent(parent);
                }
            }
        }
        // Runs only after every parent link is made, so getLevel() is read on the finished tree;
        // with defaultExpandLevel 1, only nodes at level 0 start expanded.
        for (Node node : nodes.values()) {
            node.setExpand(node.getLevel() < defaultExpandLevel);
        }
        refreshVisible();
    }

    private static Object read(Object data, Class<? extends java.lang.annotation.Annotation> marker) {
        // Walks from the item's class up through its superclasses and returns the first field
        // carrying the annotation, or null if none does.
        for (Class<?> type = data.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getAnnotation(marker) != null) {
                    try {
                        field.setAccessible(true);
                        return field.get(data);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    private void refreshVisible() {
        visible.clear();
        for (Node root : roots) {
            visible.add(root);
            visible.addAll(root.getVisibleChildrenNode());
        }
        notifyDataSetChanged();
    }

    public void setOnLeafNodeClickListener(OnLeafNodeClickListener listener) {
        this.leafClickListener = listener;
    }

    public abstract void onBindViewHolder(Node node, TreeViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Node node = visible.get(position);
        TreeViewHolder treeHolder = (TreeViewHolder) holder;
        // Replaced on every bind because a holder can be reused for another node; the handler
        // keeps the node bound now.
        treeHolder.setOnViewHolderListener(new TreeViewHolder.OnViewHolderListener() {
            public void onItemClick(View v, int pos) {
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refreshVisible();
                } else if (leafClickListener != null) {
                    leafClickListener.onLeafNodeClick(v, node, pos);
                }
            }

            public void onItemLongClick(View v, int pos) {
                if (node.isLeaf() && leafClickListener != null) {
                    leafClickListener.onLeafNodeLongClick(v, node, pos);
                }
            }
        });
        onBindViewHolder(node, treeHolder, position);
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }
}
