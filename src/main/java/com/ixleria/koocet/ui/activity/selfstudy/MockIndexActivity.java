/*
 * Loads the exam list through MockIndexPresenterImpl, which calls back showMockIndex, and shows it
 * with ExamListAdapter. A locked exam opens SelfStudyLockedActivity. Any other exam is remembered
 * in openedExam and opened for a result. When the result returns, whatever its code,
 * submitMockAnswer is sent for the remembered exam and the field is cleared.
 */
package com.ixleria.koocet.ui.activity.selfstudy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ixleria.koocet.bean.MockIndexInfoV102;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.selfstudy.adapter.ExamListAdapter;
import com.ixleria.koocet.ui.presenter.impl.MockIndexPresenterImpl;
import com.ixleria.koocet.ui.view.MockIndexCallback;
import com.mihkoolearn.koocet.R;

import java.util.ArrayList;

/**
 * The mock exams of a product (extras query_type, product_id, goods_id); an exam opens in
 * ExamActivity, and coming back from it records the exam as done. A locked exam (isVisual 0)
 * opens the purchase screen instead.
 */
public class MockIndexActivity extends BaseFragmentActivity implements MockIndexCallback,
        ExamListAdapter.OnExamClickListener {

    /**
     * This request code identifies the return from ExamActivity in onActivityResult.
     */
    private static final int REQUEST_EXAM = 1;

    private final MockIndexPresenterImpl presenter = new MockIndexPresenterImpl();
    /**
     * Holds the exam most recently opened and not yet recorded. It is null between visits.
     */
    private MockIndexInfoV102.ObjBean.ExamsBean openedExam;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mock_index;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.mock_exam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.attach(this, this);
        presenter.loadMockIndex(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "",
                getIntent().getStringExtra("query_type"), getIntent().getStringExtra("product_id"),
                getIntent().getStringExtra("goods_id"));
    }

    @Override
    public void showMockIndex(MockIndexInfoV102 mockIndex) {
        // A null obj gives an empty list. Otherwise the exams are passed to the adapter unchanged.
        ExamListAdapter adapter = new ExamListAdapter(this, mockIndex.getObj() == null
                ? new ArrayList<MockIndexInfoV102.ObjBean.ExamsBean>() : mockIndex.getObj().getExams());
        adapter.setListener(this);
        ((ListView) findViewById(R.id.exam_list)).setAdapter(adapter);
    }

    @Override
    public void onExamClick(MockIndexInfoV102.ObjBean.ExamsBean exam) {
        // A locked exam never reaches openedExam, so returning from the purchase screen records
        // nothing.
        if (exam.getIsVisual() == 0) {
            startActivity(new Intent(this, SelfStudyLockedActivity.class));
            return;
        }
        openedExam = exam;
        // The exam is opened for a result only so that its return can be noticed. ExamActivity
        // sets no result, so the result code is never checked.
        startActivityForResult(new Intent(this, ExamActivity.class).putExtra("url", exam.getUrl()), REQUEST_EXAM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check skips a return when no exam is remembered. This happens, for example,
        // after the activity is recreated, because the field is not saved.
        if (requestCode == REQUEST_EXAM && openedExam != null) {
            // The product id comes from this screen's own extras, and the exam id is turned into a
            // string.
            presenter.submitMockAnswer(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getCetType() + "",
                    getIntent().getStringExtra("product_id"), openedExam.getId() + "");
            // This visit is recorded; the next exam opened is a visit of its own, whenever this
            // reply arrives.
            openedExam = null;
        }
    }

    /**
     * Nothing follows a stored record; the list is not reloaded.
     */
    @Override
    public void onAnswerSubmitted() {
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }
}
