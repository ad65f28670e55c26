/*
 * Renders one vocabulary word as a practice page: createView fills the word, meaning, phonetic
 * text, an optional video card, example sentences with the word highlighted and the history
 * counts, and routes every click back to onClick. Audio goes through the shared AudioPlayer. A
 * path starting with "/" plays at once; any other URL is handed to a download source, which calls
 * onResult later, and that result plays only while the resumed flag is set. onResume and onPause
 * schedule and cancel automatic pronunciation on the app handler, and the animationDrawable field
 * tracks which speaker icon is animating. Video and original-question clicks pass through
 * dispatchIntent, which reads a cached StudyHistory to choose between launching, offering a trial
 * through TrialPresenter, or showing the expired dialog.
 */
package com.ixleria.koocet.ui.practice.render;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.downLoad.utils.NetworkUtils2;
import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.PageWord;
import com.ixleria.koocet.bean.StartTrailInfo;
import com.ixleria.koocet.bean.StudyHistory;
import com.ixleria.koocet.bean.VideoInfo;
import com.ixleria.koocet.event.AppEventBus;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.receiver.ApiRequestReceiver;
import com.ixleria.koocet.ui.activity.PlayVideoActivity;
import com.ixleria.koocet.ui.activity.download.ProductClassify;
import com.ixleria.koocet.ui.activity.selfstudy.ExamActivity;
import com.ixleria.koocet.ui.activity.selfstudy.SelfStudyLockedActivity;
import com.ixleria.koocet.ui.presenter.TrialPresenter;
import com.ixleria.koocet.ui.presenter.impl.TrialPresenterImpl;
import com.ixleria.koocet.ui.view.MvpView;
import com.ixleria.koocet.ui.view.StartTrailCallback;
import com.ixleria.koocet.ui.practice.data.LoadTask;
import com.ixleria.koocet.ui.practice.data.PronunceSource;
import com.ixleria.koocet.ui.practice.data.SentenceSource;
import com.ixleria.koocet.ui.practice.pager.PracticeRender;
import com.ixleria.koocet.utils.AudioPlayer;
import com.ixleria.koocet.utils.CommonUtils;
import com.ixleria.koocet.utils.StringUtils;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.KooCetDialog;
import com.mihkoolearn.koocet.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * Implements LoadTask so the sentence and pronunciation download sources can hand their result
 * back through onResult; execute is left empty.
 */
public class WordRenderer extends PracticeRender implements View.OnClickListener,LoadTask {


    /**
     * Set only when createView receives a DataBean and cleared in onDetach; the null checks in
     * onResume and onPause depend on this.
     */
    PageWord.ObjBean.DataBean wordData;

    /**
     * Weak cache behind getHandler, refilled whenever the referent has been cleared.
     */
    private WeakReference<Handler> handlerRef;

    private View rootView;

    private ScrollView scrollView;

    // 词义
    private TextView explanTv;
    // 重点
    private TextView highWordTv;

    // 读音
    private RelativeLayout pronunciationRl;

    private TextView pronunciationTv;

    private ImageView pronunciationImg;


    /**
     * The one speaker animation tied to playback. Completion listeners, stopAudioRunnable and
     * onResult act on whatever this points to at that moment, so click handlers reassign it before
     * playback starts.
     */
    private AnimationDrawable animationDrawable;

    private TextView wordNameTv;

    private LinearLayout sentenceContainer;

    /**
     * Word audio resolved in createView, with the local file preferred; startAudioRunnable and the
     * pronunciation click read this field rather than the view tag.
     */
    String audioUrl = "";

    private LinearLayout historyFrequenceLayout;

    private TextView examNumTv;
    private TextView lessonNumTv;
    private TextView readNumTv;
    private TextView fillNumTv;
    private TextView sumNumTv;

    /**
     * Gates onResult: set on resume or when a click requests a download, cleared on pause, when
     * local playback starts, and once onResult consumes it, so a download result plays at most
     * once.
     */
    private boolean resumed = false;

