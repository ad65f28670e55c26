/*
 * Shows a pager of words to recite, one word per page, and lets the user mark or unmark the
 * current word as collected. Inflating the view asks host to load the list; onLoaded stores the
 * WordInfoJson list, builds a PracticeQuestionAdapter that pulls each page through loadWord, and
 * jumps to the start position. loadWord parses a word's JSON with Gson once and keeps the bean in
 * beanCache. showPageState then sets the "n/total" title and the collect icon, preferring a state
 * the user toggled in collectedMap over the bean's server flag. Collect taps are sent to the
 * server at once through WordModelImpl, and on back a non-null collectedMap starts ApiService
 * before the activity is finished.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mihkoolearn.koocet.R;
import com.ixleria.koocet.bean.PageWord;
import com.ixleria.koocet.bean.ResponseBean;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.greendao.WordInfoJson;
import com.ixleria.koocet.model.Callback2;
import com.ixleria.koocet.model.impl.WordModelImpl;
import com.ixleria.koocet.service.ApiService;
import com.ixleria.koocet.ui.practice.pager.PracticeQuestionAdapter;
import com.ixleria.koocet.ui.practice.data.PageListener;
import com.ixleria.koocet.ui.practice.data.WordCallbacks.WordCallback;
import com.ixleria.koocet.utils.FirstPageListener;
import com.ixleria.koocet.utils.LastPageListener;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.LoadingView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.ixleria.lib.net.IxleriaException;

public class WordReciteFragment extends BasePracticePresenter implements
        View.OnClickListener, PageListener<PageWord.ObjBean.DataBean> {

    private ImageView collectImage;
    private TextView titleText;
    private RelativeLayout collectLayout;
    private LoadingView loadingView;
    private RelativeLayout contentLayout;

    /**
     * Maps word id to the collection state the user chose on this screen. It stays null until the
     * first tap on the collect area, and handleBack treats non-null as the sign to start
     * ApiService.
     */
    private ArrayMap<Long, Boolean> collectedMap;//需要发给服务器的需要

    /**
     * Filled by onLoaded; pager positions index straight into it.
     */
    private ArrayList<WordInfoJson> wordList;//展示列表

    private String bookId;

    /**
     * Maps pager index to its parsed bean, so each word's JSON is parsed at most once while this
     * cache lives.
     */
    private ArrayMap<Integer, PageWord.ObjBean.DataBean> beanCache = new ArrayMap<>();
    /**
     * Reapplied on every onLoaded, so a reload from the error view's refresh returns to this page
     * rather than the one last shown.
     */
    private int startIndex = 0;

    /**
     * context must be an Activity, since handleBack casts it to finish the screen.
     */
    public WordReciteFragment(Context context, int position, String bookId) {
        super();
        this.context = context;
        startIndex = position;
        this.bookId = bookId;
    }

    /**
     * Keeps the old icon when inflateView has not yet found the image.
     */
    private void updateCollectIcon(boolean isCollected) {
        if (collectImage == null) {
            LogFacade.debug("严重错误 favorimg未获取到");
            return;
        }
        if (isCollected) {
            collectImage.setImageResource(R.drawable.ic_collected);
        } else {
            collectImage.setImageResource(R.drawable.ic_collect);
        }
    }

    /**
     * Sends one collect or uncollect request for wordId in bookId, with the session id and user id
     * from App settings. The caller has already updated the icon and collectedMap, and these
     * callbacks leave both as they are whatever the result.
     */
    private void submitCollect(boolean isCollect, long wordId) {

        new WordModelImpl().updateWordStatus(
                App.getInstance().getSettings().getSid(),
                App.getInstance().getSettings().getUserId() + "",
                isCollect ? "1" : "0",//收藏传"1" 取消传"0"
                wordId + "",
                bookId,
                "1",
                new Callback2<ResponseBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ResponseBean data) {
                        if (context != null)
                            return;
                    }

                    @Override
                    public void onError(IxleriaException kex) {
                        if (context != null)
                            return;
                    }

                    @Override
                    public void onComplete() {

                    }

                }

        );


    }

    @Override
    public void removeCachedWord(int index) {

    }

    @Override
    public void onPageLoading(int index) {

    }

    @Override
    public void onPageLoaded(int index, PageWord.ObjBean.DataBean resultData) {

    }

    /**
     * Serves the adapter's page requests. It needs onLoaded to have set wordList with index inside
     * it. The first call for an index parses that entry's JSON and caches it; later calls return
     * the cached bean without reading wordList.
     */
    @Override
    public void loadWord(int index, WordCallback callback) {
        if (beanCache != null && beanCache.get(index) != null) {
            callback.onWordLoaded(beanCache.get(index));
            return;
        }

        Gson gson = new Gson();
        PageWord.ObjBean.DataBean dataBean = gson.fromJson(wordList.get(index).getWordJson(), PageWord.ObjBean.DataBean.class);
        beanCache.put(index, dataBean);
        callback.onWordLoaded(dataBean);
    }

    @Override
    public void onPageError(int index, IxleriaException kex) {


    }

    @Override
    public void onEmpty() {

    }

    /**
     * Data that is not an ArrayList keeps the previous wordList. The adapter and both page-edge
     * listeners are created only on the first load, with the size given at that moment. Later
     * loads only notify the adapter, so the listeners are never added twice.
     */
    @Override
    public void onLoaded(Object data, int size) {
        if (data instanceof ArrayList) {
            wordList = (ArrayList<WordInfoJson>) data;
        }
        LogFacade.log("");

        if (adapter == null) {
            adapter =
                    new PracticeQuestionAdapter(LayoutInflater.from(context),
                            this, size);
            viewPager.setAdapter(adapter);

            // When LastPageListener invokes this callable, showNextPage runs, which shows a toast
            // if the pager cannot move on.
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

        // Content is shown and the loader hidden only after the pager has its current page.
        viewPager.setCurrentItem(startIndex);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The error view's refresh handler, set in inflateView, calls host.load again.
     */
    @Override
    public void onError(IxleriaException kex) {
        LogFacade.log("");
        contentLayout.setVisibility(View.GONE);
        loadingView.showErrorView();
    }

    /**
     * Always returns false. Any tap on the collect area creates collectedMap, even one that
     * toggles no word, and that alone is enough to start the service here.
     */
    @Override
    public boolean handleBack() {
        if (collectedMap != null) {//说明有数据改变需要更新服务器数据
            Intent intent = new Intent(context, ApiService.class);
            intent.putExtra("get_favor_words", "ss");
            context.startService(intent);

        }

        // After onDestroy has cleared context, the activity is not finished here.
        if (context != null)
            ((Activity) context).finish();

        return false;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, ViewGroup contentView) {
        View mView = layoutInflater.inflate(com.mihkoolearn.koocet.R.layout.vocabulary_recite, contentView, false);

        mView.findViewById(com.mihkoolearn.koocet.R.id.back_img).setOnClickListener(this);
        collectImage = mView.findViewById(com.mihkoolearn.koocet.R.id.collect_img);
        collectLayout = mView.findViewById(com.mihkoolearn.koocet.R.id.collect_rl);

        mView.findViewById(com.mihkoolearn.koocet.R.id.collect_rl).setOnClickListener(this);

        mView.findViewById(com.mihkoolearn.koocet.R.id.previous_btn).setOnClickListener(this);

        mView.findViewById(com.mihkoolearn.koocet.R.id.next_btn).setOnClickListener(this);

        titleText = mView.findViewById(com.mihkoolearn.koocet.R.id.title_bar_tv);
        contentLayout = mView.findViewById(com.mihkoolearn.koocet.R.id.contentRl);

        loadingView = mView.findViewById(com.mihkoolearn.koocet.R.id.loading_layout);
        viewPager = mView.findViewById(com.mihkoolearn.koocet.R.id.pager);
        loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
            @Override
            public void onLoadingRefresh() {
                //刷新
                if (host != null) {
                    host.load(WordReciteFragment.this);
                } else {
                    LogFacade.log("");
                }
            }
        });
        // Loading starts only after every view field is set, so onLoaded and onError find
        // viewPager, contentLayout and loadingView ready.
        if (host != null) {
            host.load(WordReciteFragment.this);
        } else {
            LogFacade.log("");
        }
        return mView;
    }

    /**
     * For position 2 of 10 words the title reads "3/10". The word id must be a numeric string for
     * parseLong. A toggled state in collectedMap wins. Otherwise the cached bean's isCollected
     * flag (1 meaning collected) is used, and a page not yet parsed shows as not collected.
     */
    @Override
    public void showPageState(int position) {
        if (wordList != null) {

            int totalNum = wordList.size();
            titleText.setText((position + 1) + "/" + totalNum);

            if (totalNum > position && position >= 0) {
                long wordId = Long.parseLong(wordList.get(position).getWordId());
                if (collectedMap != null && collectedMap.containsKey(wordId)) {
                    updateCollectIcon(collectedMap.get(wordId));
                    return;
                }
            }
        }

        if (beanCache.get(position) != null) {
            updateCollectIcon(beanCache.get(position).getIsCollected() == 1);
        } else {
            updateCollectIcon(false);
        }
    }

    @Override
    public void onDestroy() {

        context = null;
        // Releases the adapter's resources before the base class finishes its own teardown.
        if (adapter != null) {
            adapter.releaseSource();
        }
        super.onDestroy();
    }

    /**
     * Always reports true, so callers treat the request as handled; at the last page only a toast
     * appears.
     */
    @Override
    public boolean showNextPage() {
        if (!super.showNextPage()) {
            ToastUtils.showToast(context, "已经是最后一个啦");
        }

        return true;
    }

    /**
     * Mirrors showNextPage: always true, with a toast at the first page.
     */
    @Override
    public boolean showPreviousPage() {
        if (!super.showPreviousPage()) {
            ToastUtils.showToast(context, "已经是第一个啦");
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mihkoolearn.koocet.R.id.back_img:
                handleBack();
                break;
            case com.mihkoolearn.koocet.R.id.collect_rl:
                //更新收藏状态

                if (collectedMap == null) {
                    // Created even when the checks below find no word to toggle.
                    collectedMap = new ArrayMap<>();
                }

                int position = viewPager.getCurrentItem();
                // With no list or a position past its end, the tap changes nothing except creating
                // the map.
                if (wordList == null || wordList.size() <= position) {

                } else {
                    long wordId = Long.parseLong(wordList.get(position).getWordId());

                    // For a word the server marked collected, the first tap finds no entry, so
                    // collect is false: the icon shows uncollected and "0" is sent. The second tap
                    // finds false and sends "1". A word whose bean is not cached yet counts as not
                    // collected, so its first tap collects it.
                    if (collectedMap.containsKey(wordId)) {
                        if (collectedMap.get(wordId)) {
                            updateCollectIcon(false);
                            collectedMap.put(wordId, false);
                            submitCollect(false, wordId);
                        } else {//collected==false
                            updateCollectIcon(true);
                            collectedMap.put(wordId, true);
                            submitCollect(true, wordId);
                        }

                    } else {
                        // Not toggled yet: the tap turns over what the server reported.
                        boolean collect = beanCache.get(position) == null || beanCache.get(position).getIsCollected() != 1;
                        updateCollectIcon(collect);
                        collectedMap.put(wordId, collect);
                        submitCollect(collect, wordId);
                    }
                }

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


}
