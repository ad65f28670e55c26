/*
 * Shows the user's feedback threads and keeps them current. onCreate loads the first page and
 * sends the read marker for the replies, and every change, sending new feedback or removing one,
 * loads the list again. Three presenters each carry one kind of request and report back through
 * one of the implemented callbacks; all are attached with this activity in both roles.
 */
package com.ixleria.koocet.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixleria.koocet.bean.CommentBean;
import com.ixleria.koocet.bean.CommentBeanWraper;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.personal.adapter.CommentAdapter;
import com.ixleria.koocet.ui.presenter.impl.ActionPresenterImpl;
import com.ixleria.koocet.ui.presenter.impl.CommentPresenterImpl;
import com.ixleria.koocet.ui.presenter.impl.ResponsePresenterImpl;
import com.ixleria.koocet.ui.view.CommentCallback;
import com.ixleria.koocet.ui.view.Refreshable;
import com.ixleria.koocet.ui.view.SimpleCallback;
import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;

/**
 * Help and feedback: the user's feedback with the replies to it (opening the screen marks the
 * replies read), sending new feedback, removing one, and the online chat.
 */
public class HelpFeedbackActivity extends BaseFragmentActivity implements CommentCallback, Refreshable,
        SimpleCallback, View.OnClickListener {

    /**
     * Created with the activity, attached in onCreate and detached in onDestroy.
     */
    private final CommentPresenterImpl commentPresenter = new CommentPresenterImpl();
    private final ActionPresenterImpl readPresenter = new ActionPresenterImpl();
    private final ResponsePresenterImpl sendPresenter = new ResponsePresenterImpl();
    private ExpandableListView list;
    private EditText input;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_feedback;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.help_feedback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = (ExpandableListView) findViewById(R.id.feedback_list);
        input = (EditText) findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(this);
        findViewById(R.id.online_service).setOnClickListener(this);
        commentPresenter.attach(this, this);
        readPresenter.attach(this, this);
        sendPresenter.attach(this, this);
        loadFeedback();
        // Only the sid is sent; completion arrives at refresh, which stores the read flag in the
        // settings.
        readPresenter.deleteComment(App.getInstance().getSettings().getSid());
    }

    private void loadFeedback() {
        // Always page 1 with 20 items, for the current CET type sent as a string, e.g. 4 becomes
        // "4"; no later page is requested here.
        commentPresenter.loadComments(App.getInstance().getSettings().getSid(),
                App.getInstance().getSettings().getCetType() + "", 1, 20);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.online_service) {
            startActivity(new Intent(this, OnLineKeFuActivity.class));
        } else if (v.getId() == R.id.feedback_send) {
            String content = input.getText().toString().trim();
            // Trimmed first, so feedback made only of whitespace is rejected with a toast and
            // never sent.
            if (StringUtils.isEmpty(content)) {
                showToast(R.string.feedback_empty);
                return;
            }
            // Sends sid, CET type and the text; success comes back through onPasswordChanged.
            sendPresenter.changePassword(App.getInstance().getSettings().getSid(),
                    App.getInstance().getSettings().getCetType() + "", content);
        } else if (v.getTag() instanceof CommentBean) {
            commentPresenter.submitComment(App.getInstance().getSettings().getSid(), ((CommentBean) v.getTag()).getId());
        }
    }

    @Override
    public void showComments(CommentBeanWraper comments) {
        // A null list becomes an empty one, so the adapter and the loop below always get a list.
        ArrayList<CommentBean> items = comments.getObj() == null ? new ArrayList<CommentBean>() : comments.getObj();
        // A new adapter is set on every load, replacing all previous rows.
        CommentAdapter adapter = new CommentAdapter(this, items, false);
        adapter.setDeleteClickListener(this);
        list.setAdapter(adapter);
        // Every group is expanded so each feedback shows its replies without a tap.
        for (int i = 0; i < items.size(); i++) {
            list.expandGroup(i);
        }
    }

    /** A feedback was removed. */
    @Override
    public void onCommentSubmitted() {
        loadFeedback();
    }

    /** The replies were marked read. */
    @Override
    public void refresh() {
        App.getInstance().getSettings().setAdviceReplyRead(true);
    }

    /** The new feedback was sent. */
    @Override
    public void onPasswordChanged() {
        input.setText("");
        loadFeedback();
    }

    @Override
    protected void onDestroy() {
        commentPresenter.detach();
        readPresenter.detach();
        sendPresenter.detach();
        super.onDestroy();
    }
}