    /**
     * Chooses the offline or online speaker animation from voiceOffline; the background it sets is
     * later cast to AnimationDrawable.
     */
    private int pickVoiceAnimation(boolean offline){
        return offline?R.drawable.voice_offline_animation:R.drawable.voice_online_animation;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Object data) {
        // Inflated without attaching, because the caller adds the returned view to the container.
        rootView = layoutInflater.inflate(R.layout.vocabulary_render, viewGroup, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.word_scroll);
        explanTv = (TextView) rootView.findViewById(R.id.word_explan_tv);
        highWordTv = (TextView) rootView.findViewById(R.id.high_word_tv);

        pronunciationRl = (RelativeLayout) rootView.findViewById(R.id.pronunciationRl);
        pronunciationTv = (TextView) rootView.findViewById(R.id.pronunciationTv);
        pronunciationImg = (ImageView) rootView.findViewById(R.id.pronunciationImg);
        pronunciationImg.setBackgroundResource(pickVoiceAnimation(voiceOffline));

        wordNameTv = (TextView) rootView.findViewById(R.id.word_name);
        sentenceContainer = (LinearLayout) rootView.findViewById(R.id.sentence_container);
        historyFrequenceLayout = (LinearLayout) rootView.findViewById(R.id.history_frquence_rl);

        examNumTv = (TextView) rootView.findViewById(R.id.exam_num_tv);
        lessonNumTv = (TextView) rootView.findViewById(R.id.lesson_num_tv);
        readNumTv = (TextView) rootView.findViewById(R.id.read_num_tv);
        fillNumTv = (TextView) rootView.findViewById(R.id.fill_num_tv);
        sumNumTv = (TextView) rootView.findViewById(R.id.sum_num_tv);

        // Selects the subject folder for local downloads, where the word pack of the CET type
        // unpacks: 4 when the exam type is 4, otherwise 6. The resulting prefix ends with a
        // separator, so resolveAudioUrl can append a relative path directly.
        int subjectId = 6;
        int currSubjectId = App.getInstance().getSettings().getCetType();
        if(currSubjectId ==4){
            subjectId = 4;
        }
        // The prefix is the download directory path, then the user id, a separator, the subject id
        // and a trailing separator; with user id 42 and CET type 4 it ends in "42/4/".
        localUrlPrefix = KooCet.getInstance().getStorage().getDirectoryPath("download")+ App.getInstance().getSettings().getUserId() + File.separator+subjectId+File.separator;
        Log.d("WordRender", "localUrlPre:" + localUrlPrefix);

        // Any other data leaves the view with its layout defaults and wordData untouched.
        if (data instanceof PageWord.ObjBean.DataBean) {
            this.wordData = (PageWord.ObjBean.DataBean) data;
            // Concatenating with "" turns a null word into the text "null" rather than throwing.
            wordNameTv.setText("" + wordData.getWords());

            // The badge shows only when highStatus is 1 and wordType is not "1"; INVISIBLE keeps
            // the badge's space so the layout does not shift.
            if(1 == wordData.getHighStatus() && !"1".equals(wordData.getWordType())){
                //重点
                highWordTv.setVisibility(View.VISIBLE);
            }else{
                highWordTv.setVisibility(View.INVISIBLE);
            }

            explanTv.setText("" + wordData.getInterpretation());
            Log.d("WordRender", wordData.getWords() + ":" + wordData.getLocalUrl());
            audioUrl = resolveAudioUrl(wordData.getAudioUrl(), wordData.getLocalUrl());
            // With no audio the speaker icon is hidden, but the row stays clickable; a click then
            // only posts its event, because onClick checks that audioUrl is non-empty.
            if(StringUtils.isEmpty(audioUrl)){
                pronunciationImg.setVisibility(View.GONE);
            }else{
                pronunciationImg.setVisibility(View.VISIBLE);
            }
            pronunciationRl.setTag(audioUrl);
            pronunciationRl.setOnClickListener(this);

            pronunciationTv.setText(wordData.getSounds());
            // Clearing first, then adding the video card before the sentences, keeps the video
            // card at the top of the container.
            sentenceContainer.removeAllViews();


            addVideoSection(layoutInflater);

            List<PageWord.ObjBean.DataBean.WordsItemVosBean> exampels = ((PageWord.ObjBean.DataBean) data).getWordsItemVos();

            addSentenceViews(layoutInflater, exampels);

            // The five counts are summed: 0+0+0+0+0 hides the block, while for example exam 2,
            // read 1 and sum 3 shows it with all five values.
            if (0 == (wordData.getExamNum() + wordData.getFillNum() + wordData.getReadNum() + wordData.getSumNum() + wordData.getLessonNum())) {
                historyFrequenceLayout.setVisibility(View.GONE);
            } else {
                historyFrequenceLayout.setVisibility(View.VISIBLE);
                examNumTv.setText("" + wordData.getExamNum());
                lessonNumTv.setText("" + wordData.getLessonNum());
                readNumTv.setText("" + wordData.getReadNum());
                fillNumTv.setText("" + wordData.getFillNum());
                sumNumTv.setText("" + wordData.getSumNum());
            }
        }


        return rootView;
    }

