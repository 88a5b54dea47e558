/*
 * A ListView with a header that grows as the user pulls down at the top, and a footer that loads
 * more. onTouchEvent grows the header content by the finger's movement divided by PULL_RATIO;
 * releasing past mHeaderHeight sets mPullRefreshing and calls onRefresh, and the header stays open
 * until stopRefresh. The list is its own scroll listener and forwards every scroll callback to the
 * caller's listener, so it can start loading when an idle scroll ends on the last row or when the
 * footer is clicked. mPullLoading blocks further loads until stopLoadMore.
 */
package cn.com.veldevo.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.veldevo.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表在顶部时下拉超过头部高度后松开 → onRefresh；打开加载更多后，点击底部“查看更多”
 * 或把列表滚动到底 → onLoadMore。数据回来后调用stopRefresh/stopLoadMore收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** 手指移动距离与头部拉开高度之比 */
	private static final float PULL_RATIO = 1.8f;
	/** 松开即刷新的头部高度(dp) */
	private static final int HEADER_HEIGHT_DP = 60;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private float mLastY = -1;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls the superclass directly, because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Example: at density 3.0 the release threshold is 180 pixels.
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Hides the footer content until setPullLoadEnable(true); the footer row itself is only
		// added in setAdapter.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the caller added, so it stays the last row.
		if (!mFooterReady) {
			mFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** 打开或关闭加载更多；关闭时底部“查看更多”隐藏 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
			mFooterView.setClickable(false);
		} else {
			// Enabling again drops any unfinished load, so the footer shows its normal hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 收起刷新中的头部 */
	public void stopRefresh() {
		// Without a refresh showing, this changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setVisibleHeight(0);
		}
	}

	/** 底部恢复为“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// mLastY is -1 after each release, so an event stream that arrives without ACTION_DOWN
		// starts from its own position and gets a first delta of zero.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, pulling down (or back up while the header shows) resizes the header.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a 90-pixel finger move adds 50 pixels of header. Passing a 180-pixel
				// threshold therefore takes more than 324 pixels of pull.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / PULL_RATIO));
				if (!mPullRefreshing)
					mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release past the threshold starts a refresh only if none is running; pulling
				// again during a refresh starts nothing.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(true);
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				}
				// While refreshing the header stays open at its own height, otherwise it closes.
				setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Loads more only when scrolling stops with the footer (the last adapter row) visible and the
	 * header row off screen. A list short enough to fit on screen never loads this way; its footer
	 * click still works.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
		// Scrolled by the user down to the last row.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && !mPullRefreshing
				&& getFirstVisiblePosition() > 0 && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/**
	 * This guard keeps a click and a scroll, or two clicks, from asking for two loads at once.
	 */
	private void startLoadMore() {
		if (mPullLoading)
			return;
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? R.string.loading : R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderState(boolean refreshing) {
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(refreshing ? R.string.loading : R.string.xlistview_header_hint_normal);
	}

	/**
	 * Reads the last height set in the layout params, not a measured height.
	 */
	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/**
	 * Negative heights are clamped to zero, so dragging up past the start closes the header.
	 */
	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
