/*
 * Presenter for a recite pager whose words can be favoured. Inflating the view wires the buttons
 * and immediately asks the host loader to load. onLoaded stores the word list, builds the adapter
 * and the page-edge listeners on the first load, and jumps to the start position. Words are parsed
 * from JSON one page at a time into beanCache. Favour toggles are kept in favorStates by word id
 * and are sent to the server at once; they override each bean's collected flag when the icon is
 * refreshed. On back, a service is started if any toggle happened, then the activity finishes.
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
import com.ixleria.koocet.ui.practice.data.WordCallbacks;
import com.ixleria.koocet.utils.FirstPageListener;
import com.ixleria.koocet.utils.LastPageListener;
import com.ixleria.koocet.utils.ToastUtils;
import com.ixleria.koocet.widget.LoadingView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import net.ixleria.lib.net.IxleriaException;

/**
 * <p>可以收藏的练习</p>
 *
 */
public class VocabularyRecitePresenter extends BasePracticePresenter implements View.OnClickListener {
    private ImageView favorIcon;
    private RelativeLayout collectLayout;
    private TextView titleText;
    private RelativeLayout contentLayout;
    private LoadingView loadingView;
    private ArrayList<WordInfoJson> words; //接口返回的数据
    /**
     * Stays null until the first favour click; handleBack relies on that null to decide whether to
     * start the update service.
     */
    private ArrayMap<Long, Boolean> favorStates; //收藏状态
    /**
     * Parsed word beans keyed by pager position, filled by loadWord and trimmed by
     * removeCachedWord.
     */
    private ArrayMap<Integer, PageWord.ObjBean.DataBean> beanCache = new ArrayMap<>();
    private String wordType;
    /**
     * Page the pager jumps to after every load, reloads included.
     */
    private int position = 0;//起始的位置


    /**
     * The context must be an Activity, because handleBack casts it to one.
     */
    public VocabularyRecitePresenter(Context context, int startPosition, String wordType) {
        this.context = context;
        position = startPosition;
        this.wordType = wordType;
    }


    private void updateFavorIcon(boolean favored) {
        if (favorIcon == null) {
            LogFacade.debug("严重错误 favorimg未获取到");
        } else {
            if (favored) {
                favorIcon.setImageResource(R.drawable.ic_collected);
            } else {
                favorIcon.setImageResource(R.drawable.ic_collect);
            }
        }
    }

