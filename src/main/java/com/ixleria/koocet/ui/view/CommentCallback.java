/*
 * Receives loaded comments and is told when a comment submission succeeded.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.CommentBeanWraper;

public interface CommentCallback {
    void showComments(CommentBeanWraper comments);

    void onCommentSubmitted();
}
