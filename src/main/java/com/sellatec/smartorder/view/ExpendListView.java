/*
 * Paints a detached header view over the list's top edge and moves or rebuilds it as rows scroll.
 * setOnScrollListener(OnScrollChangedListoner) caches the adapter and installs mOnScrollListener.
 * Its onScroll either rebuilds the header through createPinnedHeader and getPinnedSectionView, or
 * sets mTranslateY to push the header up. dispatchDraw paints currentPinnedHeader at that offset
 * and reports itemObject to the listener.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.adapter.OrderListViewAdapter;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.interfaces.OnScrollChangedListoner;

/**
 * ListView that draws a copy of the current group's header pinned at the top while scrolling. For
 * a MealInfoBean row the header is a category title looked up from its meal_category.
 */
public class ExpendListView extends ListView {
	private DBOperate dbOperate;
	/**
	 * Cast from getAdapter in setOnScrollListener(OnScrollChangedListoner), so that call must come
	 * after setAdapter.
	 */
	private OrderListViewAdapter orderListAdapter;
	/**
	 * Never added as a child: createPinnedHeader measures and lays it out, and dispatchDraw paints
	 * it. While it is null, nothing is drawn over the rows.
	 */
	private View currentPinnedHeader;
	private LayoutInflater mInflater;
	private boolean isPinnedHeaderShown;
	/** ListView的偏移位置 */
	private int mTranslateY;
	/**
	 * Called on every header draw, so it must be set before a header exists.
	 */
	private OnScrollChangedListoner onScrollChangedListoner;
	private Object itemObject;
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When scrolling stops, rebuild the header from the row now at the top and redraw.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				createPinnedHeader(view.getFirstVisiblePosition());
				invalidate();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (totalItemCount != 0) {
				Object item = orderListAdapter.getItem(firstVisibleItem);// 获得正在处于第一个的item
				String itemName = item.getClass().getName();
				// If the next row is a MealInfoBean or the same class as the first, no new group
				// is reaching the top. Otherwise the first row is the last one before a group
				// title, and the header is pushed up.
				Object nextitem = orderListAdapter.getItem(firstVisibleItem + 1);// 获得firstVisibleItem预载的item
				String nextItemName = nextitem.getClass().getName();// 获得ItemName,在此根据自己的JavaBean名字修改
				/**
				 * 判断分组滑动到下一块的时候，分组title渐渐替换的动画 ，有了添加item的初始化下正确执行
				 * */
				if (itemName == nextItemName
						|| nextItemName
								.equals("com.sellatec.smartorder.bean.MealInfoBean")) {
					// With a header already shown, rebuild it only when the top row has changed,
					// is not a MealInfoBean and has reached the list top; the push offset is
					// cleared either way.
					if (currentPinnedHeader != null && isPinnedHeaderShown) {
						if (!item.toString().equals(lastGroupName)
								&& !itemName
										.equals("com.sellatec.smartorder.bean.MealInfoBean")) {
							View childView = view.getChildAt(0);
							if (childView != null) {
								if (childView.getTop() <= 0) {
									createPinnedHeader(firstVisibleItem);
								}
							}
						}
						mTranslateY = 0;
					} else {
						createPinnedHeader(firstVisibleItem);
					}
				} else {
					View childView = view.getChildAt(0);
					if (childView != null && currentPinnedHeader != null) {
						// The offset is the first row's bottom minus the header height: a 60 px
						// header with the bottom at 40 gives -20.
						if (childView.getBottom() <= currentPinnedHeader
								.getHeight()) {
							mTranslateY = childView.getBottom()
									- currentPinnedHeader.getHeight();
							if (childView.getBottom() <= 0) {
								createPinnedHeader(firstVisibleItem);
							} else if (childView.getBottom() > 0) {
								createPinnedHeader(firstVisibleItem);
							}
							postInvalidate();
						}
						System.out.println("ding ... " + mTranslateY);
					}
				}
				// Lets the next callback see whether the top row has changed.
				lastGroupName = item.toString();
			}
		}
	};
	private String lastGroupName = "";
	private Context context;

	public ExpendListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ExpendListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView() {
		dbOperate=new DBOperate(context);
		isPinnedHeaderShown = false;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 用指定位置View重画头部
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (currentPinnedHeader != null) {
			View pinnedView = currentPinnedHeader;
			int pLeft = getListPaddingLeft();
			int pTop = getListPaddingTop();
			canvas.save();

			// 开始裁剪
			canvas.clipRect(pLeft, pTop, pLeft + pinnedView.getWidth(), pTop
					+ pinnedView.getHeight());
			// The clip stays fixed while the view moves, so with top padding 0, height 60 and
			// offset -20, only the header's lower 40 px show.
			canvas.translate(pLeft, pTop + mTranslateY);
			drawChild(canvas, pinnedView, getDrawingTime()); // 重画头部分组布局
			canvas.restore(); // 结束裁剪
			// Marks the header as shown for onScroll. The listener call below runs on every
			// redraw, so it hears of itemObject even when the header has not changed.
			isPinnedHeaderShown = true;
			onScrollChangedListoner.onScrollChanged(itemObject);
		}
	}

	/** 设置头部变化监听，并为当前适配器注册滚动监听 */
	public void setOnScrollListener(
			OnScrollChangedListoner onScrollChangedListoner) {
		this.onScrollChangedListoner = onScrollChangedListoner;
		orderListAdapter = (OrderListViewAdapter) this.getAdapter();
		// Passes the internal listener to ListView's own overload, replacing any scroll listener
		// set before.
		setOnScrollListener(mOnScrollListener);
	}

	/**
	 * 创建ListView头部
	 * 
	 * @param position
	 *            位置
	 */
	synchronized private void createPinnedHeader(int position) {
		// 根据指定项的索引位置获取该项的View
		View pinnedView = getPinnedSectionView(position);
		// A section view whose top is greater than 0 is dropped, and the previous header stays.
		if (pinnedView.getTop() > 0) {
			return;
		}
		int widthMeasureSpec;
		int heightMeasureSpec;
		int heightMode;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pinnedView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		// The exact width is the list width less its horizontal padding, e.g. 480 - 10 - 10 = 460.
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth()
				- getListPaddingLeft() - getListPaddingRight(),
				MeasureSpec.EXACTLY);
		// A fixed 60 px layout height gives mode UNSPECIFIED, which is turned into EXACTLY, and
		// size 60, later capped at the list's inner height.
		heightMode = MeasureSpec.getMode(layoutParams.height);
		heightMeasureSpec = MeasureSpec.getSize(layoutParams.height);
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightMode = MeasureSpec.EXACTLY;
		}

		int maxHeight = getHeight() - getListPaddingTop()
				- getListPaddingBottom();
		if (heightMeasureSpec > maxHeight) {
			heightMeasureSpec = maxHeight;
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec,
				heightMode);
		// 测量View
		pinnedView.measure(widthMeasureSpec, heightMeasureSpec);
		// 对View进行布局
		pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(),
				pinnedView.getMeasuredHeight());
		currentPinnedHeader = pinnedView;
	}

	/**
	 * 获取指定项的View
	 * 
	 * @param position
	 *            位置
	 * @return View
	 */
	public View getPinnedSectionView(int position) {
		// 获取LinearLayout布局
		ViewGroup view = (ViewGroup) orderListAdapter.getView(position, null,
				this);

		// 重新获取当前View
		View sectionView = view.getChildAt(0);

		// A MealInfoBean row gets a fresh category layout titled with its category's name. If its
		// meal_category is null, the layout's default title stays. Any other row uses the first
		// child of the adapter's row view.
		Object item = orderListAdapter.getItem(position);
		if (item instanceof MealInfoBean) {
			ViewGroup categoryView = (ViewGroup) mInflater.inflate(
					R.layout.order_list_category, null);
			TextView tv_title=(TextView) (categoryView.getChildAt(0));
			String tagId=((MealInfoBean)item).getMeal_category();
			if(tagId!=null){
				String categoryTitle=dbOperate.getGoodTagById(tagId).getName();
				tv_title.setText(categoryTitle);
			}
			sectionView=tv_title;
		}
		// Set even when createPinnedHeader then drops the view.
		itemObject = item;
		return sectionView;
	}

}
