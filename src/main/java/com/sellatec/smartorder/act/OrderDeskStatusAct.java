/*
 * Shows the tables by use status behind a row of tabs, and each tab loads a fresh DeskStatus_Frag
 * with a status filter. onTabChanged maps the tab index to a status string. showData passes that
 * string to the fragment in a Bundle under DeskStatusBean. The refresh button and onResume reload
 * the fragment with the current filter, and updateTabStyle recolours the tab labels to mark the
 * selected one.
 */
package com.sellatec.smartorder.act;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.DeskCategoryBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.fragment.BackHandledFragment;
import com.sellatec.smartorder.fragment.BackHandledInterface;
import com.sellatec.smartorder.fragment.DeskStatus_Frag;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单模块：显示餐桌的各种状态
 *
 */
public class OrderDeskStatusAct extends SmartOrderBaseAct implements
		BackHandledInterface,TabHost.OnTabChangeListener,HttpCallBack{
	
	/**
	 * Tab tags are the indices "0", "1" and so on as strings, which onTabChanged parses back to
	 * ints.
	 */
	private TabHost tabHost;									//TabHost控件 ，用于切换
	
	private SmartOrderHandler mSmartOrderHandler;				//网络请求
	public BackHandledFragment mBackHandledFragment;

	private DBOperate dbOperate;
	/**
	 * Current filter passed to the fragment; it is empty for tab 0 and is kept across refreshes
	 * and resume.
	 */
	private String usestatus = "";
	private List<TableInfoBean> diningInfoBeans = new ArrayList<TableInfoBean>();
	private List<TableInfoBean> filterDiningInfoBeans = new ArrayList<TableInfoBean>();		//过滤后的餐桌信息
	private List<DeskCategoryBean> deskCategoryBeans  =new ArrayList<DeskCategoryBean>();
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	
	@Override
	protected void onResume() {
		// Each resume builds and loads a new fragment with the current filter.
		showData(usestatus);
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_desk_status_act, false);
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		// initView has already switched to tab 1, which fired onTabChanged, so usestatus is "10"
		// at this point.
		showData(usestatus);	//显示所有的餐桌信息
		
		dbOperate = new DBOperate(this);
		// This needs tabHost from initView. The following setCurrentTab(0) fires onTabChanged
		// again, leaving tab 0 selected with an empty filter and another fragment loaded.
		updateTabStyle(tabHost.getCurrentTab());
		tabHost.setCurrentTab(0);
	}

	private void initView(){
		String titleStr = getResources().getString(R.string.title_activity_desk_status);
		_setTitle(titleStr);
		_setRightHomeImage(R.drawable.fresh2x);
		_setRightHomeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showData(usestatus);
			}
		});
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		String[] tabTitles = getResources().getStringArray(R.array.str_tabs_title);
		for (int i = 0; i < tabTitles.length; i++) {
			// Each indicator is a TabButton, and updateTabStyle relies on this to find
			// tab_button_text.
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).
					setIndicator(new TabButton(this, tabTitles[i])).setContent(R.id.content_view));
		}
		tabHost.setOnTabChangedListener(this);
		// The listener is already set, so this switch runs onTabChanged and loads a fragment.
		tabHost.setCurrentTab(1);
	}

	
	/**
	 * 按使用状态加载餐桌状态页面
	 */
	private void showData(String usestatus) {
		// A new fragment and bundle are made on each call; nothing is reused.
		Bundle bundle = new Bundle();
		bundle.putString("DeskStatusBean", usestatus);
		DeskStatus_Frag fragment = new DeskStatus_Frag();
		loadFragment(fragment, R.id.show_deskstatus_framelayout, bundle);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		int tabPosition = Integer.parseInt(tabId);
		filterDiningInfoBeans.clear();
		switch (tabPosition) {
		case 0:
			//显示全部
			usestatus = "";
			break;
		case 1:
			// Index 1 maps to "10", index 2 to "0" and index 3 to "20"; any other index keeps the
			// previous usestatus.
			usestatus = "10";
			break;
		case 2:
			usestatus = "0";
			break;
		case 3:
			usestatus = "20";
			break;
		default:
			break;
		}
		showData(usestatus);
		// For example, selecting the third tab gives tabId "2" and usestatus "0", and only that
		// tab's label turns black.
		updateTabStyle(Integer.parseInt(tabId));
	}
	
	/**
	 * The matching tab's text turns black and all others use tab_text.
	 */
	public void updateTabStyle(int tabIndex) {
		TabWidget widget = tabHost.getTabWidget();
		// The loop covers every tab child, so an index outside the range leaves every label in
		// tab_text.
		for (int i = 0; i < widget.getChildCount(); i++) {
			TextView tv_tab = (TextView) widget.getChildAt(i).findViewById(R.id.tab_button_text);
			if (tabIndex == i) {
				tv_tab.setTextColor(getResources().getColor(R.color.black));
			} else {
				tv_tab.setTextColor(getResources().getColor(R.color.tab_text));
			}
		}
	}
	
	class TabButton extends LinearLayout{
		
		public TabButton(Context context , String text){
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.tab_button_layout, null);
			addView(view);
			TextView tv = (TextView) view.findViewById(R.id.tab_button_text);
			tv.setText(text);
		}
	}



	@Override
	public void httpCallBack(String requestName, String result) {
		
	}
	/**
	 * 返回键直接关闭页面
	 */
	public void onBackPressed() {
                     // Closes the page directly; mBackHandledFragment is stored but not consulted
                     // here.
                     finish();
		
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		// Records the fragment passed in as the selected one.
		mBackHandledFragment = selectedFragment;
	}

}