    private TrialPresenter trialPresenter;
    /**
     * Creates and attaches the presenter once, on first use, and then requests a trial for the
     * cached history's not-free goods id. studyHistory must be non-null here; it is called only
     * from the need-trial branch of dispatchIntent, after resolveAccessState has set it.
     */
    private void startTrialThenLaunch(final Intent intent) {

        if(null == trialPresenter) {
            trialPresenter = new TrialPresenterImpl();
            trialPresenter.attach(new StartTrailCallback() {
                @Override
                public void onTrialStarted(StartTrailInfo startTrailInfo) {
                    // Clears the in-progress flag whether or not time was granted; when leftTime
                    // is 0 or less, nothing is launched.
                    WordRenderer.this.trialStarting = false;
                    if (startTrailInfo.getObj().getLeftTime() > 0) {
                        // The study-history broadcast is sent before the activity starts, which is
                        // the same intent the user tried to open.
                        App.getInstance().sendBroadcast(ApiRequestReceiver.createStudyHistoryIntent());
                        App.getInstance().startActivity(intent);
                    }
                }
            }, new MvpView() {
                @Override
                public void showLoading() {

                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void onError(IxleriaException e) {
                    // On failure, studyHistory is dropped, so the next resolveAccessState call
                    // reads it from the component cache again.
                    WordRenderer.this.trialStarting = false;
                    WordRenderer.this.studyHistory = null;
                    ToastUtils.showToast(rootView.getContext(), "开启试用失败");
                }

                @Override
                public void postRunnable(Runnable runnable) {
                    // Runs presenter callbacks on the app handler from getHandler.
                    getHandler().post(runnable);
                }
            });
        }

        trialPresenter.loadTrial("" + studyHistory.getObj().getNotfreeGoodsId());
    }

    /**
     * Prefers a local copy: the local path is cut from its first "mp3" and appended to
     * localUrlPrefix. "abc/mp3/x.mp3" finds the text at 4 and becomes prefix + "mp3/x.mp3". A
     * local path without "mp3" leaves url empty, so the remote audioUrl is returned unchanged.
     */
    private String resolveAudioUrl(String audioUrl,String localAudioUrl){
        String url = "";
        if (!StringUtils.isEmpty(localAudioUrl)) {
            if (null != localAudioUrl) {
                int position = localAudioUrl.indexOf("mp3");
                if (position > -1) {
                    // Note that "a/b.mp3" finds "mp3" only at the extension (index 4), giving
                    // prefix + "mp3".
                    url = localUrlPrefix + localAudioUrl.substring(position);
                }
            }
            Log.d("WordRender", "拼接完地址" + url);
        }
        if (!StringUtils.isEmpty(url)) {
            audioUrl = url;
        }
        return audioUrl;
    }

    /**
     * Adds one inflated row per example; a null or empty list adds nothing. Each row needs
     * wordData to be set, because the highlight reads its word.
     */
    private void addSentenceViews(LayoutInflater layoutInflater, List<PageWord.ObjBean.DataBean.WordsItemVosBean> exampels) {
        if (null != exampels) {
            int size = exampels.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    PageWord.ObjBean.DataBean.WordsItemVosBean example = exampels.get(i);
                    View view = layoutInflater.inflate(R.layout.vocabu_include_src_setence, sentenceContainer, false);
                    TextView titleTv = (TextView) view.findViewById(R.id.sentence_src_title_tv);
                    TextView enTv = (TextView) view.findViewById(R.id.sentence_src_en_tv);
                    TextView cnTv = (TextView) view.findViewById(R.id.sentence_src_cn_tv);
                    ImageView audioImg = (ImageView) view.findViewById(R.id.sentence_src_video_img);
                    audioImg.setBackgroundResource(pickVoiceAnimation(voiceOffline));
                    // The "view original question" title appears only when the example has an exam
                    // number; its tag carries the URL that onClick passes to ExamActivity.
                    if(!StringUtils.isEmpty(example.getExamNo())){
                        titleTv.setVisibility(View.VISIBLE);
                        titleTv.setText("" + example.getExamType() + " (查看原题)");
                        titleTv.setTag("" + example.getJxyUrl());
                        titleTv.setOnClickListener(this);
                    }else {
                        titleTv.setVisibility(View.GONE);
                    }
                    if(!StringUtils.isEmpty(example.getAudioUrl())){
                        // The icon's tag holds the resolved URL, local when one is available,
                        // which onClick uses to choose between direct playback and download.
                        audioImg.setTag(resolveAudioUrl(example.getAudioUrl(),example.getLocalUrl()));
                        audioImg.setVisibility(View.VISIBLE);
                        audioImg.setOnClickListener(this);
                    }else{
                        audioImg.setVisibility(View.GONE);
                    }
                    // The example is highlighted in "#00adff" against the page's word;
                    // highlightWord lowercases that word, so it must not be null.
                    enTv.setText(highlightWord("" + example.getExample(), "#00adff", wordData.getWords()));
                    if(!StringUtils.isEmpty(example.getExampleSy())){
                        cnTv.setText(""+example.getExampleSy());
                        cnTv.setVisibility(View.VISIBLE);
                    }else{
                        cnTv.setVisibility(View.GONE);
                    }

                    sentenceContainer.addView(view);
                }
            }
        }
    }

    /**
     * The card is added only for a positive videoId. Its tag holds the id as text, but playVideo
     * reads wordData directly.
     */
    private void addVideoSection(LayoutInflater layoutInflater){
        if(wordData.getVideoId() > 0){
            View video = layoutInflater.inflate(R.layout.vocabulary_include_video, sentenceContainer, false);
            RelativeLayout rl = (RelativeLayout) video.findViewById(R.id.vocabullary_video_rl);
            TextView videoTitleTv = (TextView) video.findViewById(R.id.word_video_title_tv);
            TextView videoAuthorTv = (TextView) video.findViewById(R.id.word_video_author_tv);
            TextView videoLengthTv = (TextView) video.findViewById(R.id.word_video_length_tv);
            videoTitleTv.setText("" + wordData.getName());
            videoAuthorTv.setText("" + wordData.getTeacherName());
            videoLengthTv.setText("" + CommonUtils.formatMinutes(wordData.getLength()));
            rl.setTag("" + wordData.getVideoId());
            rl.setOnClickListener(this);
            sentenceContainer.addView(video);
        }
    }

    /**
     * Replaces newlines with spaces, splits on single spaces and rejoins with single spaces,
     * wrapping the case-insensitive match in a font tag before parsing the result as HTML. A token
     * equal to the word is wrapped whole. A token that contains it has only the first occurrence
     * wrapped, keeping the text before and after. With "Abandoned ship" and the word "abandon",
     * start is 0 and the result is "<font color='c'>Abandon</font>ed ship".
     */
    public static Spanned highlightWord(String src, String color, String word) {
        src = src.replace("\n", " ");
        String[] text = src.split(" ");
        StringBuffer sb = new StringBuffer();
        if (null != text && text.length > 0) {
            for (int i = 0; i < text.length; i++) {
                if (i > 0) {
                    sb.append(" ");
                }
                if (text[i].toLowerCase().equals(word.toLowerCase())) {
                    sb.append("<font color='").append(color).append("'>");
                    sb.append(text[i]);
                    sb.append("</font>");

                } else if (text[i].toLowerCase().contains(word.toLowerCase())) {
                    int wordLength = word.toLowerCase().length();
                    int start = text[i].toLowerCase().indexOf(word.toLowerCase());
                    if (start > 0) {
                        sb.append(text[i].substring(0, start));
                    }
                    sb.append("<font color='").append(color).append("'>");
                    sb.append(text[i].substring(start, start + wordLength));
                    sb.append("</font>");
                    // The suffix is appended only if text remains after the match: "abandons" with
                    // "abandon" (7 chars, start 0) appends "s", while an exact-length token
                    // appends nothing.
                    if (word.toLowerCase().length() + start < text[i].length()) {
                        sb.append(text[i].substring(start + wordLength, text[i].length()));
                    }
                } else {
                    sb.append(text[i]);
                }
            }
        }
        return Html.fromHtml(sb.toString());
    }


    /**
     * Return codes of resolveAccessState that dispatchIntent switches on; they only need to be
     * distinct from one another.
     */
    private final int actionPlayFree = 17;
    private final int actionNeedTrial = 18;
    private final int actionTrialPlay = 19;
    private final int actionTrialLocked = 20;
    private final int actionError = -1;

    /**
     * Suffix of the cache key: app data path + CET type + "study", so CET type 4 gives "<data
     * path>4study".
     */
    private static final String cache_prefix = "study";
    private StudyHistory studyHistory;
    private boolean trialStarting = false;

    /**
     * Reads StudyHistory from the component cache; if none is cached, the previous field value is
     * kept. Bought means free play. Otherwise, with isTrial 1, a leftTime above 0 means trial play
     * and 0 or less means locked, while isTrial not 1 means a trial is needed. No history at all
     * gives the error code. Example: isBuy 0, isTrial 1, leftTime 0 returns actionTrialLocked.
     */
    private int resolveAccessState() {
        String historyFilePath = App.getInstance().getAppDataPath() + App.getInstance().getSettings().getCetType() + cache_prefix;
        Object o = App.getInstance().getComponent().get(historyFilePath);
        if (o != null && o instanceof StudyHistory) {
            this.studyHistory = (StudyHistory) o;
        }

        if (null != studyHistory) {
            // Concatenating with "" lets the comparison work whatever type getIsBuy returns.
            if ("1".equals(studyHistory.getObj().getIsBuy() + "")) {
                //付费
                return actionPlayFree;
            } else {
                //免费 or 试用
                if (1 == studyHistory.getObj().getIsTrial()) {
                    //试用
                    if (studyHistory.getObj().getLeftTime() > 0) {
                        return actionTrialPlay;
                    } else {
                        return actionTrialLocked;
                    }
                } else {
                    return actionNeedTrial;
                }
            }
        }
        return actionError;
    }

    /**
     * Gate for every paid launch: the intent is started directly, after a trial is started, or not
     * at all, depending on the access state.
     */
    private void dispatchIntent(final Intent intent) {
        switch (resolveAccessState()) {
            case actionPlayFree:
                App.getInstance().startActivity(intent);
                break;
            case actionNeedTrial:
                // While a trial request is pending, a second offer dialog is not shown; a toast
                // asks the user to wait instead.
                if (trialStarting) {
                    ToastUtils.showToast(rootView.getContext(), "正在开启试用中,请稍等...");
                } else {
                    new KooCetDialog.Builder()
                            .setLayoutId(R.layout.dialog_trial_offer)
                            .setMsgId(R.id.msg).setMsg(String.format(App.getInstance().getResources().getString(R.string.s_try_use_tips2), (studyHistory.getObj().getTotalTime() / 3600000L) + ""))
                            .setCancelId(R.id.cancelBtn)
                            .setConfirmId(R.id.confirmBtn)
                            .setCloseId(R.id.close)
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.showToast(rootView.getContext(), "开启试用中...");
                                    // Confirming starts the trial and hands over this same intent,
                                    // so the requested screen opens once time is granted.
                                    startTrialThenLaunch(intent);
                                }
                            })
                            .builder(rootView.getContext()).show();
                }
                break;
            case actionTrialPlay:
                App.getInstance().startActivity(intent);
                break;
            case actionTrialLocked:
                new KooCetDialog.Builder()
                        .setLayoutId(R.layout.dialog_trial_expired)
                        .setCancelId(R.id.cancelBtn)
                        .setConfirmId(R.id.confirmBtn)
                        .setCloseId(R.id.close)
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm button opens the locked screen with the page view's
                                // context instead of launching the requested intent.
                                Intent intent = new Intent(rootView.getContext(), SelfStudyLockedActivity.class);
                                rootView.getContext().startActivity(intent);
                            }
                        })
                        .builder(rootView.getContext()).show();
                break;
            case actionError:
                LogFacade.debug("诡异错误,需检查");
                break;
            default:
                LogFacade.debug("严重错误,请修复");
                break;
        }
    }

    /**
     * Builds a one-item playlist for the word's video, attaching a local m3u8 path when a finished
     * download exists, then sends it through dispatchIntent.
     */
    private void playVideo() {

        AppEventBus.getInstance().post(3);


        ArrayList<VideoInfo.ObjBean.VideoBean> videoBeans = new ArrayList<>();
        VideoInfo.ObjBean.VideoBean bean = new VideoInfo.ObjBean.VideoBean();
        bean.setVideoId(wordData.getVideoId());
        bean.setName(wordData.getName());
        // downloadInfos holds the user's finished video downloads, under every product a video is
        // queued under, as they are now.
        downloadInfos.clear();
        for (ProductClassify classify : ProductClassify.values()) {
            for (IxleriaDownLoadInfo info : DownLoadManager.getInstance(App.getInstance()).queryTasks(App.getInstance().getSettings().getUserId() + "",
                    classify.classifyId, IxleriaDownLoadProductType.M3U8, App.getInstance())) {
                // Only completed tasks are kept; a video queued under several products keeps the
                // entry from the last product iterated.
                if (info.getState() == DownLoadTaskState.COMPLETE.code) downloadInfos.put(info.getVideoId(), info);
            }
        }
        if (null != downloadInfos && null != downloadInfos.get(bean.getVideoId())) {
            IxleriaDownLoadInfo downLoadInfo = downloadInfos.get(bean.getVideoId());
            //本地m3u8路径拼接
            StringBuffer buf = new StringBuffer();
            // The local path is built from the task's fields in this order: save path 's/', url
            // 'u', sizes 10 and 10, create time 5 and video id 7 give 's/u/10/10/5/7.m3u8'.
            buf.append(downLoadInfo.getSavePath())
                    .append(downLoadInfo.getUrl())
                    .append(File.separator).append(downLoadInfo.getDownloadedSize())
                    .append(File.separator).append(downLoadInfo.getTotalSize())
                    .append(File.separator).append(downLoadInfo.getCreateTime())
                    .append(File.separator).append(bean.getVideoId()).append(".m3u8");

            bean.setLocalUrl(buf.toString());
        }
        videoBeans.add(bean);
        Intent intent = new Intent(App.getInstance(), PlayVideoActivity.class);
        intent.putExtra("videobeans", videoBeans);
        intent.putExtra("position", 0);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        dispatchIntent(intent);
    }

    /**
     * Keyed by video id, and cleared and refilled on each playVideo call.
     */
    private HashMap<Long,IxleriaDownLoadInfo> downloadInfos = new HashMap<>();

    private boolean voiceOffline = false;

    private String localUrlPrefix = "";




    /**
     * Posted by onResume for auto-pronunciation. On prepare it animates the icon captured in
     * onResume and starts playback; on completion it switches the animation to one-shot, so it
     * finishes its current pass instead of looping.
     */
    private Runnable startAudioRunnable = new Runnable() {
        @Override
        public void run() {
            AudioPlayer.getInstance().play(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != animationDrawable && animationDrawable.isRunning()) {
                        animationDrawable.setOneShot(true);
                    }
                }
            }, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playAnimation(animationDrawable);
                    mp.start();
                }
            }, audioUrl);

        }
    };

    /**
     * Posted by onPause: ends the current icon's animation and stops the shared player.
     */
    private Runnable stopAudioRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != animationDrawable && animationDrawable.isRunning()) {
                animationDrawable.setOneShot(true);
            }
            if (null != animationDrawable) {
                animationDrawable.stop();
            }
            AudioPlayer.getInstance().stop();

        }
    };

    /**
     * Stops the animation that was running before and swaps in the new one, so only one speaker
     * icon loops at a time.
     */
    private void playAnimation(AnimationDrawable animationDrawable) {
        if (null != this.animationDrawable && this.animationDrawable.isRunning()) {
            this.animationDrawable.stop();
        }
        this.animationDrawable = animationDrawable;
        this.animationDrawable.setOneShot(false);
        this.animationDrawable.start();
    }

    @Override
    public void execute() {

    }

    /**
     * Receives the download result from a source and uses it as the playback source. Playback
     * happens only if resumed is still true, and the flag is cleared first so a repeated result
     * does not replay. The animation started is the icon the click stored in animationDrawable.
     */
    @Override
    public void onResult(String result) {
        LogFacade.log(resumed+":"+result,new Object[0]);
        if (resumed) {
            resumed = false;
            AudioPlayer.getInstance().play(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(null != animationDrawable){
                        animationDrawable.setOneShot(true);
                    }
                }
            }, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if(null != animationDrawable){
                        if(animationDrawable.isRunning()){
                            animationDrawable.stop();
                        }
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                    }
                    mp.start();
                }
            }, result);

        }
    }

    /**
     * Auto-play captures the pronunciation icon's animation, then waits 200 ms on the app handler
     * before startAudioRunnable plays audioUrl.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (null != wordData) {
            if(App.getInstance().getSettings().isWordAutoPlay()) {
                animationDrawable = (AnimationDrawable) pronunciationImg.getBackground();
                //自动发音
                KooCet.getInstance().getHandler().postDelayed(startAudioRunnable, 200);
                LogFacade.log("onresume:" + wordData.getWordId() + ":" + wordData.getWords(), new Object[0]);
            }
        }
    }

    /**
     * Clearing resumed stops pending download results from playing. The delayed start is removed
     * before the stop is posted, so a page that leaves within 200 ms never starts its audio.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        if (null != wordData) {
            LogFacade.log("onPause:" + wordData.getWordId()+":"+ wordData.getWords(), new Object[0]);
            KooCet.getInstance().getHandler().removeCallbacks(startAudioRunnable);
            KooCet.getInstance().getHandler().post(stopAudioRunnable);
        }
    }


    /**
     * After wordData is cleared, onResume and onPause skip their audio work; the presenter is
     * detached and the cached history dropped.
     */
    @Override
    public void onDetach() {
        wordData = null;
        Log.d("onDestroy","--------");
        AudioPlayer.getInstance().stop();
        if(null != trialPresenter){
            trialPresenter.detach();
        }
        studyHistory = null;
        super.onDetach();
    }

    /**
     * Returns the app handler, caching it weakly.
     */
    public Handler getHandler() {
        if (null == handlerRef || null == handlerRef.get()) {
            handlerRef = new WeakReference<Handler>(App.getInstance().getHandler());
        }
        return handlerRef.get();
    }


    /**
     * Routes clicks from the exam title, the sentence speaker icons, the video card and the
     * pronunciation row by view id.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.sentence_src_title_tv:
                //原题原文
                AppEventBus.getInstance().post(4);
                // The exam intent is dispatched only when the title's tag is a non-empty string;
                // otherwise the click only posts its event.
                final Intent view_exam = new Intent(App.getInstance(), ExamActivity.class);
                if(null != view.getTag() && view.getTag() instanceof  String){
                    String url = (String)view.getTag();
                    if(!StringUtils.isEmpty(url)) {
                        view_exam.putExtra("url",url);
                        view_exam.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dispatchIntent(view_exam);
                    }
                }
                break;
            case R.id.sentence_src_video_img:
                //例句语音播放
                AppEventBus.getInstance().post(2);
                if(null != view.getTag() && view.getTag() instanceof String){
                    String audioUrl = (String)view.getTag();
                    if(!StringUtils.isEmpty(audioUrl)){
                        // Set first so the download branch's onResult will play; the local branch
                        // clears it at once, because it plays directly.
                        resumed = true;
                        if(audioUrl.startsWith("/")){
                            resumed = false;
                            AudioPlayer.getInstance().play(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // The clicked icon's own background is animated, not
                                            // the word's speaker.
                                            AnimationDrawable animationDrawable = (AnimationDrawable)((ImageView)view).getBackground();
                                            animationDrawable.setOneShot(true);
                                        }
                                    },
                                    new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            AnimationDrawable animationDrawable = (AnimationDrawable)(AnimationDrawable)((ImageView)view).getBackground();
                                            playAnimation(animationDrawable);
                                            mp.start();
                                        }
                                    },
                                    audioUrl);
                        }else {
                            // The download is keyed by the URL's hashCode as text, which may be
                            // negative, for example "-123".
                            SentenceSource.getPosition().download(audioUrl, "" + audioUrl.hashCode(), this);

                            // The previous icon is set to finish its current pass, then this icon
                            // becomes the one onResult will animate.
                            if (null != animationDrawable) {
                                animationDrawable.setOneShot(true);
                            }
                            animationDrawable = (AnimationDrawable) ((ImageView) view).getBackground();
                        }
                    }
                }else {
                    LogFacade.debug("逻辑有误,需修复");
                }

                break;
            case R.id.vocabullary_video_rl:
                //点击播放视频
                boolean net= NetworkUtils2.hasNetwork(view.getContext());
                if(! net){
                    Toast.makeText(view.getContext(),"请检查网络连接",Toast.LENGTH_SHORT).show();
                }
                playVideo();
                break;
            case R.id.pronunciationRl:
                //词语发音
                AppEventBus.getInstance().post(1);
                // Works like the sentence audio, but always animates the pronunciation icon and
                // keys the download by word id.
                if (!StringUtils.isEmpty(audioUrl)) {
                    resumed = true;

                    if(audioUrl.startsWith("/")){
                        resumed = false;
                        AudioPlayer.getInstance().play(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        AnimationDrawable animationDrawable = (AnimationDrawable)pronunciationImg.getBackground();
                                        if(null != animationDrawable){
                                            animationDrawable.setOneShot(true);
                                        }
                                    }
                                },
                                new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        AnimationDrawable animationDrawable = (AnimationDrawable)pronunciationImg.getBackground();
                                        playAnimation(animationDrawable);
                                        mp.start();
                                    }
                                },
                                audioUrl);
                    }else {
                        // Keyed by wordId, so every request for the same word uses the same key.
                        PronunceSource.getPosition().download(audioUrl, "" + wordData.getWordId(), this);


                        if (null != animationDrawable) {
                            animationDrawable.setOneShot(true);
                        }
                        animationDrawable = (AnimationDrawable) pronunciationImg.getBackground();
                    }
                }
                break;
        }
    }


}
