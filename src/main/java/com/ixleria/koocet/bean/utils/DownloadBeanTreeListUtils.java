/*
 * Gives DownloadBean trees the generic tree-to-list conversion of TreeListConvertUtils, with a
 * wrapper that hides its reflective failures.
 */
package com.ixleria.koocet.bean.utils;

import com.ixleria.koocet.bean.DownloadBean;
import com.ixleria.koocet.widget.treehelp.utils.TreeListConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree-to-list conversion for download menus: treeToList also links each node to its parent.
 */
public class DownloadBeanTreeListUtils extends TreeListConvertUtils<DownloadBean> {

    public DownloadBeanTreeListUtils() {
        super(new DownloadBean());
    }

    /** The nodes and all their descendants, level by level. */
    public ArrayList<DownloadBean> changeTreeToLists(List<DownloadBean> roots) {
        try {
            // Passes a fresh ArrayList of the roots, so the caller's own list is not the one
            // handed to the conversion.
            return changeTreeToList(new ArrayList<>(roots));
        } catch (ReflectiveOperationException e) {
            // A reflective failure gives an empty list, so callers cannot tell it from having no
            // roots.
            return new ArrayList<>();
        }
    }
}
