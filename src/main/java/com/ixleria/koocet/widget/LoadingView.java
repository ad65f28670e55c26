/*
 * Overlay panel that switches between a loading state and an empty-or-error state, both inflated
 * from one layout. Callers choose a state through setShowViewType or the show methods; each hides
 * one child layout and shows the other. The error state shows a refresh text whose tap calls back
 * through OnLoadingRefresh. setEmptyLayout instead hides both built-in layouts and appends a
 * layout the caller supplies.
 */
package com.ixleria.koocet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.koocet.utils.StringUtils;
import com.mihkoolearn.koocet.R;

public class LoadingView extends LinearLayout {

	public final static int LOADING_VIEW_TYPE = 0;// 正在加载
	public final static int EMPTY_VIEW_TYPE = 1;
	public final static int ERROR_VIEW_TYPE = 2;
	public LinearLayout loading_layout;
	private TextView empty_error_text;
	public LinearLayout empty_error_layout;
	private ImageView empty_error_image;
	public TextView empty_error_refresh_text;
	private Context mContext;
	private OnLoadingRefresh onLoadingRefresh;
	private int type;


	public LoadingView(Context context) {
		super(context);
		this.mContext = context;
		init(false);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(false);
	}

	public LoadingView(Context context,boolean isOnly) {
		super(context);
		this.mContext = context;
		init(isOnly);
	}

	/**
	 * When the flag is true the loading spinner is hidden; both public constructors without the
	 * flag pass false, so only LoadingView(Context, boolean) can hide it.
	 */
	private void init(boolean isTouch) {
		LayoutInflater.from(mContext).inflate(R.layout.loading_view, this, true);
		if (isTouch) {
			findViewById(R.id.loadingRunner).setVisibility(View.GONE);
		}else {
			findViewById(R.id.loadingRunner).setVisibility(View.VISIBLE);
		}
		empty_error_text = (TextView) findViewById(R.id.empty_error_txt);
		loading_layout = (LinearLayout) findViewById(R.id.loadings_layout);
		empty_error_layout = (LinearLayout) findViewById(R.id.empty_error_layout);
		empty_error_image = (ImageView) findViewById(R.id.empty_error_image);
		empty_error_refresh_text = (TextView) findViewById(R.id.empty_error_refresh_text);
		empty_error_refresh_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Calls the listener without a null check, so setOnLoadingRefresh must be called
				// before the refresh text can be tapped.
				onLoadingRefresh.onLoadingRefresh();
			}
		});
		loading_layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes every touch on the loading layout, so taps do not reach
				// views behind the overlay while loading.
				return true;
			}
		});
	}


	/**
	 * 显示一般加载或者加载为空的view
	 *
	 * @param resId
	 * @param text
	 */
	private void showEmpty_ErrorView(int resId, String text) {
		empty_error_layout.setVisibility(View.VISIBLE);
		loading_layout.setVisibility(View.GONE);
		empty_error_image.setImageResource(resId);
		// A null or empty text keeps whatever message the text view already shows.
		if (!StringUtils.isEmpty(text)) {
			empty_error_text.setText(text);
		}
	}

	private void showLoading() {
		setVisibility(View.VISIBLE);
		loading_layout.setVisibility(View.VISIBLE);
		empty_error_layout.setVisibility(View.GONE);
	}

	/**
	 * Inflates the given layout with no parent and adds it as a new child on each call, so
	 * repeated calls stack layouts; the layout's root must be a LinearLayout for the cast to
	 * succeed.
	 */
	public void setEmptyLayout(int resouceid){
		loading_layout.setVisibility(View.GONE);
		empty_error_layout.setVisibility(View.GONE);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(resouceid, null);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(layout);
	}

	public void setLoadingFailText(String text){
		empty_error_text.setText(text);
	}


	public void setOnLoadingRefresh(OnLoadingRefresh onLoadingRefresh) {
		this.onLoadingRefresh = onLoadingRefresh;
	}

	/**
	 * Stores the type, then routes: LOADING_VIEW_TYPE shows the spinner layout, while
	 * EMPTY_VIEW_TYPE and ERROR_VIEW_TYPE share the image-and-text layout with the given image and
	 * text; any other value changes only the stored type.
	 */
	public void setShowViewType(int loadingType, int imageResuorce, String text) {
		this.type = loadingType;
		switch (loadingType) {
		case LOADING_VIEW_TYPE:
			showLoading();
			break;
		case EMPTY_VIEW_TYPE:
		case ERROR_VIEW_TYPE:
			showEmpty_ErrorView(imageResuorce, text);
			break;
		default:
			break;
		}
	}

	public void showEmptyView(String text) {
		loading_layout.setVisibility(View.GONE);
		empty_error_layout.setVisibility(View.VISIBLE);
		empty_error_image.setImageResource(R.drawable.img_empty);
		empty_error_text.setText(text);
		// Hiding the refresh text leaves the empty state with no retry, whereas showErrorView
		// shows it.
		empty_error_refresh_text.setVisibility(View.GONE);
	}

	public void showErrorView() {
		loading_layout.setVisibility(View.GONE);
		empty_error_layout.setVisibility(View.VISIBLE);
		empty_error_image.setImageResource(R.drawable.img_error);
		empty_error_text.setText("网络错误");
		empty_error_refresh_text.setVisibility(View.VISIBLE);
	}

	public void showLoadingView() {
		showLoading();
	}

	public interface OnLoadingRefresh {
		void onLoadingRefresh();
	}
}