    private void requestFavor (final boolean favored, final long wordId) {
        // Sends the new state as "1" or "0" with the current session id and user id. The icon and
        // favorStates are already updated before this call, so the UI does not wait for the
        // response.
        new WordModelImpl().updateWordStatus(App.getInstance().getSettings().getSid(), App.getInstance().getSettings().getUserId() + "", favored ? "1" : "0", wordId + "", wordType, "1", new Callback2<ResponseBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final ResponseBean objectResponseBean) {
                // context is null after onDestroy, so a response that arrives late returns without
                // touching the presenter.
                if (context == null) {//防止退出后 返回数据

                    return;
                }

            }

            @Override
            public void onError(final IxleriaException e) {
                if (context == null) {//防止退出后 返回数据

                    return;
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void removeCachedWord(final int now) {
        // Drops only the parsed bean; the next loadWord at this position parses the JSON again.
        beanCache.remove(now);
    }

    @Override
    public void loadWord(final int now, final WordCallbacks.WordCallback callback) {
        // A cache hit hands back the same bean instance. On a miss, the word at that position is
        // parsed, stamped with wordType and cached, so words must be loaded and the position must
        // be in range.
        if (beanCache != null && beanCache.get(now) != null) {
            callback.onWordLoaded(beanCache.get(now));
        } else {
            PageWord.ObjBean.DataBean bean = new Gson().fromJson(words.get(now).getWordJson(), PageWord.ObjBean.DataBean.class);
            bean.setWordType(wordType);
            beanCache.put(now, bean);
            callback.onWordLoaded(bean);
        }
    }


    @Override
    public void onLoaded(final Object data, final int type) {
        // Only a list result replaces words; any other data keeps the previous list.
        if (data instanceof ArrayList) {
            this.words = (ArrayList<WordInfoJson>) data;//获取数据

        }
        LogFacade.log("");
        // The first load creates the adapter with the loader's type and adds the two listeners
        // once; later loads only refresh, so the listeners are not added twice.
        if (adapter == null) {
            adapter = new PracticeQuestionAdapter(LayoutInflater.from(context), this, type);
            viewPager.setAdapter(adapter);

            // These callables route through the overridden page methods, which show a toast when
            // no page is left.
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
        viewPager.setCurrentItem(position);
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onError(final IxleriaException e) {
        LogFacade.log("");
        // Hides the content and shows the loading view's error state, whose refresh callback set
        // in inflateView runs host.load again.
        contentLayout.setVisibility(View.GONE);
        loadingView.showErrorView();
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public boolean handleBack() {
        // favorStates is non-null only after a favour click, so the service starts only if the
        // user toggled at least once.
        if (favorStates != null) {
            //需要update的参数 传递给服务
            Intent intent = new Intent(context, ApiService.class);
            intent.putExtra("get_favor_words", "ss");
            context.startService(intent);//更新收藏
        }
        // Finishes the activity itself and still returns false.
        if (context != null) {
            ((Activity) context).finish();//就退出了
        }
        return false;
    }

    @Override
    protected View inflateView(final LayoutInflater inflater, final ViewGroup parent) {
        // Inflated without attaching; the activity attaches it through setContentView.
        View view = inflater.inflate(com.mihkoolearn.koocet.R.layout.vocabulary_recite, parent, false);
        view.findViewById(com.mihkoolearn.koocet.R.id.back_img).setOnClickListener(this);
        favorIcon = (ImageView) view.findViewById(com.mihkoolearn.koocet.R.id.collect_img);
        collectLayout = (RelativeLayout) view.findViewById(com.mihkoolearn.koocet.R.id.collect_rl);
        collectLayout.setVisibility(View.GONE);
        view.findViewById(com.mihkoolearn.koocet.R.id.collect_rl).setOnClickListener(this);
        view.findViewById(com.mihkoolearn.koocet.R.id.previous_btn).setOnClickListener(this);
        view.findViewById(com.mihkoolearn.koocet.R.id.next_btn).setOnClickListener(this);
        titleText = (TextView) view.findViewById(com.mihkoolearn.koocet.R.id.title_bar_tv);
        contentLayout = (RelativeLayout) view.findViewById(com.mihkoolearn.koocet.R.id.contentRl);
        loadingView = (LoadingView) view.findViewById(com.mihkoolearn.koocet.R.id.loading_layout);
        viewPager = (ViewPager) view.findViewById(com.mihkoolearn.koocet.R.id.pager);
        loadingView.setOnLoadingRefresh(new LoadingView.OnLoadingRefresh() {
            @Override
            public void onLoadingRefresh() {
                if (host != null) {
                    host.load(VocabularyRecitePresenter.this);
                } else {
                    LogFacade.log("");
                }
            }
        });
        // Loading starts during inflation, so setHost must be called before createView. With no
        // host, only a log line is written and nothing loads, and the refresh button does nothing
        // either.
        if (host != null) {
            host.load(this);
        } else {
            LogFacade.log("");
        }


        return view;
    }

    @Override
    public void showPageState(final int now) {//显示页面状态 根据当前位置
        if (words != null) {
            int count = words.size();
            // The title is 1-based: position 0 of 20 words shows "1/20".
            titleText.setText(now + 1 + "/" + count);
            // For a valid position, a local toggle for that word id wins. Otherwise the cached
            // bean's isCollected == 1 decides, and the icon shows not favoured if the bean for
            // that page has not been parsed yet.
            if (count > now && now >= 0) {
                long wordId = Long.parseLong(words.get(now).getWordId());
                if (favorStates != null && favorStates.containsKey(wordId)) {
                    updateFavorIcon(favorStates.get(wordId));
                    return;
                }
            }
        }
        if (beanCache.get(now) != null) {
            updateFavorIcon(beanCache.get(now).getIsCollected() == 1);
        } else {
            updateFavorIcon(false);
        }
    }

    @Override
    public void onDestroy() {
        // The context is cleared first so that pending favour callbacks see null and return; the
        // adapter source is released before the base teardown.
        context = null;
        if (adapter != null) {
            adapter.releaseSource();
        }
        super.onDestroy();
    }

    @Override
    public boolean showNextPage() {
        // Returns true in both cases, so reaching the last page is reported only by the toast.
        if (!(super.showNextPage())) {
            ToastUtils.showToast(context, "已经是最后一个啦");
        }

        return true;
    }

    @Override
    public boolean showPreviousPage() {
        // As with showNextPage, true is returned even at the first page, where only a toast is
        // shown.
        if (!super.showPreviousPage()) {
            ToastUtils.showToast(context, "已经是第一个啦");
        }

        return true;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case com.mihkoolearn.koocet.R.id.back_img:
                handleBack();
                break;
            case com.mihkoolearn.koocet.R.id.previous_btn:
                showPreviousPage();
                break;
            case com.mihkoolearn.koocet.R.id.next_btn:
                showNextPage();
                break;
            case com.mihkoolearn.koocet.R.id.collect_rl:
                if (favorStates == null) {
                    favorStates = new ArrayMap<>();
                }
                // The click is ignored when words are not loaded or the current item is past the
                // list. Example: the first click on word 42 stores true and sends "1"; a second
                // click stores false and sends "0".
                int now = viewPager.getCurrentItem();
                if (words != null && words.size() > now) {
                    long wordId = Long.parseLong(words.get(now).getWordId());
                    if (favorStates.containsKey(wordId)) {
                        if (favorStates.get(wordId)) {
                            updateFavorIcon(false);
                            favorStates.put(wordId, false);
                            requestFavor(false, wordId);
                        } else {
                            updateFavorIcon(true);
                            favorStates.put(wordId, true);
                            requestFavor(true, wordId);
                        }
                    } else {
                        updateFavorIcon(true);
                        favorStates.put(wordId, true);
                        requestFavor(true, wordId);
                    }
                }
                break;
        }

    }
}
