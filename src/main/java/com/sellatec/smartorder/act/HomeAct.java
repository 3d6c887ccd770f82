/*
 * Serves as the main menu after login: it shows the merchant and branch name with a header image,
 * opens the order, table, take-out and search screens, and downloads reference data into the local
 * database on first use, after a merchant change or on request. The download is a chain of four
 * requests through SmartOrderHandler: goods tags, table tags, table list, then goods list. Each
 * reply arrives in httpCallBack and is saved with dbOperate.saveDeskTags, and only a successful
 * save starts the next request; the goods-tag reply alone is saved from mHandler.
 * GlbsProp.InitLoad is shared state that loadDataNet counts down and the final save resets to 0.
 */
package com.sellatec.smartorder.act;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.DeskCategoryBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ContentValuesUtils;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.view.ShowMessageViewMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HomeAct 
 */
public class HomeAct extends SmartOrderBaseAct implements View.OnClickListener,
		HttpCallBack {
	/** 订单管理 */
	private TextView orders_manager;
	/** 开台下单 */
	private TextView make_order;
	/** 外卖 */
	private TextView take_out;
	/** 数据更新按钮 */
	private TextView data_load;
	/** 订单查询 */
	private TextView ordes_search;

	/** 是否第一次进入提示退出的boolean */
	boolean isExit = false;

	/**
	 * Shows merchant_name followed by branchString, both read from shared preferences in initData.
	 */
	private TextView hotel_name;
	private String branchString = "";
	private String merchant_name = "";
	/** 返回 */
	private ImageView back_image;

	/** 订单管理的缩放 */
	ViewGroup.LayoutParams orders_manager_lp;
	/** 开台下单的缩放 */
	ViewGroup.LayoutParams make_order_lp;
	/** 外卖的缩放 */
	ViewGroup.LayoutParams take_out_lp;
	/** 数据更新的缩放 */
	ViewGroup.LayoutParams data_load_lp;
	/** 订单查询的缩放 */
	ViewGroup.LayoutParams ordes_search_lp;

	/** 顶部背景是图片 */
	private ImageView main_top_image;
	private SmartOrderHandler mSmartOrderHandler;

	private DBOperate dbOperate;

	/** 包含所有桌台分类的List */
	private List<DeskCategoryBean> deskCategoryBeans = new ArrayList<DeskCategoryBean>();
	/**
	 * Latest parsed goods tags, assigned in httpCallBack before the message is sent and read in
	 * mHandler.
	 */
	private List<CategoryInfoBean> goodTagBeans = new ArrayList<CategoryInfoBean>();
	private List<TableInfoBean> tableInfoBeans = new ArrayList<TableInfoBean>();
	private List<MealInfoBean> mealInfoList = new ArrayList<MealInfoBean>();

	private int initLoad = 5;

	/**
	 * Receives the messages posted by httpCallBack and the delayed what=0 message from onKeyDown.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Goods-tag rows hold only id and name. If the save fails the chain stops here, since
			// table tags are requested only when saveDeskTags returns true.
			if (msg.obj == Constantparams.method_goods_tag) {
				List<ContentValues> contentValues = new ArrayList<ContentValues>();
				for (int i = 0; i < goodTagBeans.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("id", goodTagBeans.get(i).getId());
					values.put("name", goodTagBeans.get(i).getName());
					contentValues.add(values);
				}
				if (dbOperate.saveDeskTags(HomeAct.this, "CategoryInfoBean",
						contentValues)) {
					loadDataNet(Constantparams.method_table_tag);
				}
				return;
			}
			// Messages from httpCallBack keep the default what of 0, so replies other than goods
			// tags also clear isExit, as the delayed message from onKeyDown does after 2000 ms.
			if (msg.what == 0) {
				isExit = false;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		// initView runs first because initData writes to hotel_name and main_top_image; dbOperate
		// and the handler exist before initData because it may clear tables and start the
		// download.
		initView();
		dbOperate = new DBOperate(this);
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		// Starts at 0; initData raises it to 5 only when a download begins.
		GlbsProp.InitLoad = 0;
		initData();
	}

	/**
	 * @method 设置顶部背景图片
	 */
	private void initData() {
		branchString = SharedPreferencesUtils.getString(this, "branch");
		merchant_name = SharedPreferencesUtils
				.getString(this, "merchant_name");
		hotel_name.setText(merchant_name + branchString);
		String init = SharedPreferencesUtils.getString(this, "HasData");
		boolean isLastMerchant = SharedPreferencesUtils.getBoolean(this,
				"IsLastMerChant");
		// Downloads when the HasData marker is missing or the last login used a different
		// merchant, and only the merchant change wipes the tables first. The marker is written
		// right after the first request is sent, not after the chain ends.
		if (!init.equals("HasData") || !isLastMerchant) {
			if (!isLastMerchant) {
				dbOperate.deleteTable();
			}
			GlbsProp.InitLoad = 5;
			loadDataNet(Constantparams.method_goods_tag);
			SharedPreferencesUtils.setString(this, "HasData", "HasData");
		}

		// The same placeholder drawable is shown while loading, on failure and for an empty URI;
		// RGB_565 uses two bytes per pixel instead of four.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.loadfailer)
				.showImageOnLoading(R.drawable.loadfailer)
				.showStubImage(R.drawable.loadfailer)
				.showImageForEmptyUri(R.drawable.loadfailer).build();
		// LoginAct stores this as the image base URL followed by the merchant image path.
		String imageUri = SharedPreferencesUtils.getString(this, "img");
		main_top_image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(imageUri, main_top_image,
				defaultOptions);
	}

	/**
	 * @method 初始化控件相关的东西
	 */
	private void initView() {

		_setHeaderGone();
		main_top_image = (ImageView) findViewById(R.id.main_top_image);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);

		hotel_name = (TextView) findViewById(R.id.hotel_name);
		hotel_name.setOnClickListener(this);
		orders_manager = (TextView) findViewById(R.id.orders_manager);
		orders_manager.setOnClickListener(this);

		make_order = (TextView) findViewById(R.id.make_order);
		make_order.setOnClickListener(this);

		take_out = (TextView) findViewById(R.id.take_out);
		take_out.setOnClickListener(this);

		data_load = (TextView) findViewById(R.id.data_load);
		data_load.setOnClickListener(this);

		ordes_search = (TextView) findViewById(R.id.ordes_search);
		ordes_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by the navigation cases; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
		// instance of the target and finishes the activities above it.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch (v.getId()) {
		case R.id.back_image:// 重新登录
			String loginout = getResources().getString(
					R.string.str_message_loginout);
			ShowMessageViewMenu loginoutDialog = new ShowMessageViewMenu(
					HomeAct.this, loginout, new OpenDeskDialogClick() {
						@Override
						public void onClickOk(String inputno) {
							ActUtil.fromAct(HomeAct.this, LoginAct.class);

						}

						@Override
						public void onClickOk(String desktype, String deskno) {

						}
					});
			loginoutDialog.show();
			break;
		case R.id.orders_manager:// 进入订单管理页面

			intent.setClass(this, OrderManagerAct.class);
			startActivity(intent);

			break;
		case R.id.make_order:// 进入开台下单页面
			intent.setClass(this, OrderDeskStatusAct.class);
			startActivity(intent);
			break;
		case R.id.take_out:
			// Empties the shared temporary list before the meal screen opens, so a take-out order
			// does not see beans left from earlier.
			GlbsProp.tempBeans.clear();
			intent.setClass(this, OrderMealAct.class);
			startActivity(intent);
			break;
		case R.id.data_load:
			String infoString = getResources().getString(
					R.string.str_message_load);
			final ShowMessageViewMenu dialog = new ShowMessageViewMenu(this,
					infoString, new OpenDeskDialogClick() {
						@Override
						public void onClickOk(String inputno) {
							// 数据更新
							dbOperate.deleteTable();
							GlbsProp.InitLoad = 5;
							loadDataNet(Constantparams.method_goods_tag);

						}

						@Override
						public void onClickOk(String desktype, String deskno) {

						}
					});
			dialog.show();
			break;
		case R.id.ordes_search: // 进入订单查询页面
			intent.setClass(this, OrderSearchAct.class);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first back press arms isExit and schedules a what=0 message in 2000 ms to disarm
			// it; a second press inside that window goes to the home screen and finishes. The back
			// key never reaches super.onKeyDown.
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void httpCallBack(String requestName, String result) {
		Message msg = new Message();
		msg.obj = requestName;
		// The other branches match requestName against the Constantparams fields with ==.
		if (requestName.equals(Constantparams.method_goods_tag)) {
			goodTagBeans = ConvertStringJson.getGoodsTag(result);
		} else if (requestName == Constantparams.method_table_tag) {
			deskCategoryBeans = ConvertStringJson
					.getDeskCategoryBeans(result);
			// A null parse result stops the chain at this step.
			if (deskCategoryBeans != null) {
				List<ContentValues> listValues = new ArrayList<ContentValues>();
				for (int i = 0; i < deskCategoryBeans.size(); i++) {
					ContentValues values = new ContentValues();
					values.put("id", deskCategoryBeans.get(i).getId());
					values.put("name", deskCategoryBeans.get(i).getName());
					listValues.add(values);
				}
				if (dbOperate.saveDeskTags(this, "DeskCategoryBean", listValues)) {
					loadDataNet(Constantparams.method_table_list);
				}
			}
		} else if (requestName == Constantparams.method_table_list) {
			tableInfoBeans = ConvertStringJson.getTableListInfo(result);
			if (tableInfoBeans != null) {
				List<ContentValues> listValues = ContentValuesUtils
						.getTableListContentValues(tableInfoBeans);
				if (dbOperate.saveDeskTags(this, "TableInfoBean", listValues)) {
					loadDataNet(Constantparams.method_goods_list);
				}
			}
		} else if (requestName == Constantparams.method_goods_list) {
			mealInfoList = ConvertStringJson.getJsonMealInfoBeans(result);
			if (mealInfoList != null) {
				List<ContentValues> listValues = ContentValuesUtils
						.getGoodListContentValues(mealInfoList);
				if (dbOperate.saveDeskTags(this, "MealInfoBean", listValues)) {
					// Last step. Trace: initData sets 5, the four loadDataNet calls leave 4, 3, 2,
					// 1, and this resets it to 0.
					GlbsProp.InitLoad = 0;
					Toast.makeText(this, "下载成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Sent after every reply, so the handler sees every request name, not only goods tags.
		mHandler.sendMessage(msg);
	}

	/**
	 * Decrements the shared counter before dispatching, even when method matches none of the four
	 * constants; matching uses ==, so callers pass the Constantparams fields themselves.
	 */
	public void loadDataNet(String method) {
		GlbsProp.InitLoad--;
		if (Constantparams.method_goods_tag == method) {
			mSmartOrderHandler.getGoodsTag();
		} else if (Constantparams.method_table_list == method) {
			mSmartOrderHandler.getTableList("", "", "", "10000", "1");
		} else if (Constantparams.method_table_tag == method) {
			mSmartOrderHandler.getTableTag();
		} else if (Constantparams.method_goods_list == method) {
			mSmartOrderHandler.getGoodsList("", "", "10000", "1");
		}
	}

	public boolean isHaveData() {
		boolean isTrue = false;
		dbOperate.isopen();
		return isTrue;
	}
}
