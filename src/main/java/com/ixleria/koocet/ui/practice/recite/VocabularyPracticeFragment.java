/*
 * Runs a word-recitation practice screen: a ViewPager shows one word per page, and the user marks
 * words as mastered or known, toggles a collect flag, and pages back and forth. When the host
 * reports the page list through onLoaded, an adapter is built, and each page then asks loadWord
 * for its word. A per-position WordLoader fetches it and hands it back through onPageLoaded or
 * onPageError to the page callback held weakly in pageViews. Collect taps change the icon at once,
 * record the choice in collectedMap and send a status update. Paging past the end submits the
 * marked ids once through markWord, and a dialog then offers to finish, restart or review from the
 * first page.
 */
package com.ixleria.koocet.ui.practice.recite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mihkoolearn.koocet.R;
import com.ixleria.koocet.KooCet;
import com.ixleria.koocet.bean.NewPageWord;
import com.ixleria.koocet.bean.PageWord;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.event.AppEventBus;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.WordApi;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.receiver.ApiRequestReceiver;
import com.ixleria.koocet.ui.BaseFragmentActivity;
import com.ixleria.koocet.ui.practice.PracticePagerActivity;
import com.ixleria.koocet.ui.practice.data.PageListener;
import com.ixleria.koocet.ui.practice.data.WordCallbacks;
import com.ixleria.koocet.ui.practice.data.WordLoader;
import com.ixleria.koocet.ui.practice.pager.PracticeQuestionAdapter;
import com.ixleria.koocet.utils.FirstPageListener;
import com.ixleria.koocet.utils.LastPageListener;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.AlertDialog;
import com.ixleria.koocet.widget.HackyViewPager;
import com.ixleria.koocet.widget.KooCetDialog;
import com.ixleria.koocet.widget.LoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.ixleria.lib.net.IxleriaException;

