/*
 * A read-only bean for a feedback item. Its list holds nested CommentBeans of the same shape, so
 * one type serves both the feedback and its replies.
 */
package com.ixleria.koocet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One piece of feedback from the user, or one reply to it; a feedback holds its replies.
 */
public class CommentBean implements Serializable {

    private String id;
    private String content;
    private String time;
    private List<CommentBean> list;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public List<CommentBean> getList() {
        return list;
    }
}
