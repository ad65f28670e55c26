/*
 * Abstract presenter for a CommentCallback view, declaring comment submission and paged loading by
 * target id, target type, page and page size.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.CommentCallback;

public abstract class CommentPresenter extends BasePresenter<CommentCallback> {

    public abstract void submitComment(String targetId,String body);

    public abstract void loadComments(String targetId,String targetType,int page,int pageSize);
}
