/*
 * Shows a study summary taken from the "study_history" extra, and sends each of three buttons to
 * its screen: the vocabulary home, the mock index or the video list. Every destination receives
 * the unpaid goods id and product id from that same history. When the history or its obj is
 * missing, both ids are empty strings.
 */
package com.ixleria.koocet.ui.activity.selfstudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.activity.practice.VocabularyHomeActivity;
import com.mihkoolearn.koocet.R;

/**
 * The bought self-study course: the study record, and the paid vocabulary, mock exams and video
 * lessons.
 */
public class SelfStudyActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The history may be null or may hold a null obj, so every read below checks both.
     */
    private StudyHistory studyHistory;

    @Override
    public int getLayoutId() {
        return R.layout.activity_self_study;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.self_study);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studyHistory = (StudyHistory) getIntent().getSerializableExtra("study_history");
        // Without a history, the summary view keeps the text from the layout.
        if (studyHistory != null && studyHistory.getObj() != null) {
            ((TextView) findViewById(R.id.study_summary_tv)).setText(getString(R.string.study_summary,
                    studyHistory.getObj().getStudyDays(), studyHistory.getObj().getWordProgress()));
        }
        findViewById(R.id.self_vocabulary_btn).setOnClickListener(this);
        findViewById(R.id.self_mock_btn).setOnClickListener(this);
        findViewById(R.id.self_video_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The ids become strings by concatenation. If the history is missing, both ids are "".
        String goodsId = studyHistory == null || studyHistory.getObj() == null ? "" : studyHistory.getObj().getNotfreeGoodsId() + "";
        String productId = studyHistory == null || studyHistory.getObj() == null ? "" : studyHistory.getObj().getNotfreeProductId() + "";
        Intent intent;
        if (v.getId() == R.id.self_vocabulary_btn) {
            // isBuy falls back to 0 when there is no history. The history object is passed on as
            // it is, possibly null.
            intent = new Intent(this, VocabularyHomeActivity.class).putExtra("isBuy", studyHistory == null || studyHistory.getObj() == null ? 0 : studyHistory.getObj().getIsBuy())
                    .putExtra("study_history", studyHistory);
        } else if (v.getId() == R.id.self_mock_btn) {
            // The mock and video screens both get the query type "2", but under different extra
            // names, "query_type" and "queryType", each matching what that screen reads.
            intent = new Intent(this, MockIndexActivity.class).putExtra("query_type", "2");
        } else {
            intent = new Intent(this, VideoGridListActivity.class).putExtra("queryType", "2");
        }
        // These extras are added last, so all three branches carry the same goods and product ids.
        startActivity(intent.putExtra("goods_id", goodsId).putExtra("product_id", productId));
    }
}