public class VocabularyPracticeFragment extends BasePracticePresenter implements View.OnClickListener,
        PageListener<PageWord.ObjBean.DataBean> {


    /**
     * Page list from the last accepted onLoaded; its cdata list gives the word id for each pager
     * position, and getIsLast picks the end dialog. Null until data arrives.
     */
    private NewPageWord.ObjBean pageData;
    private LoadingView loadingView;
    private RelativeLayout contentLayout;
    private ImageView collectImage;
    private RelativeLayout collectLayout;
    private TextView titleView;
    private LinearLayout practiceControlLayout;

    private LinearLayout reciteControlLayout;

    /**
     * Collect choices made in this session, keyed by word id rather than position; created on the
     * first collect tap, and once an id is present it outranks the loaded word's isCollected value
     * in showPageState.
     */
    private ArrayMap<Integer, Boolean> collectedMap;

    /**
     * One loader per pager position, created on first request in loadWord and reused when the same
     * page loads again.
     */
    private ArrayMap<Integer, WordLoader> pagePresenters = new ArrayMap<>();

    /**
     * Page callbacks keyed by position, held weakly so this map does not keep recycled page views
     * alive; each delivery checks both the reference and its referent first.
     */
    private ArrayMap<Integer, WeakReference<WordCallbacks.WordCallback>> pageViews = new ArrayMap<>();

    /**
     * Loaded words keyed by position, filled in onPageLoaded and read as the fallback source of
     * the collect state.
     */
    private ArrayMap<Integer, PageWord.ObjBean.DataBean> pageWords = new ArrayMap<>();

    /**
     * Becomes true only after markWord succeeds while the context is still attached; it stops
     * further submits and lets handleBack close without asking.
     */
    private boolean finished = false;

    /**
     * Word ids, as strings, added by the mastered and known buttons in tap order; a word tapped
     * twice is added twice. An empty knownIds selects the recite-finished dialog.
     */
    ArrayList<String> masteredIds = new ArrayList<>(), knownIds = new ArrayList<>();

    /**
     * Position last shown by showPageState; while it is -1 the mastered and known buttons only
     * advance the page.
     */
    private int currentPosition = -1;

    /**
     * Word type from the constructor, sent with every request, stamped onto each loaded word and
     * passed on when practice restarts.
     */
    private String queryType = "";

    /**
     * Keeps showNextPage from posting a second submit while one is pending; the error path clears
     * it so a later pass past the end can retry.
     */
    private boolean submitting = false;


    /**
     * The context serves dialogs, toasts, broadcasts and activity casts; onDestroy clears it, and
     * the request callbacks check it for null.
     */
    public VocabularyPracticeFragment(Context context, String type) {
        this.context = context;
        this.queryType = type;
    }


    /**
     * Shows the filled icon for true and the outline icon for false; if the image view was never
     * bound it only logs.
     */
    private void updateCollectIcon(boolean flag) {
        if (collectImage == null) {
            LogFacade.debug("严重错误 favorimg未获取到");
        } else {
            if (flag) {
                collectImage.setImageResource(R.drawable.ic_collected);
            } else {
                collectImage.setImageResource(R.drawable.ic_collect);
            }
        }
    }


    /**
     * The event bus hears about the change before the request is sent; the request callbacks do
     * nothing, so the icon and collectedMap keep the local choice whether the update succeeds or
     * fails.
     */
    private void requestCollect(final boolean flag, int id) {

        AppEventBus.getInstance().notifyCollectChanged(flag, "");

        WordModelImpl model = new WordModelImpl();
        model.updateWordStatus(App.getInstance().getSettings().getSid(), "" + App.getInstance().getSettings().getUserId(),
                flag ? "" : "", "" + id, queryType, "", new Callback2<ResponseBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        if (context != null) {

                        }
                    }

                    @Override
                    public void onError(IxleriaException e) {
                        if (context != null) {
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    //翻页 control
    private void goToPage(int index) {
        // Ignores the call until the pager has an adapter with at least one page.
        if (viewPager != null && adapter != null && adapter.getCount() > 0) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Sends all mastered and known ids in a single markWord call and is skipped once a submit has
     * succeeded. Each string is built by appending the list's ids in order, so an empty list sends
     * an empty string.
     */
    private void submitRecords() {
        if (!finished) {
            WordApi model = new WordModelImpl();
            StringBuilder masteredId = new StringBuilder();
            StringBuilder knownId = new StringBuilder();


            int masteredSize = masteredIds.size();
            if (masteredSize > 0) {
                masteredId.append(masteredIds.get(0));
                for (int i = 1; i < masteredSize; i++) {
                    masteredId.append("");
                    masteredId.append(masteredIds.get(i));
                }
            }


            int knownSize = knownIds.size();
            if (knownSize > 0) {
                knownId.append(knownIds.get(0));
                for (int i = 1; i < knownSize; i++) {
                    knownId.append("");
                    knownId.append(knownIds.get(i));
                }
            }

            // The loading indicator appears on start and is hidden on completion. Success sets
            // finished and broadcasts the study-history intent, but only while the context is
            // still attached.
            model.markWord(App.getInstance().getSettings().getSid(),
                    "" + App.getInstance().getSettings().getUserId(),
                    queryType, masteredId.toString(),
                    knownId.toString(), new Callback2<ResponseBean>() {
                        @Override
                        public void onStart() {
                            if (context != null) {
                                ((BaseFragmentActivity) context).showLoading();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseBean obj) {
                            submitting = true;
                            if (context != null) {
                                context.sendBroadcast(ApiRequestReceiver.createStudyHistoryIntent());
                                finished = true;
                            }
                        }

                        @Override
                        public void onError(IxleriaException exception) {
                            // Clearing the flag lets the next pass past the last page post another
                            // submit.
                            submitting = false;

                            if (context != null) {
                                ((BaseFragmentActivity) context).hideLoading();
                                ToastUtils.showToast(context, exception.getDetail() + "");
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (context != null) {
                                ((BaseFragmentActivity) context).hideLoading();
                            }

                        }
                    });
        }
    }


    /**
     * A result whose page callback is gone is dropped without being cached. Otherwise the word
     * type is stamped and the word cached, and the title and icon refresh only if this is the
     * visible page. The word then goes to the page.
     */
    @Override
    public void onPageLoaded(int position, PageWord.ObjBean.DataBean data) {
        if (pageViews.get(position) != null && pageViews.get(position).get() != null) {
            data.setWordType(queryType);
            pageWords.put(position, data);

            if (position == viewPager.getCurrentItem()) {
                showPageState(position);
            }

            pageViews.get(position).get().onWordLoaded(data);
        }
    }

    @Override
    public void loadWord(int position, WordCallbacks.WordCallback callback) {
        // Reuses this position's loader or makes one from the word id at that index of pageData.
        // The callback is stored before loading starts, so the result can find its page.
        WordLoader presenter = pagePresenters.get(position);
        if (presenter == null) {
            if (pageData != null && pageData.getCdata() != null && pageData.getCdata().size() > position) {
                presenter = new WordLoader(pageData.getCdata().get(position).getId() + "", queryType);
                pagePresenters.put(position, presenter);
            }
        }

        pageViews.put(position, new WeakReference<WordCallbacks.WordCallback>(callback));
        presenter.loadWord(position, this);
    }

    /**
     * Passes the failure to the page only while its callback can still be reached.
     */
    @Override
    public void onPageError(int position, IxleriaException e) {
        if (pageViews.get(position) != null && pageViews.get(position).get() != null) {
            pageViews.get(position).get().onError(e);
        }
    }

    /**
     * Accepts only a NewPageWord with at least one page; anything else shows the empty view. The
     * first accepted call builds the adapter and adds listeners that turn swipes past the last or
     * first page into showNextPage and showPreviousPage, and later calls only refresh the adapter.
     */
    @Override
    public void onLoaded(Object data, int viewPageSize) {
        if (data instanceof NewPageWord && viewPageSize > 0) {
            pageData = ((NewPageWord) data).getObj();
            if (adapter == null) {
                adapter = new PracticeQuestionAdapter(LayoutInflater.from(context), this, viewPageSize);
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(new LastPageListener(viewPager, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        showNextPage();
                        return null;
                    }
                }));
                viewPager.addOnPageChangeListener(new FirstPageListener(viewPager, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        showPreviousPage();
                        return null;
                    }
                }));
            } else {
                adapter.notifyDataSetChanged();
            }
            LogFacade.log("", new Object[0]);

            loadingView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // The tips dialog appears only while this settings flag is unset, and the flag is
            // marked done as soon as the dialog is shown, not when it is dismissed.
            if (App.getInstance().getSettings().isFirstEnterWordPractice()) {
                new AlertDialog.Builder()
                        .setMessage(context.getResources().getString(com.mihkoolearn.koocet.R.string.s_practice_tips))
                        .setMode(2)
                        .setPositiveText(
                                context.getResources().getString(com.mihkoolearn.koocet.R.string.s_practice_know))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .build(context).show();
                App.getInstance().getSettings().markFirstEnterWordPracticeDone();
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showEmptyView("");
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the context first makes pending request callbacks skip their UI work after the
        // screen is gone.
        context = null;

        if (adapter != null) {
            adapter.releaseSource();
        }

        super.onDestroy();
    }

    /**
     * The end-of-list handling below runs only when the base class does not move to another page.
     */
    @Override
    public boolean showNextPage() {
        if (!super.showNextPage()) {
            // Submits only while the practice controls are showing, so after the user picks review
            // and those controls are hidden, paging past the end no longer submits. submitting is
            // set before the post so a second pass cannot queue another submit.
            if (practiceControlLayout.getVisibility() == View.VISIBLE && !submitting) {
                submitting = true;
                KooCet.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        submitRecords();
                    }
                });
            }

            // The recite-finished dialog shows when the batch is flagged as last and no word was
            // marked known; its confirm broadcasts the words-index intent and closes the activity.
            if (pageData != null && pageData.getIsLast() == 1 && (knownIds == null || knownIds.size() == 0)) { // Recite finished
                new KooCetDialog.Builder().setLayoutId(R.layout.dialog_recite_finished)
                        .setConfirmId(com.mihkoolearn.koocet.R.id.confirmBtn)
                        .setMsgId(com.mihkoolearn.koocet.R.id.msg)
                        .setMsg(context.getString(com.mihkoolearn.koocet.R.string.w_dialog_recite_onetime))
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.sendBroadcast(ApiRequestReceiver.createWordsIndexIntent());
                                ((BaseFragmentActivity) context).hideLoading();
                                ((Activity) context).finish();
                            }
                        }).builder(context).show();
            } else {
                // Otherwise the dialog reports the word count. Confirm starts a new practice
                // activity for mode 100001 with the same query type and closes this one. Cancel
                // switches to the review controls, enables swiping and goes back to page 0.
                new KooCetDialog.Builder().setLayoutId(R.layout.dialog_practice_again)
                        .setCancelId(com.mihkoolearn.koocet.R.id.cancelBtn)
                        .setConfirmId(com.mihkoolearn.koocet.R.id.confirmBtn)
                        .setCloseId(com.mihkoolearn.koocet.R.id.close)
                        .setMsgId(com.mihkoolearn.koocet.R.id.msg)
                        .setMsg(String.format(context.getString(com.mihkoolearn.koocet.R.string.w_dialog_tips),
                                pageData.getCdata().size()))
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((BaseFragmentActivity) context).hideLoading();
                                Intent intent = new Intent(context, PracticePagerActivity
                                        .activityForMode(100001));
                                intent.putExtra("query_type", queryType);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        }).setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        practiceControlLayout.setVisibility(View.GONE);
                        reciteControlLayout.setVisibility(View.VISIBLE);
                        ((HackyViewPager) viewPager).setEnableScroll(true);
                        goToPage(0);
                    }
                }).builder(context).show();
            }
            // False means the end was reached; true means the base class moved on.
            return false;
        }

        return true;
    }

    /**
     * At the first page it only shows a toast, and it returns true in both cases.
     */
    @Override
    public boolean showPreviousPage() {
        if (!super.showPreviousPage()) {
            ToastUtils.showToast(context, "已经是第一个啦");
        }
        return true;
    }

    /**
     * Each empty result adds one to the stored loading-show count before the content is hidden and
     * the loading view shown.
     */
    @Override
    public void onEmpty() {
        final int loadTime = App.getInstance().getSettings().getLoadingShowCount() + 1;
        App.getInstance().getSettings().setLoadingShowCount(loadTime);
            LogFacade.log("", new Object[0]);
        contentLayout.setVisibility(View.GONE);
        loadingView.showLoadingView();
    }

    /**
     * Hides the content and shows the error view, whose refresh action asks host to load again.
     */
    @Override
    public void onError(IxleriaException e) {
            LogFacade.log("", new Object[0]);
        contentLayout.setVisibility(View.GONE);
        loadingView.showErrorView();
    }



    /**
     * Binds views and click handlers and starts with the practice controls shown and the recite
     * controls hidden. viewPager is assigned before host.load because onLoaded sets the adapter on
     * it.
     */
    @Override
    public View inflateView(LayoutInflater inflater,
                            ViewGroup container) {
        View rootView = inflater.inflate(com.mihkoolearn.koocet.R.layout.vocabulary_practice, container, false);

        rootView.findViewById(com.mihkoolearn.koocet.R.id.back_img).setOnClickListener(this);
        collectImage = (ImageView) rootView.findViewById(com.mihkoolearn.koocet.R.id.collect_img);
        collectLayout = (RelativeLayout) rootView.findViewById(com.mihkoolearn.koocet.R.id.collect_rl);
        collectLayout.setOnClickListener(this);
        collectLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(com.mihkoolearn.koocet.R.id.knowedBtn).setOnClickListener(this);
        rootView.findViewById(com.mihkoolearn.koocet.R.id.masteredBtn).setOnClickListener(this);
        rootView.findViewById(com.mihkoolearn.koocet.R.id.previous_btn).setOnClickListener(this);
        rootView.findViewById(com.mihkoolearn.koocet.R.id.next_btn).setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(com.mihkoolearn.koocet.R.id.title_bar_tv);
        reciteControlLayout = (LinearLayout) rootView.findViewById(com.mihkoolearn.koocet.R.id.reciteControlLl);
        practiceControlLayout = (LinearLayout) rootView.findViewById(com.mihkoolearn.koocet.R.id.practiceControlLl);
        reciteControlLayout.setVisibility(View.GONE);
        practiceControlLayout.setVisibility(View.VISIBLE);
        contentLayout = (RelativeLayout) rootView.findViewById(com.mihkoolearn.koocet.R.id.contentRl);
        loadingView = (LoadingView) rootView.findViewById(com.mihkoolearn.koocet.R.id.loading_layout);
        loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
            @Override
            public void onLoadingRefresh() {
                if(host != null){
                    host.load(VocabularyPracticeFragment.this);
                } else {
                    LogFacade.log("", new Object[0]);
                }
            }
        });
        viewPager = (ViewPager) rootView.findViewById(com.mihkoolearn.koocet.R.id.pager);

        if(host != null){
            host.load(this);
        } else {
            LogFacade.log("", new Object[0]);
        }
        return rootView;
    }


    @Override
    public void init(){

    }

    /**
     * Records the position and builds the title from position plus one and the word count. It then
     * picks the collect icon: a session choice in collectedMap wins, then the loaded word's
     * isCollected flag, else the outline icon. For example, if the user collected the word at
     * position 2 earlier in this session, the icon follows collectedMap even if the loaded word
     * says 0.
     */
    @Override
    public void showPageState(int position) {
        if (pageData != null && pageData.getCdata() != null) {
            currentPosition = position;

            int allSize = pageData.getCdata().size();
            titleView.setText((currentPosition + 1) + "" + allSize);
            if (allSize > position && position >= 0) {
                int id = pageData.getCdata().get(position).getId();
                if (collectedMap != null && collectedMap.containsKey(id)) {
                    updateCollectIcon(collectedMap.get(id));
                } else if (pageWords.get(position) != null){
                    updateCollectIcon(pageWords.get(position).getIsCollected() == 1);
                } else{
                    updateCollectIcon(false);
                }
            } else {
                // A position outside the list has no word id, so only the cached word can decide
                // the icon.
                if(pageWords.get(position) != null){
                    updateCollectIcon(pageWords.get(position).getIsCollected() == 1);
                } else{
                    updateCollectIcon(false);
                }
            }
        }else{
            if(pageWords.get(position) != null){
                updateCollectIcon(pageWords.get(position).getIsCollected() == 1);
            } else{
                updateCollectIcon(false);
            }
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * Adds one to the stored loading-show count and tells the page's callback, if it is still
     * reachable, that its collect state may have changed.
     */
    @Override
    public void onPageLoading(int pageNo) {
        final int loadTime = App.getInstance().getSettings().getLoadingShowCount() + 1;
        App.getInstance().getSettings().setLoadingShowCount(loadTime);
        if (pageViews.get(pageNo) != null && pageViews.get(pageNo).get() != null) {
            pageViews.get(pageNo).get().onCollectChanged();
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Routes the title-bar, collect, mark and paging buttons; marks and paging all end in
     * showNextPage or showPreviousPage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mihkoolearn.koocet.R.id.back_img:

                handleBack();
                break;
            case com.mihkoolearn.koocet.R.id.collect_rl:
                // Created on the first collect tap so that showPageState treats a null map as no
                // session choices.
                if (collectedMap == null) {
                    collectedMap = new ArrayMap<>();
                }

                int index = viewPager.getCurrentItem();
                if (pageData != null && pageData.getCdata() != null && pageData.getCdata().size() > index) {
                    int id = pageData.getCdata().get(index).getId();
                    // A word already toggled in this session flips its stored choice; the icon,
                    // the map and the request always receive the same new value.
                    if (collectedMap.containsKey(id)) {
                        if (collectedMap.get(id)) {
                            updateCollectIcon(false);
                            collectedMap.put(id, false);
                            requestCollect(false,
                                    id);
                        } else {
                            updateCollectIcon(true);
                            collectedMap.put(id, true);
                            requestCollect(true,
                                    id);
                        }
                    } else {
                        // Not toggled yet: the tap turns over what the server reported.
                        boolean collect = pageWords.get(index) == null || pageWords.get(index).getIsCollected() != 1;
                        updateCollectIcon(collect);
                        collectedMap.put(id, collect);
                        requestCollect(collect,
                                id);
                    }
                }

                break;
            // Mastered and known add the current word's id only when showPageState has set a valid
            // position, then advance. For example, tapping known on position 0 of a five-word list
            // adds the first word's id to knownIds and moves to page 1.
            case com.mihkoolearn.koocet.R.id.masteredBtn:
                if (currentPosition >= 0) {
                    if (pageData.getCdata() != null && pageData.getCdata().size() > currentPosition) {
                        masteredIds.add("" + pageData.getCdata().get(currentPosition).getId());
                    }
                }
                showNextPage();
                break;
            case com.mihkoolearn.koocet.R.id.knowedBtn:
                if (currentPosition >= 0) {
                    if (pageData.getCdata() != null && pageData.getCdata().size() > currentPosition) {
                        knownIds.add("" + pageData.getCdata().get(currentPosition).getId());
                    }
                }
                showNextPage();

                break;
            case com.mihkoolearn.koocet.R.id.previous_btn:
                showPreviousPage();
                break;
            case com.mihkoolearn.koocet.R.id.next_btn:
                showNextPage();
                break;
            default:
                break;
        }
    }

    /**
     * While data is loaded and no submit has succeeded, back asks for confirmation and returns
     * true; otherwise it closes the activity at once and returns false.
     */
    @Override
    public boolean handleBack() {
        if (pageData != null && !finished) {
            new AlertDialog.Builder()
                    .setMessage(context.getString(com.mihkoolearn.koocet.R.string.exit_when_practice_vocabulary)).setMode(0)
                    .setNegativeText(
                            context.getString(com.mihkoolearn.koocet.R.string.exit_practice_cancel))
                    .setPositiveText(
                            context.getString(com.mihkoolearn.koocet.R.string.exit_practice_ok))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity) context).finish();
                        }
                    }).build(context).show();
            return true;
        } else {
            ((Activity) context).finish();
            return false;
        }
    }
}
