/*
 * A response bean carrying the feedback items as an ArrayList of CommentBean under obj.
 */
package com.ixleria.koocet.bean;

import java.util.ArrayList;

/**
 * A page of the user's feedback, newest first.
 */
public class CommentBeanWraper extends ResponseBean {

    private ArrayList<CommentBean> obj;

    public ArrayList<CommentBean> getObj() {
        return obj;
    }
}
