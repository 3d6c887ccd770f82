/*
 * Shows a paged list of orders that can be filtered by order state and by category, with
 * pull-to-refresh and load-more. Each load calls SmartOrderHandler.orderList, and the reply comes
 * back through httpCallBack. httpCallBack stores the parsed page and its paging numbers, then
 * posts a Message to mHandler. mHandler calls getData, which adds the new rows to allOrderInfos.
 * That list is shared with the adapter, which is rebuilt on a refresh and only notified on
 * load-more. Changing a radio button, refreshing, or a successful bind reply clears both lists and
 * asks for page 1 again.
 */
package com.sellatec.smartorder.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.adapter.OrderManagerAdapter;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.view.DesignerXListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerAct extends SmartOrderBaseAct implements
		OnCheckedChangeListener, HttpCallBack {

	private RadioGroup order_manager_radiogroup, order_manager_header_radiogroup;
	private LayoutInflater inflater;
	private View headerView;
	private DesignerXListView order_manager_listview;
	private OrderManagerAdapter managerAdapter;
	private SmartOrderHandler mSmartOrderHandler;
	private DBOperate dbOperate;
	/**
	 * Holds only the orders parsed from the latest list reply; getData may cut it down to the rows
	 * not shown yet.
	 */
	private List<OrderInfoBean> orderInfos = new ArrayList<OrderInfoBean>();
	/**
	 * Every order on screen, in load order; the adapter is built on this same list, so clearing or
	 * adding here changes what the list view shows.
	 */
	private List<OrderInfoBean> allOrderInfos = new ArrayList<OrderInfoBean>();
	private OrderInfoBean orderInfo = new OrderInfoBean();
	/**
	 * 当前结束时间
	 **/
	private String end_date;

	/**
	 * 订单状态
	 **/
	private String state = "1";
	/**
	 * 外卖订单和普通订单的分类，其中固定参数外卖订单：takeout,普通订单：meal
	 **/
	private String category = "meal";

	/** 每页数量 **/
	public int pageSize = 10;

	/** 总数量 **/
	public int total = 10;

	/** 总页数 **/
	public int page_total = 1;

	/** 当前页 **/
	public int current_page = 1;

	/** 当前页中已加载过的条数 **/
	int currentRemainder = 0;
	/**
	 * When true, the next getData builds a new adapter; when false, it only notifies the existing
	 * one.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_manager_act, false);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
		dbOperate = new DBOperate(this);
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		// end_date must be set before the first request, because orderList is sent with it.
		getDate();
		mSmartOrderHandler.orderList("", state, category, "", "", end_date,
				String.valueOf(pageSize), "1");

	}

	private void initView() {
		_setRightHomeImage(R.drawable.member_search2x);

		order_manager_radiogroup = (RadioGroup) findViewById(R.id.order_manager_radiogroup);
		order_manager_radiogroup.setOnCheckedChangeListener(this);

		headerView = inflater
				.inflate(R.layout.order_manager_header_center, null);
		setTitleCenterView(headerView);

		order_manager_header_radiogroup = (RadioGroup) headerView
				.findViewById(R.id.order_manager_header_radiogroup);
		order_manager_header_radiogroup.setOnCheckedChangeListener(this);

		_setRightHomeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(OrderManagerAct.this, OrderSearchAct.class);
				startActivity(intent);
			}
		});
		order_manager_listview = (DesignerXListView) findViewById(R.id.order_manager_listview);
		order_manager_listview.setPullLoadEnable(true);
		order_manager_listview.setPullRefreshEnable(true);
		order_manager_listview
				.setXListViewListener(new DesignerXListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Both lists are cleared before asking for page 1 again, so the reply
						// replaces the rows instead of being added to them.
						orderInfos.clear();
						allOrderInfos.clear();
						currentRemainder = 0;
						isRefresh = true;
						mSmartOrderHandler.orderList("", state, category, "",
								"", end_date, String.valueOf(pageSize), "1");
						order_manager_listview.stopRefresh();
					}

					@Override
					public void onLoadMore() {
						// 首页数据返回前适配器尚未创建，不加载下一页
						if (managerAdapter == null) {
							order_manager_listview.stopLoadMore();
							return;
						}
						isRefresh = false;
						int count = allOrderInfos.size();
						// For example, with 23 orders shown and a page size of 10, this asks for
						// page 3 with a remainder of 3. The first 3 rows of that reply are already
						// on screen, so getData skips them.
						current_page = count / pageSize + 1;
						currentRemainder = count % pageSize;
						mSmartOrderHandler.orderList("", state, category, "",
								"", end_date, String.valueOf(pageSize),
								String.valueOf(current_page));
						order_manager_listview.stopLoadMore();
					}
				});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Routes the message by the request name that httpCallBack put in obj.
			if (msg.obj == Constantparams.method_order_list) {
				if (msg.what == 0) {
					getData();
				}
			} else if (msg.obj == Constantparams.method_order_bind) {
				if (msg.what == 0) {
					orderInfos.clear();
					// A bind reply with what 0 resets paging and reloads page 1, so the list shows
					// the changed order data.
					allOrderInfos.clear();
					currentRemainder = 0;
					isRefresh = true;
					managerAdapter.notifyDataSetChanged();
					mSmartOrderHandler.orderList("", state, category, "", "",
							end_date, String.valueOf(pageSize), "1");
				}
			}
			super.handleMessage(msg);
		};
	};

	public void getData() {
		// If the reply has no rows beyond those already shown, a tip is shown. Once an adapter
		// exists the method stops here. On the first load it goes on, so an adapter is still
		// created, even with an empty list.
		if (orderInfos == null || orderInfos.size() <= currentRemainder) {
			String tipsStr = getResources().getString(
					R.string.str_designer_load_tips);
			Toast.makeText(this, tipsStr, Toast.LENGTH_SHORT).show();
			if (managerAdapter != null) {
				return;
			}
		}
		// subList is a view backed by the reply list, so rows before currentRemainder are left out
		// of allOrderInfos.
		if (currentRemainder > 0)// 跳过当前页中已加载过的元素
			orderInfos = orderInfos
					.subList(currentRemainder, orderInfos.size());
		if (orderInfos != null) {
			allOrderInfos.addAll(orderInfos);
		}
		if (isRefresh) {
			// The adapter also gets the table list read from the local database, plus the handler
			// for its own requests.
			List<TableInfoBean> beans = dbOperate.getTableList(this, null, null);
			managerAdapter = new OrderManagerAdapter(this,
					R.layout.order_manager_listview_item, beans,
					mSmartOrderHandler, allOrderInfos);
			order_manager_listview.setAdapter(managerAdapter);
			order_manager_listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(OrderManagerAct.this,
							OrderDetailAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The tap position is moved back by one to index allOrderInfos, so the code
					// expects one row ahead of the first order; the detail screen gets only the
					// order number.
					intent.putExtra("order_sn", allOrderInfos
							.get(position - 1).getOrder_sn());
					startActivity(intent);
				}
			});
		} else {
			managerAdapter.notifyDataSetChanged();
		}
		// Shows the current and total page numbers taken from the last reply's page info.
		Toast.makeText(this, current_page + "/" + page_total + "页",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Sets end_date to today's date in yyyy-MM-dd form from the system clock; every list request
	 * sends it.
	 */
	public void getDate() {
		long currentTimes = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		end_date = sdf.format(new Date(currentTimes));
	}

	/**
	 * 改变RadioGroup的选择样式
	 **/
	private void updateRadioStyle(RadioGroup group) {
		// Also moves end_date to today, so the request that follows a filter change uses the
		// current date.
		getDate();
		int groupId = group.getId();
		switch (groupId) {
		case R.id.order_manager_radiogroup:
			for (int i = 0; i < order_manager_radiogroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) order_manager_radiogroup
						.getChildAt(i);
				if (radioButton.isChecked()) {
					radioButton.setTextColor(getResources()
							.getColor(R.color.black));
				} else {
					radioButton.setTextColor(getResources().getColor(
							R.color.order_category_unselected));
				}
			}
			break;

		case R.id.order_manager_header_radiogroup:
			for (int i = 0; i < order_manager_header_radiogroup.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) order_manager_header_radiogroup
						.getChildAt(i);
				// The checked button in the header group turns white and the checked one in the
				// lower group turns black; unchecked buttons in both groups get the unselected
				// color.
				if (radioButton.isChecked()) {
					radioButton.setTextColor(getResources()
							.getColor(R.color.white));
				} else {
					radioButton.setTextColor(getResources().getColor(
							R.color.order_category_unselected));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		updateRadioStyle(group);
		// Both radio groups share this listener. State buttons set "1", "2" or "" for all, and
		// category buttons set meal or takeout. The filter not touched by this change keeps its
		// value.
		switch (checkedId) {
		case R.id.radio_pending:

			state = "1";

			break;
		case R.id.radio_completed:

			state = "2";

			break;
		case R.id.radio_all:

			state = "";

			break;
		case R.id.order_manager_menu:
			category = "meal";
			break;
		case R.id.order_manager_takeout:
			category = "takeout";
			break;
		default:
			break;
		}
		currentRemainder = 0;
		isRefresh = true;
		orderInfos.clear();
		allOrderInfos.clear();
		// 首次数据返回前适配器尚未创建
		if (managerAdapter != null) {
			managerAdapter.notifyDataSetChanged();
		}
		mSmartOrderHandler.orderList("", state, category, "", "", end_date,
				String.valueOf(pageSize), "1");

	}

	@Override
	public void httpCallBack(String requestName, String result) {
		Message msg = new Message();
		msg.obj = requestName;
		if (requestName == Constantparams.method_order_list) {
			orderInfos = ConvertStringJson.getOrdersInfo(result);
			JSONObject pageInfo = ConvertStringJson.getPageInfo(result);
			try {
				JSONObject dataObject = pageInfo.getJSONObject("data");
				// Any paging field missing from the reply keeps its earlier value.
				if (!dataObject.isNull("page_total")) {
					page_total = dataObject.getInt("page_total");
				}
				if (!dataObject.isNull("current_page")) {
					current_page = dataObject.getInt("current_page");
				}
				if (!dataObject.isNull("total")) {
					total = dataObject.getInt("total");
				}
			} catch (JSONException e) {
				// If the page info can't be read, the error is only logged; the orders still go on
				// to getData with the old paging numbers.
				Log.e("getPageInfo", "getPageInfo+>httpCallBack===>获取当前页信息失败");
			}

			msg.what = 0;
		} else if (requestName == Constantparams.method_order_bind) {
			String code = ConvertStringJson.getJSONCode(result);
			if (code.equals("0")) {
				msg.what = 0;
			}
		}
		// getData and adapter updates run through mHandler, on the thread that created the
		// activity, not in the callback itself.
		mHandler.sendMessage(msg);
	}

}
