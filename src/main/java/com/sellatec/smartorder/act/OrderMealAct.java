/*
 * Shows a table's meals as a list in which each category header row is followed by that category's
 * meals, under a horizontal strip of category titles. Categories and meals come from DBOperate;
 * getData copies ordered quantities from the shared GlbsProp.tempBeans onto the meals, then
 * rebuilds mealInfoData and a new list adapter. Tapping a title jumps the list to that category,
 * while scrolling the list highlights and scrolls the matching title through updateTitleStyle,
 * which records the position the scroll listener reads back. "View menu" gathers meals with a
 * positive count, totals their price and opens OrderMenuAct, passing on the table, guest count and
 * order number received in onCreate.
 */
package com.sellatec.smartorder.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.adapter.OrderListViewAdapter;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OnScrollChangedListoner;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.view.ExpendListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the category grid (onItemClick), for the back, clear and
 * view-menu controls (onClick), and as the receiver of HTTP results (httpCallBack).
 */
public class OrderMealAct extends SmartOrderBaseAct implements
		AdapterView.OnItemClickListener, View.OnClickListener, HttpCallBack {
	/**
	 * 菜品分类title
	 */
	private HorizontalScrollView title_scrollview;
	/**
	 * 分类标题的适配器
	 */
	private GridViewAdapter adapter;
	/**
	 * 点"查看菜单"跳转
	 */
	private TextView tv_view_menu;
	/**
	 * 菜品分类标题
	 */
	private GridView category_title;
	/**
	 * 商品分类
	 */
	private List<CategoryInfoBean> listCategory = new ArrayList<CategoryInfoBean>();
	/**
	 * 商品信息列表
	 */
	private List<MealInfoBean> mealInfoList = new ArrayList<MealInfoBean>();
	/**
	 * 临时菜品信息 将主页传过来的菜品信息，用来在本页面显示点了几份这样的信息
	 */
	private List<MealInfoBean> tempMealInfoList = new ArrayList<MealInfoBean>();
	/**
	 * 菜品信息，与listView绑定
	 */
	private List<Object> mealInfoData = new ArrayList<Object>();
	/**
	 * 将已点的菜品信息传给下个界面，用来呈现那张showlist
	 */
	private List<MealInfoBean> dataList = new ArrayList<MealInfoBean>();
	/**
	 * 表号
	 */
	private String tableId = "";
	/**
	 * SQL filter passed to getGoodList; it starts null and is rebuilt from the search text on
	 * every change.
	 */
	private String selection = null;
	private ImageView cancel_or_ok;
	private EditText search_box;
	private OrderListViewAdapter orderListAdapter;
	private DBOperate dbOperate;
	private ExpendListView order_meal_listview;
	private LinearLayout order_meal_header_layout;
	private ImageButton order_meal_back_imagebtn;
	// 人数
	private String capacity = "";
	private LayoutInflater inflater;
	// 套餐传
	private String goods_type = "";
	private String usestatus;
	private String order_sn = "";
	private String categoryid = "";
	private SmartOrderHandler mSmartOrderHandler;

	/**
	 * Index in listCategory of the highlighted title; the scroll listener compares against it so
	 * the strip only moves when the visible category changes.
	 */
	private int updateTitlePosition = 0;
	private String TAG = OrderMealAct.class.getCanonicalName();
	/**
	 * A Handler made with no arguments is bound to the looper of the thread that builds the
	 * activity, so getData runs there whichever thread posts the message; httpCallBack posts here
	 * after replacing mealInfoList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getData();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = null;
		// Request code 1 is the one used when a set meal opens OrderCollocationAct.
		switch (requestCode) {
		// 套餐返回
		case 1:
			if (data != null) {
				bundle = data.getExtras();
				if (bundle.containsKey("IsSelect")) {
					bundle.getBoolean("IsSelect");
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// getData only appends to mealInfoData, so it is cleared first; without this, the getData
		// call in onCreate followed by this one would list every header and meal twice.
		mealInfoData.clear();
		getData();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_meal_act, false);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_setHeaderGone();
		// initView must come before loadCategoryData, which sets up the category_title grid it
		// finds, and getData later relies on listCategory being loaded.
		initView();
		dbOperate = new DBOperate(this);
		loadCategoryData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("tableId")) {
				tableId = bundle.getString("tableId");
			}
			if (bundle.containsKey("capacity")) {
				capacity = bundle.getString("capacity");
			}
			if (bundle.containsKey("order_sn")) {
				order_sn = bundle.getString("order_sn");
			}
			if (bundle.containsKey("order_menu")) {
				// The meals passed in under "order_menu" are handed unchanged to the list adapter
				// as tempMealInfoList.
				tempMealInfoList = (List<MealInfoBean>) bundle
						.get("order_menu");
			}

			if (bundle.containsKey("goods_type")) {
				goods_type = bundle.getString("goods_type");
			}

		}

		// An empty local goods list is taken as damaged local data: a toast asks the user to
		// download the data again and no list is built.
		mealInfoList = dbOperate.getGoodList(this, selection);
		if (mealInfoList.size() <= 0) {
			Toast.makeText(this, "本地数据可能被损坏，请重新下载数据", Toast.LENGTH_SHORT).show();
		} else {
			getData();
		}
	}

	private void initView() {
		order_meal_header_layout = (LinearLayout) findViewById(R.id.order_meal_header_layout);
		search_box = (EditText) order_meal_header_layout
				.findViewById(R.id.search_box);
		// Every edit clears the rows, reruns the database query with the new filter and rebuilds
		// the whole list through getData.
		search_box.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mealInfoData.clear();
				// 转义单引号，避免拼接SQL被注入
				selection = "find_code like " + "'%"
						+ s.toString().replace("'", "''") + "%'";
				mealInfoList = dbOperate.getGoodList(OrderMealAct.this,
						selection);
				OrderMealAct.this.getData();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 调用系统键盘的回键
		search_box.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					KeyBoardCancle();
					break;
				}
				// Returning false leaves the key unconsumed, so the EditText still handles Enter
				// after KeyBoardCancle runs.
				return false;
			}
		});

		order_meal_back_imagebtn = (ImageButton) order_meal_header_layout
				.findViewById(R.id.order_meal_back_imagebtn);
		order_meal_back_imagebtn.setOnClickListener(this);
		cancel_or_ok = (ImageView) order_meal_header_layout
				.findViewById(R.id.cancel_or_ok);
		cancel_or_ok.setOnClickListener(this);
		title_scrollview = (HorizontalScrollView) findViewById(R.id.title_scrollview);
		category_title = (GridView) findViewById(R.id.category_title);
		tv_view_menu = (TextView) findViewById(R.id.view_menu);
		tv_view_menu.setOnClickListener(this);
		order_meal_listview = (ExpendListView) findViewById(R.id.order_meal_listview);
	}

	/**
	 * 动态加载分类数据到分类标题栏
	 */
	private void loadCategoryData() {
		listCategory = dbOperate.getGoodTags(this);
		adapter = new GridViewAdapter();
		category_title.setAdapter(adapter);
		category_title.setOnItemClickListener(this);
		int size = listCategory.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The grid is widened so that all titles fit on one row inside the horizontal scroll view.
		// For example, 5 categories at density 2.0 give a grid 5*90*2 = 900 px wide with 160 px
		// columns.
		int allWidth = (int) (size * 90 * density);
		int itemWidth = (int) (80 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		category_title.setLayoutParams(params);
		category_title.setColumnWidth(itemWidth);
		// One column per category keeps every title on a single row, so title index i is also grid
		// child i, which updateTitleStyle and the scroll listener depend on.
		category_title.setNumColumns(size);
		category_title.setSelected(true);
	}

	/**
	 * 将分类信息与商品信息拼到mealInfoData列表中
	 */
	public void getData() {
		// 先检查下已点菜品中键值对的更新
		if (GlbsProp.tempBeans.size() != 0) {
			// Copies meal_num from each shared entry onto the meal with the same id, so counts
			// changed on other screens show here; meals without a matching entry keep their
			// current count.
			for (int i = 0; i < mealInfoList.size(); i++) {
				for (int j = 0; j < GlbsProp.tempBeans.size(); j++) {
					if (GlbsProp.tempBeans.get(j).getId()
							.equals(mealInfoList.get(i).getId())) {
						mealInfoList.get(i).setMeal_num(
								GlbsProp.tempBeans.get(j).getMeal_num());
					}
				}
			}
		}
		// Looping over categories first keeps the rows in category order, with each meal placed
		// under every category whose id StringUtils.isHas finds in its tag_id.
		for (int i = 0; i < listCategory.size(); i++) {
			for (int j = 0; j < mealInfoList.size(); j++) {
				if (StringUtils.isHas(listCategory.get(i).getId(),
						mealInfoList.get(j).getTag_id())) {
					// The header is added once, just before the first meal of its category;
					// categories with no matching meal get no header row.
					if (!mealInfoData.contains(listCategory.get(i))) {
						mealInfoData.add(listCategory.get(i));
					}
					MealInfoBean curMealInfo = mealInfoList.get(j);
					// A meal may carry several tags and is listed under each; tag_id keeps them
					// all, and meal_category holds the category it is listed under (the last one),
					// so the scroll listener can map the meal back to a single title.
					curMealInfo.setMeal_category(listCategory.get(i).getId());
					mealInfoData.add(curMealInfo);
				}
			}
		}
		// A new adapter and new scroll and item listeners are installed on every call, each
		// reading the current mealInfoData.
		orderListAdapter = new OrderListViewAdapter(this,
				R.layout.order_meal_item, TAG, tempMealInfoList, mealInfoData);
		order_meal_listview.setAdapter(orderListAdapter);
		order_meal_listview
				.setOnScrollListener(new OnScrollChangedListoner() {
					@SuppressLint("NewApi")
					@Override
					public void onScrollChanged(Object item) {
						String tagid = "";
						if (item instanceof CategoryInfoBean) {
							tagid = ((CategoryInfoBean) item).getId();
						} else if (item instanceof MealInfoBean) {
							tagid = ((MealInfoBean) item).getMeal_category();
						}
						// Only when the item's category differs from the highlighted one does the
						// loop below look for the matching title to scroll to and restyle.
						CategoryInfoBean oldCategoryInfoBean = listCategory
								.get(updateTitlePosition);
						if (!oldCategoryInfoBean.getId().equals(tagid)) {
							for (int i = 0; i < listCategory.size(); i++) {
								if (listCategory.get(i).getId().equals(tagid)) {
									int[] location = new int[2];
									View currentTitleView = category_title
											.getChildAt(i);
									currentTitleView.getLocationOnScreen(location);
									int screenWidth = _getScreenWidth();
									Log.i("currentTitleView", location[0]+":"+location[1]+"Left："
											+ currentTitleView.getLeft()
											+ "Right："
											+ currentTitleView.getRight()
											+ "Top："
											+ currentTitleView.getTop()
											+ "Bottom："
											+ currentTitleView.getBottom());
									int currentLeft = location[0];
									int currentRight = currentLeft
											+ currentTitleView.getWidth();
									// location is measured on screen, so the strip is scrolled by
									// on-screen distances from where it stands. For example, with a
									// screen 1080 px wide, a title whose left edge is at 1100 and
									// whose width is 180 ends at 1280, which falls in the middle
									// branch and scrolls the strip 200 further.
									if (currentLeft < 0) {
										// A title cut off on the left is brought in with one extra
										// title width of margin: with left at -50 and width 180,
										// the strip scrolls by -230.
										title_scrollview.scrollBy(currentLeft
												- currentTitleView.getWidth(), 0);
									} else if (currentRight >= screenWidth
											&& currentRight < screenWidth * 2) {
										title_scrollview.scrollBy(currentRight
												- screenWidth, 0);
									} else if (currentRight >= screenWidth * 2) {
										// A title more than a screen away is scrolled in with one
										// extra title width beyond its right edge.
										title_scrollview.scrollBy(currentRight
												- screenWidth
												+ currentTitleView.getWidth(), 0);
									}
									updateTitleStyle(i);
								}
							}
						}
					}
				});
		order_meal_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mealInfoData directly, so header rows are skipped by
				// the type check.
				Object item = mealInfoData.get(position);
				if (item instanceof MealInfoBean) {
					MealInfoBean bean = (MealInfoBean) item;
					// Only set meals (goods_type "2") open OrderCollocationAct, with the meal, its
					// name and id, and a result is requested with code 1; taps on other meals do
					// nothing here.
					if (bean.getGoods_type().equals("2")) {
						Intent intent = new Intent(OrderMealAct.this,
								OrderCollocationAct.class);
						intent.putExtra("MealInfoBean", bean);
						intent.putExtra("name", bean.getName());
						intent.putExtra("goods_id", bean.getId());
						startActivityForResult(intent, 1);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View currentView,
			int position, long id) {
		// Highlights the tapped title, then moves the list to the header row whose name matches
		// that category's name.
		updateTitleStyle(position);
		String selectString = listCategory.get(position).getName();
		for (int i = 0; i < mealInfoData.size(); i++) {
			if (mealInfoData.get(i) instanceof CategoryInfoBean) {
				String item = ((CategoryInfoBean) mealInfoData.get(i)).getName();
				if (selectString == item) {
					order_meal_listview.setSelection(i);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void updateTitleStyle(int position) {
		// Every title child is restyled on each call: the selected one gets the selected colour,
		// 18 sp text and a visible indicator; all others get 16 sp text and the indicator hidden.
		updateTitlePosition = position;
		for (int i = 0; i < listCategory.size(); i++) {
			View view = category_title.getChildAt(i);
			TextView tv_category_name = (TextView) view
					.findViewById(R.id.category_name);
			TextView category_indicater = (TextView) view
					.findViewById(R.id.category_indicater);
			if (position == i) {
				tv_category_name.setTextColor(getResources().getColor(
						R.color.order_category_onselected));
				tv_category_name.setTextSize(18);
				category_indicater.setVisibility(View.VISIBLE);
			} else {
				tv_category_name.setTextColor(getResources().getColor(
						R.color.order_category_unselected));
				tv_category_name.setTextSize(16);
				category_indicater.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_menu:
			Intent intent = new Intent(this, OrderMenuAct.class);
			dataList.clear();
			// Only shared entries with a count above zero are sent to the menu screen.
			for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
				if (GlbsProp.tempBeans.get(i).getMeal_num() > 0) {
					dataList.add(GlbsProp.tempBeans.get(i));
				}
			}

			// Sums count times price over the chosen meals, e.g. 2 at "12.5" plus 1 at "8" gives
			// 33.0, formatted by StringUtils.twoDemal; a price that is not a number makes
			// Double.parseDouble throw NumberFormatException.
			double countPrice = 0;
			// With FLAG_ACTIVITY_CLEAR_TOP, an OrderMenuAct already in the task is brought to the
			// front and the activities above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putParcelableArrayListExtra("order_menu",
					(ArrayList<? extends Parcelable>) dataList);
			for (int i = 0; i < dataList.size(); i++) {
				MealInfoBean infobean = dataList.get(i);
				int num = infobean.getMeal_num();
				double price = Double.parseDouble(infobean.getPrice());
				double singleManey = num * price;
				countPrice = countPrice + singleManey;
			}
			intent.putExtra("tableId", tableId);
			intent.putExtra("count", StringUtils.twoDemal(countPrice));
			intent.putExtra("people_count", capacity);
			intent.putExtra("goods_type", goods_type);
			intent.putExtra("order_sn", order_sn);
			startActivity(intent);
			break;
		case R.id.order_meal_back_imagebtn:
			finish();
			break;
		case R.id.cancel_or_ok:
			search_box.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void httpCallBack(String requestName, String result) {
		Message msg = new Message();
		// Only the goods-list request is handled; results of other requests are ignored, and
		// msg.obj is not read by mHandler.
		if (requestName.equals(Constantparams.method_goods_list)) {
			mealInfoList = ConvertStringJson
					.getJsonMealInfoBeans(result);
			msg.obj = requestName;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * GridView适配器
	 */
	class GridViewAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first title is drawn highlighted when the grid is first laid out;
		 * later highlighting is done by updateTitleStyle on the child views.
		 */
		private int selectedPosition = 0;

		@Override
		public int getCount() {
			return listCategory.size();
		}

		@Override
		public Object getItem(int position) {
			return listCategory.get(position);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh title view is inflated on every call, and only the title at selectedPosition
			// is styled here; the others keep the layout's default look.
			View view = inflater.inflate(
					R.layout.order_caterogry_title_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.category_name);
			String str = ((CategoryInfoBean) getItem(position)).getName();
			textView.setText(str);
			TextView category_indicater = (TextView) view
					.findViewById(R.id.category_indicater);
			if (selectedPosition == position) {
				category_indicater.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(
						R.color.order_category_onselected));
				textView.setTextSize(18);
			}
			return view;
		}

		public GridViewAdapter() {
		}
	}

}
