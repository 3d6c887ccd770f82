/*
 * Turns touch drags at the top of the list into a growing header. Once the header is pulled past a
 * height threshold and released, the list switches to a refreshing state and calls onRefresh; a
 * tap on the footer calls onLoadMore. Both flows stay busy until the owner calls stopRefresh or
 * stopLoadMore, which reset the flags that block repeated triggers.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击“查看更多”加载下一页的ListView（订单管理、订单搜索）。
 * 头部始终是列表的第一行（position 0），所以数据行的下标是position - 1；
 * 头部和底部都不可选中，点击它们不会触发OnItemClickListener。
 * 头部和底部都在代码里搭建，不需要布局文件。
 */
public class DesignerXListView extends ListView {

	/** 下拉的阻力：手指移动的距离除以它才是头部增加的高度 */
	private final static float PULL_RATIO = 2.0f;

	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderView;			// 加入列表的头部，高度随内容变化
	private LinearLayout mHeaderContent;		// 头部可见部分，下拉时改变其高度
	private TextView mHeaderHintView;
	/**
	 * 60dp converted to pixels; despite the name, this is the release threshold, while
	 * mHeaderPullHeight holds the live height.
	 */
	private int mHeaderHeight;					// 提示文字的高度，也是松开刷新的界限
	private float mHeaderPullHeight = 0;		// 头部当前拉出的高度
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	/**
	 * -1 is the sentinel for no previous touch; it is reset on every up or cancel.
	 */
	private float mLastY = -1;		// 上一次触摸的纵坐标，-1表示还没有

	public DesignerXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2.0 this is 120 px, so with PULL_RATIO 2 a drag of 241 px is needed to pass
		// it.
		mHeaderHeight = (int) (60 * density);

		// 头部：外层随内容高度，内层高度从0开始随下拉增加，文字贴底显示
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setGravity(Gravity.CENTER);
		mHeaderHintView.setText("下拉刷新");
		mHeaderContent.addView(mHeaderHintView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		// 底部：“查看更多”，点击加载下一页
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterHintView = new TextView(context);
		mFooterHintView.setGravity(Gravity.CENTER);
		mFooterHintView.setText("查看更多");
		mFooterView.addView(mFooterHintView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		addFooterView(mFooterView, null, false);
		// Runs after the footer views exist, because it touches mFooterHintView and attaches the
		// tap handler.
		setPullLoadEnable(mEnablePullLoad);
	}

	/**
	 * 是否允许下拉刷新；不允许时头部高度为0，但仍是第一行
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否允许加载更多；不允许时隐藏“查看更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling also clears a pending load, so an unfinished load cannot lock the
			// footer.
			mPullLoading = false;
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText("查看更多");
			mFooterHintView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterHintView.setVisibility(View.GONE);
			mFooterHintView.setOnClickListener(null);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		// Cleared before collapsing, so later drags are accepted again.
		mPullRefreshing = false;
		setHeaderHeight(0);
		mHeaderHintView.setText("下拉刷新");
	}

	/**
	 * 加载结束，恢复“查看更多”
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHintView.setText("查看更多");
	}

	private float getHeaderHeight() {
		return mHeaderPullHeight;
	}

	private void setHeaderHeight(float height) {
		// Negative heights from pushing the header up are clamped to 0.
		if (height < 0) {
			height = 0;
		}
		// 记下小数部分，手指慢慢移动时每次不到一个像素的增量也不丢
		mHeaderPullHeight = height;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent
				.getLayoutParams();
		lp.height = (int) height;
		mHeaderContent.setLayoutParams(lp);
		// While refreshing, the hint keeps its refreshing text; otherwise it flips once the height
		// passes the threshold.
		if (!mPullRefreshing) {
			mHeaderHintView.setText(height > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
	}

	private void startRefresh() {
		// Set before resizing so setHeaderHeight leaves the hint alone; the header stays at
		// exactly the threshold height while refreshing.
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderHintView.setText("正在刷新...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignores taps while disabled or while a load is pending, so one tap gives at most one
		// onLoadMore until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHintView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下事件可能被某行的子View消费，此时从收到的第一个事件开始计算
		if (mLastY == -1) {
			mLastY = ev.getY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Acts only at the top with refresh idle; once the header is out, upward moves shrink
			// it too, through the negative delta.
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉（或把已拉出的头部推回去）
				setHeaderHeight(getHeaderHeight() + deltaY / PULL_RATIO);
				// Keeps the header row in view while the list would otherwise scroll.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing
					&& getFirstVisiblePosition() == 0) {
				// A pull beyond the threshold starts a refresh; anything less springs back to 0.
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		default:
			break;
		}
		// Every event is passed on, so normal scrolling and item clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

}
