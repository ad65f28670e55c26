package com.ixleria.koocet.widget.treehelp.utils;

import com.ixleria.koocet.widget.treehelp.model.Node;

import java.util.Comparator;

public class NodeSort implements Comparator<Node> {

    @Override
    public int compare(Node o1, Node o2) {
        int resultInt = 0;
        // Nodes are grouped by pId first, so siblings stay together and are ordered by sortId,
        // ascending; the order between parent groups is consistent but not meaningful.
        String o1_pId = String.valueOf(o1.getpId());
        String o2_pId = String.valueOf(o2.getpId());
        resultInt = o1_pId.compareTo(o2_pId);
        if (resultInt == 0) {
            int o1_sortId = o1.getSortId();
            int o2_sortId = o2.getSortId();
            if (o2_sortId > o1_sortId) {
                resultInt = -1;
            } else if (o2_sortId == o1_sortId) {
                resultInt = 0;
            } else {
                resultInt = 1;
            }
        }
        return resultInt;
    }
}
