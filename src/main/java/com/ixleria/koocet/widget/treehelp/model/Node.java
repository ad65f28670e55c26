/*
 * Tree node holding a parent link, its own list of children, an arbitrary data payload, a name,
 * ids, a sort key, an expand flag and a divider flag. Depth is computed by walking parent links,
 * and collapsing cascades down the whole subtree. getVisibleChildrenNode flattens the subtree in
 * pre-order, descending only into expanded nodes, which gives the rows a collapsible list shows
 * beneath this node.
 */
package com.ixleria.koocet.widget.treehelp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点
 */
public class Node {

    /**
     * 父级节点
     */
    private Node parent;
    /**
     * 子节点
     */
    private List<Node> children;
    /**
     * 数据
     */
    private Object data;
    /**
     * 名称
     */
    private String name;
    /**
     * 是否展开
     */
    private boolean isExpand;
    /**
     * id
     */
    private long id;
    /**
     * parent id
     */
    private long pId;
    /**
     * 排序
     */
    private int sortId;

    /**
     * 隐藏分割线
     */
    private boolean isHideDivider;

    public Node() {
        this.pId = 0;
        this.sortId = 0;
        this.isExpand = false;
        children = new ArrayList<>();
    }

    public Node(long id, long pId, int sortId, String name) {
        this.id = id;
        this.pId = pId;
        this.sortId = sortId;
        this.name = name;
        this.isExpand = false;
        children = new ArrayList<>();
    }


    public boolean isHideDivider() {
        return isHideDivider;
    }

    public void setHideDivider(boolean hideDivider) {
        isHideDivider = hideDivider;
    }

    /**
     * 获取级别 级别可以用来做相应左边距
     */
    public int getLevel() {
        // Recomputed on each call by walking up the parents: a child of a root returns 1, its
        // child 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 设置展开(状态)，收起时同时收起所有子节点
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        // Only collapsing cascades; expanding leaves the descendants' flags unchanged, so after an
        // earlier collapse they reappear collapsed.
        if (!expand) {
            for (Node node : children) {
                node.setExpand(expand);
            }
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    public long getId() {
        return id;
    }

    public long getpId() {
        return pId;
    }

    public int getSortId() {
        return sortId;
    }

    public List<Node> getChildren() {
        return children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        // Appends this node to the parent's children before linking back; each call appends again,
        // and a null parent throws NullPointerException.
        parent.getChildren().add(this);
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /**
     * 是否为根节点
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * 是否是叶子节点
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }


    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Pre-order: each node is added before its children, which are visited only when it is
     * expanded; e.g. expanded B with child C, then D, gives B, C, D.
     */
    private static void getVisibleChildrenNode(List<Node> result, List<Node> children) {
        for (Node node : children) {
            result.add(node);
            if (node.isExpand()) {
                getVisibleChildrenNode(result, node.getChildren());
            }
        }
    }

    /**
     * 获取已经展开的子节点
     */
    public List<Node> getVisibleChildrenNode() {
        List<Node> result = new ArrayList<>();
        // A collapsed node yields an empty list, and the node itself is never part of the result.
        if (isExpand()) {
            getVisibleChildrenNode(result, getChildren());
        }
        return result;
    }
}
