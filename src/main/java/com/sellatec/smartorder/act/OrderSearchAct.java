/*
 * Shows a search screen for orders: a keyword typed in the header is sent as an order-list
 * request, and the reply fills a list whose rows open an order's detail screen. Searches start
 * from the search button, the Enter key, or a second message after a successful bind reply. Server
 * replies arrive in httpCallBack, which parses them and posts a message to mHandler. mHandler then
 * rebuilds the list or repeats the search. The fields orderInfos and end_date are shared between
 * these paths: end_date is refreshed by getDate just before each request.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class OrderSearchAct extends SmartOrderBaseAct implements HttpCallBack{

	private RadioGroup order_manager_radiogroup,order_manager_header_radiogroup;
	private DesignerXListView order_search_listview;
	private EditText search_box;
	private TextView cancel;
	private LayoutInflater inflater;
	private List<OrderInfoBean> orderInfos=new ArrayList<OrderInfoBean>();
	private List<OrderInfoBean> allOrderInfos=new ArrayList<OrderInfoBean>();
	private OrderInfoBean orderInfo=new OrderInfoBean();
	private DBOperate dbOperate;
	private ImageButton order_search_imagebtn;
	private OrderManagerAdapter managerAdapter;
	private  SmartOrderHandler  mSmartOrderHandler;
	private int current_page=1;
	private RelativeLayout headerView;
	private String end_date; 
	 int currentRemainder=0;
	 private boolean isRefresh = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The false flag puts this layout in the base class's non-scrolling frame, which suits a
		// list view. The shared header is then hidden, because this screen has its own header with
		// a search box.
		setContentView(R.layout.order_search_act, false);
		this._setHeaderGone();
		initView();
		dbOperate=new DBOperate(this);
		// The handler is created after initView, but the listeners only read it when they fire, so
		// the order is harmless.
		mSmartOrderHandler=new SmartOrderHandler(this, this);
	}
	
	private void initView(){
		headerView = (RelativeLayout) findViewById(R.id.order_search_header);
		search_box=(EditText) headerView.findViewById(R.id.search_box);
		order_search_imagebtn=(ImageButton) headerView.findViewById(R.id.order_search_imagebtn);
		order_search_imagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key_wordsString=search_box.getText().toString();
				getDate();
				// An empty keyword sends no request, so the list keeps whatever it showed before.
				if(!key_wordsString.equals("")&&key_wordsString!=null){
					mSmartOrderHandler.orderList(key_wordsString,"", "", "","",end_date,"100","1");
				}
			}
		});
		search_box.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){//回车键
					// Hides the soft keyboard before searching. Returning false below still lets
					// the key event reach the EditText's normal handling.
					KeyBoardCancle();
					String key_wordsString=search_box.getText().toString();
					getDate();
					if(!key_wordsString.equals("")&&key_wordsString!=null){
						mSmartOrderHandler.orderList(key_wordsString,"", "", "","",end_date,"100","1");
					}
				}
				return false;
			}
		});
		cancel=(TextView) headerView.findViewById(R.id.cancel_or_ok);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		order_search_listview=(DesignerXListView) findViewById(R.id.order_search_listview);
		// Pull-to-load and pull-to-refresh are both off: each search fetches one page with the
		// fixed arguments passed to orderList.
		order_search_listview.setPullLoadEnable(false);
		order_search_listview.setPullRefreshEnable(false);
		
		order_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(OrderSearchAct.this, OrderDetailAct.class);
				// CLEAR_TOP reuses an OrderDetailAct already in the task and clears anything above
				// it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The clicked position minus one indexes the shown rows, so row 1 opens the first.
				intent.putExtra("order_sn", managerAdapter.getItem(position-1).getOrder_sn());//传order_sn
				startActivity(intent);
			}
		});
	}
	public void getData(){
		// On an empty or null result a tip is shown. If an adapter already exists the old rows
		// stay. On the first search an adapter is still built around the empty list.
		if(orderInfos==null||orderInfos.size()<=0){
			String tipsStr=getResources().getString(R.string.str_order_search_tips);
			Toast.makeText(this, tipsStr, Toast.LENGTH_SHORT).show();
			if(managerAdapter!=null){
				return;
			}
		}
		// The adapter gets the table list from the local database, the handler (for its own
		// requests) and the parsed orders.
		List<TableInfoBean> beans=dbOperate.getTableList(this, null, null);
		managerAdapter=new OrderManagerAdapter(this, R.layout.order_manager_listview_item, beans, mSmartOrderHandler, orderInfos);
		order_search_listview.setAdapter(managerAdapter);
	
	}
	/**
	 * Replies are posted here so that adapter changes run on the thread that created this handler,
	 * which is the activity's main thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				getData();
			}else if(msg.what==1){
				String key_wordsString=search_box.getText().toString();
				// A message of 1 repeats the last keyword search so the list reflects the bind
				// that just succeeded.
				getDate();
				if(!key_wordsString.equals("")&&key_wordsString!=null){
					mSmartOrderHandler.orderList(key_wordsString,"", "", "","",end_date,"100","1");
				}
			}
		};
	};
	@Override
	public void httpCallBack(String requestName, String result) {
		if(requestName==Constantparams.method_order_list){
			orderInfos=ConvertStringJson.getOrdersInfo(result);
			
			mHandler.sendEmptyMessage(0);
		}else if(requestName==Constantparams.method_order_bind){
			// Only a JSON code of "0" triggers the refresh; any other code leaves the list
			// untouched.
			if(ConvertStringJson.getJSONCode(result).equals("0")){
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	public void getDate(){
		long currentTimes=System.currentTimeMillis();
		// end_date is formatted as yyyy-MM-dd from the current system time.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		end_date=sdf.format(new Date(currentTimes));
	}
}
