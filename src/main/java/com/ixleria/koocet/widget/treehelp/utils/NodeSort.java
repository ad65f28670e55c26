package com.ixleria.koocet.widget.treehelp.utils;

import com.ixleria.koocet.widget.treehelp.model.Node;

import java.util.Comparator;

public class NodeSort implements Comparator<Node> {

    @Override
    public int compare(Node o1, Node o2) {
        int resultInt = 0;
        // Nodes with different pIds compare as equal, so only siblings are ordered by sortId,
        // ascending; mixed lists keep no consistent cross-parent order.
        if (o1.getpId() == o2.getpId()) {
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
