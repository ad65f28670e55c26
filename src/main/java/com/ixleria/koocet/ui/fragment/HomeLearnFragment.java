/*
 * Home learning screen for the selected exam level, 4 or 6, showing study statistics and four
 * entry tiles. onActivityCreated creates the study-history presenter, requests history for the
 * stored sid and level, and registers apiReceiver. Each resume broadcasts the study-history
 * intent; any intent apiReceiver delivers reaches onIntentReceived, which requests history again.
 * onStudyHistoryLoaded stores the result, which every tile click requires. Each resume also syncs
 * the vocabulary cache: it reads the stored cache row for the user and level, sets the
 * cache-update flag in settings, and asks the vocabulary presenter for data newer than the cached
 * update date; saveVocabularyCache writes such data back and broadcasts cache_update. Picking a
 * level in CetTypeChooseActivity returns through onActivityResult with request code 0x1002.
 */
package com.ixleria.koocet.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.DownloadBeanWraper;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.bean.VocabularyCacheInfo;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.event.AppEventBus;
import com.ixleria.koocet.greendao.DownloadCacheJson;
import com.ixleria.koocet.greendao.DownloadCacheJsonDao;
import com.ixleria.koocet.receiver.ApiRequestReceiver;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.ui.CetTypeChooseActivity;
import com.ixleria.koocet.ui.activity.download.ProductClassify;
import com.ixleria.koocet.ui.activity.practice.VocabularyHomeActivity;
import com.ixleria.koocet.ui.activity.selfstudy.MockIndexActivity;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyActivity;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyLockedActivity;
import com.ixleria.koocet.ui.activity.selfstudy.VideoGridListActivity;
import com.ixleria.koocet.ui.presenter.StudyHistoryPresenter;
import com.ixleria.koocet.ui.presenter.VocabularyPresenter;
import com.ixleria.koocet.ui.presenter.impl.StudyHistoryPresenterImpl;
import com.ixleria.koocet.ui.presenter.impl.VocabularyPresenterImpl;
import com.ixleria.koocet.ui.view.DownloadCallback;
import com.ixleria.koocet.ui.view.StudyHistoryCallback;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.utils.ValueHolder;
import com.ixleria.koocet.utils.ValueLoader;
import com.mihkoolearn.koocet.R;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class HomeLearnFragment extends BaseFragment implements View.OnClickListener,
        ApiRequestReceiver.IntentCallback,DownloadCallback,StudyHistoryCallback {

    private RelativeLayout topHeadLayout;
    private RelativeLayout cetChooseLayout;
    private TextView cetChooseText;
    private View downloadButton;
    private TextView studyDaysText;
    private TextView countdownText;
    private TextView investTimeText;
    private RelativeLayout vocabularyLayout;
    private TextView vocabularyTitleText;
    private TextView vocabularyStatisticsText;
    private TextView vocabularyCountText;
    private RelativeLayout practiceLayout;
    private TextView practiceTitleText;
    private TextView practiceStatisticsText;
    private TextView practiceCountText;

    private RelativeLayout videoLayout;
    private TextView videoTitleText;
    private TextView videoStatisticsText;
    private TextView videoCountText;

    private RelativeLayout selfStudyLayout;
    private TextView selfStudyTitleText;
    private TextView selfStudyCountText;

    /**
     * Created with this fragment as its callback. It is registered in onActivityCreated and
     * unregistered in onDestroy.
     */
    private ApiRequestReceiver apiReceiver = new ApiRequestReceiver(this);

    private StudyHistoryPresenter studyHistoryPresenter;
    private VocabularyPresenter vocabularyPresenter;
    /**
     * Null until the first successful load; click handlers toast and stop while it is null.
     */
    private StudyHistory studyHistory;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_learn;
    }

    @Override
    protected void initViews() {
        topHeadLayout = (RelativeLayout) contentView.findViewById(R.id.top_head);
        cetChooseLayout = (RelativeLayout) contentView.findViewById(R.id.cet_choose_rl);
        cetChooseText = (TextView) contentView.findViewById(R.id.cet_choose_tv);

        downloadButton = contentView.findViewById(R.id.btn_download);
        studyDaysText = (TextView) contentView.findViewById(R.id.study_days_tv);
        countdownText = (TextView)contentView.findViewById(R.id.study_countdown_tv);
        investTimeText = (TextView) contentView.findViewById(R.id.study_invest_time_tv);

        // vocabulary
        vocabularyLayout = (RelativeLayout)contentView.findViewById(R.id.vocabullary_rl);
        vocabularyTitleText = (TextView) contentView.findViewById(R.id.vocabullary_title);
        vocabularyStatisticsText = (TextView) contentView.findViewById(R.id.vocabullary_statistics);
        vocabularyCountText = (TextView) contentView.findViewById(R.id.vocabullary_count_tv);

        // practice
        practiceLayout = (RelativeLayout) contentView.findViewById(R.id.practice_rl);
        practiceTitleText = (TextView) contentView.findViewById(R.id.practice_title);
        practiceStatisticsText = (TextView) contentView.findViewById(R.id.practice_statistics);
        practiceCountText = (TextView) contentView.findViewById(R.id.practise_count_tv);

        // video
        videoLayout = (RelativeLayout) contentView.findViewById(R.id.video_rl);
        videoTitleText = (TextView) contentView.findViewById(R.id.video_title);
        videoStatisticsText = (TextView) contentView.findViewById(R.id.video_statistics);
        videoCountText = (TextView) contentView.findViewById(R.id.video_count_tv);

        selfStudyLayout = (RelativeLayout) contentView.findViewById(R.id.self_study_rl);
        selfStudyTitleText = (TextView) contentView.findViewById(R.id.self_study_title);
        selfStudyCountText = (TextView) contentView.findViewById(R.id.self_study_count_tv);

        cetChooseLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        vocabularyLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        selfStudyLayout.setOnClickListener(this);

        // Only 4 and 6 are kept. Any other stored value, for example 5, is rewritten as 4 before
        // the texts are set, so later queries that branch on cetType == 4 read a valid level.
        int cetType = App.getInstance().getSettings().getCetType();
        if(cetType==6){
            resetTexts(6);
        }
        else if(cetType==4){
            resetTexts(4);
        }else{
            App.getInstance().getSettings().setCetType(4);
            resetTexts(4);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This creates studyHistoryPresenter, which onActivityResult uses directly. It stays set
        // until onDestroy clears it.
        loadStudyHistory();
        getActivity().registerReceiver(apiReceiver, ApiRequestReceiver.createIntentFilter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the level chooser's request (0x1002), with RESULT_OK and non-null data, is handled
        // here. Every other result goes straight to super.
        if (requestCode != 0x1002 || resultCode != Activity.RESULT_OK || data == null) {
            LogFacade.log("");
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // A missing extra gives -1, which falls to the final else and is only logged. For 4 or 6,
        // the switch broadcast is sent, the texts are reset, the level is saved, and history is
        // reloaded for the new level as the string "4" or "6".
        int param = data.getIntExtra("return_params", -1);
        Intent toSwitchIntent = new Intent();
        toSwitchIntent.setAction("koo_cet_type_switch");
        if (4 == param) {
            getActivity().sendBroadcast(toSwitchIntent);
            resetTexts(param);
            App.getInstance().getSettings().setCetType(param);
            studyHistoryPresenter.loadStudyHistory(App.getInstance().getSettings().getSid(), "4");
        }else if (6 == param) {
            getActivity().sendBroadcast(toSwitchIntent);
            resetTexts(param);
            App.getInstance().getSettings().setCetType(param);
            studyHistoryPresenter.loadStudyHistory(App.getInstance().getSettings().getSid(), "6");
        }else {
            LogFacade.log("");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the level selector and the tile titles. Called from initViews and after a level switch.
     */
    private void resetTexts(int cetType) {
        if(cetType==4){
            cetChooseText.setText("");
            vocabularyTitleText.setText(String.format(getStringOrEmpty(R.string.home_vocabulary_title),""));
        }
        else{
            cetChooseText.setText("");
        }
        vocabularyTitleText.setText("");
        practiceTitleText.setText("");
        videoTitleText.setText("");
        selfStudyTitleText.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download:
                break;
            case R.id.cet_choose_rl:
                // Launched for a result; 0x1002 is the request code that onActivityResult checks.
                Intent intent = new Intent(getContext(), CetTypeChooseActivity.class);
                startActivityForResult(intent,0x1002);
                break;
            case R.id.vocabullary_rl:
                // Every tile needs loaded history; without it a toast is shown and nothing opens.
                if(studyHistory==null){
                    ToastUtils.showToast(getContext(),"");
                    return;
                }
                Intent vocabularyIntent = new Intent(getActivity(), VocabularyHomeActivity.class);
                // The buy flag is sent on its own and the whole StudyHistory is sent as an extra,
                // so StudyHistory must be Serializable or Parcelable for this putExtra to compile.
                vocabularyIntent.putExtra("isBuy",studyHistory.getObj().getIsBuy());
                vocabularyIntent.putExtra("study_history",studyHistory);
                startActivity(vocabularyIntent);
                break;
            case R.id.practice_rl:
                if(studyHistory==null){
                    ToastUtils.showToast(getContext(),"");
                    return;
                }
                Intent mockPaperIntent = new Intent(getActivity(), MockIndexActivity.class);
                mockPaperIntent.putExtra("query_type","1");
                // Product and goods ids are sent as strings built by concatenation, for example 12
                // becomes "12".
                mockPaperIntent.putExtra("product_id",""+studyHistory.getObj().getFreeProductId());
                mockPaperIntent.putExtra("goods_id",""+studyHistory.getObj().getFreeGoodsId());
                startActivity(mockPaperIntent);
                break;
            case R.id.video_rl:
                if(studyHistory==null){
                    ToastUtils.showToast(getContext(),"");
                    return;
                }
                Intent intent1 = new Intent(getActivity(), VideoGridListActivity.class);
                if(studyHistory!=null){
                    intent1.putExtra("goods_id",""+studyHistory.getObj().getFreeGoodsId());
                    intent1.putExtra("queryType","1");
                    intent1.putExtra("product_id",""+studyHistory.getObj().getFreeProductId());
                    startActivity(intent1);
                }
                break;
            case R.id.self_study_rl:
                if(studyHistory==null){
                    ToastUtils.showToast(getContext(),"");
                    return;
                }
                Intent selfIntent = null;
                // An isBuy of 0 opens the locked self-study screen; any other value opens the full
                // one. Both get the history extra.
                if(studyHistory.getObj().getIsBuy()==0){
                    selfIntent = new Intent(getActivity(), SelfStudyLockedActivity.class);
                    selfIntent.putExtra("study_history",studyHistory);
                }
                else{
                    selfIntent = new Intent(getActivity(), SelfStudyActivity.class);
                    selfIntent.putExtra("study_history",studyHistory);
                }
                startActivity(selfIntent);
                break;
            default:
                Intent toSelfStudyIntent = new Intent(getActivity(), SelfStudyLockedActivity.class);
                startActivity(toSelfStudyIntent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onActivityCreated. The presenter is detached from
        // this view and dropped, so a later loadStudyHistory would build a new one.
        getActivity().unregisterReceiver(apiReceiver);
        if(studyHistoryPresenter!=null){
            studyHistoryPresenter.detach();
            studyHistoryPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * Adds nothing of its own; super.onPause unregisters the fragment from the event bus.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getContext()!=null){
            // Broadcasts the receiver's study-history intent; any intent apiReceiver then delivers
            // makes onIntentReceived request history again.
            getContext().sendBroadcast(ApiRequestReceiver.createStudyHistoryIntent());
        }

        // The buy status is pushed to the event bus only when a cached value exists for the
        // current sid and history is loaded: isBuy 1 gives true, any other value gives false. The
        // history used is the one already held when this runs.
        if(!StringUtils.isEmpty(AppEventBus.getCachedValue(App.getInstance().getSettings().getSid()))){
            if(this.studyHistory!=null && this.studyHistory.getObj()!=null){
                if(studyHistory.getObj().getIsBuy()==1){
                    AppEventBus.getInstance().setBuyStatus(true);
                }else{
                    AppEventBus.getInstance().setBuyStatus(false);
                }
            }
        }

        // Starts ApiService with the check_unread_reply extra on every resume.
        Intent getUnreadMsgIntent = new Intent(App.getInstance(), ApiService.class);
        getUnreadMsgIntent.putExtra("check_unread_reply","");
        App.getInstance().startService(getUnreadMsgIntent);

        // Runs on every resume, after the study-history broadcast.
        syncVocabularyCache();
    }

    private void loadStudyHistory() {
        // Created and attached once, with this fragment as both arguments, and then reused. The
        // level is sent as text, for example 6 becomes "6".
        if(studyHistoryPresenter==null){
            studyHistoryPresenter = new StudyHistoryPresenterImpl();
            studyHistoryPresenter.attach(this,this);
        }
        studyHistoryPresenter.loadStudyHistory(App.getInstance().getSettings().getSid(),App.getInstance().getSettings().getCetType()+"");
    }

    @Override
    public void onIntentReceived(Intent intent) {
        loadStudyHistory();
    }

    @Override
    public void onDownloadLoaded(DownloadBeanWraper downloadDetailBean) {

    }

    @Override
    public void onStudyHistoryLoaded(StudyHistory studyHistory) {
        // A null result is ignored, so the previous values and studyHistory stay on screen. Counts
        // are formatted into string resources. An isBuy of 1 shows the go-to-study text; any other
        // value shows the goods user count instead.
        if(studyHistory!=null){
            this.studyHistory = studyHistory;
            studyDaysText.setText(""+studyHistory.getObj().getStudyDays());
            countdownText.setText(""+studyHistory.getObj().getToExamDay());
            investTimeText.setText(""+studyHistory.getObj().getStudyTimes());

            vocabularyStatisticsText.setText(""+studyHistory.getObj().getWordProgress());
            vocabularyCountText.setText(String.format(getStringOrEmpty(R.string.home_vocabulary_per),studyHistory.getObj().getWordsUsersCount()+""));

            practiceCountText.setText(String.format(getStringOrEmpty(R.string.home_practice_per),studyHistory.getObj().getExamUsersCount()+""));
            practiceStatisticsText.setText(studyHistory.getObj().getExamProgress()+"");

            videoCountText.setText(String.format(getStringOrEmpty(R.string.home_video_per),studyHistory.getObj().getVideoUsersCount()+""));
            videoStatisticsText.setText(studyHistory.getObj().getVideoProgress()+"");

            if(1==studyHistory.getObj().getIsBuy()){
                selfStudyCountText.setText(getStringOrEmpty(R.string.home_goto_study));
            }else{
                selfStudyCountText.setText(String.format(getStringOrEmpty(R.string.home_selfstudy_per),studyHistory.getObj().getGoodsUsersCount()+""));
            }
        }
    }

    @Override
    public void saveVocabularyCache(final VocabularyCacheInfo cacheInfo) {
        // With no cacheInfo or no obj nothing is written, but cache_update is still broadcast, so
        // listeners hear about every call.
        if(cacheInfo==null || cacheInfo.getObj()==null){
            Intent sendBroadcastIntent = new Intent();
            sendBroadcastIntent.setAction("cache_update");
            App.getInstance().sendBroadcast(sendBroadcastIntent);
            return;
        }

        // The database write sits in getValue, which returns null, and the cache_update broadcast
        // sits in setValue.
        ValueLoader.loadAndApply(new ValueHolder() {
            @Override
            public Object getValue() {
                Gson gson = new Gson();
                final int cetType = cacheInfo.getObj().getType();
                DownloadCacheJsonDao downloadCacheJsonDao = App.getInstance().getDaoSession().getDownloadCacheJsonDao();
                QueryBuilder<DownloadCacheJson> builder = downloadCacheJsonDao.queryBuilder();
                // The classify id comes from the type inside cacheInfo, not from settings: 4 maps
                // to FOUR_VOCABULARY, and any other value maps to SIX_VOCABULARY.
                int productClassifyId = cetType == 4 ? ProductClassify.FOUR_VOCABULARY.classifyId:ProductClassify.SIX_VOCABULARY.classifyId;

                // A cache row is keyed by the user id as a string, the level and the classify id,
                // the same key queryDownloadCache uses.
                builder.where(DownloadCacheJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId()+""),DownloadCacheJsonDao.Properties.CetType.eq(cetType),
                        DownloadCacheJsonDao.Properties.ProductClassifyId.eq(productClassifyId));
                List<DownloadCacheJson> dbList = builder.list();
                String jsonStr = gson.toJson(cacheInfo);
                // With no matching row, a new one is inserted using the current time in
                // milliseconds as its id. Otherwise only the first match gets the new JSON, and
                // any further matches are left unchanged.
                if(dbList == null ||  dbList.size()<=0){
                    DownloadCacheJson downloadCacheJson = new DownloadCacheJson();
                    downloadCacheJson.setJson(jsonStr);
                    downloadCacheJson.setId(System.currentTimeMillis());// 插入数据库
                    downloadCacheJson.setProductClassifyId(productClassifyId);
                    downloadCacheJson.setUserId(App.getInstance().getSettings().getUserId()+"");
                    downloadCacheJson.setCetType(cetType);
                    downloadCacheJsonDao.insert(downloadCacheJson);
                }else{
                    dbList.get(0).setJson(jsonStr);
                    downloadCacheJsonDao.update(dbList.get(0));
                }

                return null;
            }

            @Override
            public void setValue(Object o) {
                Intent sendBroadcastIntent = new Intent();
                sendBroadcastIntent.setAction("cache_update");
                App.getInstance().sendBroadcast(sendBroadcastIntent);
            }
        });
    }

    private void syncVocabularyCache(){
        // Created and attached once, then reused on later resumes.
        if(vocabularyPresenter==null ){
            vocabularyPresenter = new VocabularyPresenterImpl();
            vocabularyPresenter.attach(this,this);
        }
        ValueLoader.loadAndApply(new ValueHolder() {
            @Override
            public Object getValue() {
                return queryDownloadCache();
            }

            @Override
            public void setValue(Object download) {
                checkUpdateDate((List<DownloadCacheJson>)download);
            }

            public void checkUpdateDate(final List<DownloadCacheJson> list){
                // Defaults to "0" when no row exists or the JSON parses to null, so the request
                // then asks with update date "0". A cached updatedate of 120 is sent as "120".
                String lastUpdateDate = "0";
                if(list!=null && list.size()>0){
                    VocabularyCacheInfo vocabularyCacheInfo = new Gson().fromJson(list.get(0).getJson(),VocabularyCacheInfo.class);
                    if(vocabularyCacheInfo!=null){
                        // Assumes the parsed cache has a non-null obj.
                        lastUpdateDate = vocabularyCacheInfo.getObj().getUpdatedate()+"";
                    }
                }
                if(!StringUtils.isEmpty(lastUpdateDate)){
                    vocabularyPresenter.loadVocabulary(App.getInstance().getSettings().getSid(),App.getInstance().getSettings().getCetType()+"",lastUpdateDate);
                }
            }

            public List<DownloadCacheJson> queryDownloadCache(){
                QueryBuilder<DownloadCacheJson> queryBuilder = App.getInstance().getDaoSession().getDownloadCacheJsonDao().queryBuilder();
                int cetType = App.getInstance().getSettings().getCetType();
                // Uses the same classify choice as saveVocabularyCache, but takes the level from
                // settings.
                int productId = cetType == 4 ? ProductClassify.FOUR_VOCABULARY.classifyId : ProductClassify.SIX_VOCABULARY.classifyId;

                queryBuilder.where(DownloadCacheJsonDao.Properties.UserId.eq(App.getInstance().getSettings().getUserId()+""),
                        DownloadCacheJsonDao.Properties.CetType.eq(cetType),DownloadCacheJsonDao.Properties.ProductClassifyId.eq(productId));
                List<DownloadCacheJson> list = queryBuilder.list();
                if(list!=null && list.size()>0){
                    Gson gson = new Gson();
                    if(list.get(0).getJson()!=null){
                        VocabularyCacheInfo cacheInfo = gson.fromJson(list.get(0).getJson(),VocabularyCacheInfo.class);
                        // Runs only when a row exists and its JSON is not null. It looks up
                        // zip-file download tasks for the user and the classify id.
                        List<IxleriaDownLoadInfo> downLoadList = DownLoadManager.getInstance(KooCet.getInstance()).queryTasks(App.getInstance().getSettings().getUserId()+"",
                                productId, IxleriaDownLoadProductType.ZIPFILE,KooCet.getInstance());
                        if(downLoadList!=null && downLoadList.size()>0){
                            // The flag becomes true only when the first task is complete and its
                            // task id is below the cached updatedate. For example, task id 100
                            // with updatedate 120 gives true, while 120 with 120 gives false. A
                            // row with null JSON leaves the flag unchanged.
                            if(downLoadList.get(0).getStatus()==DownLoadTaskState.COMPLETE.code){
                                if(downLoadList.get(0).getTaskId()<cacheInfo.getObj().getUpdatedate()){
                                    App.getInstance().getSettings().setCacheUpdateChecked(true);
                                }else{
                                    App.getInstance().getSettings().setCacheUpdateChecked(false);
                                }
                            }else{
                                App.getInstance().getSettings().setCacheUpdateChecked(false);
                            }
                        }else{
                            App.getInstance().getSettings().setCacheUpdateChecked(false);
                        }
                    }
                }else{
                    App.getInstance().getSettings().setCacheUpdateChecked(false);
                }

                // Returns the raw rows so checkUpdateDate can read the update date from the first
                // one.
                return list;
            }
        });
    }
}
