/*
 * A response bean carrying the menu's root DownloadBean nodes under obj; each root holds its own
 * subtree.
 */
package com.ixleria.koocet.bean;

import java.util.ArrayList;

/**
 * The download menu of a CET type: its top-level nodes.
 */
public class DownloadBeanWraper extends ResponseBean {

    private ArrayList<DownloadBean> obj;

    public ArrayList<DownloadBean> getObj() {
        return obj;
    }
}
