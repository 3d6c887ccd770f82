/*
 * Shows one order's full detail: its grouped dish list, totals, VIP discount data and takeout
 * delivery data, with checkout and a popup menu of table and order actions. The order arrives as
 * raw JSON, either in the launching intent or fetched through SmartOrderHandler.orderView. Each
 * network reply reaches httpCallBack, which stores the JSON in resultString or checks its return
 * code, then posts a Message whose obj is the request name. mHandler then acts on it: it re-parses
 * through getData, shows a payment dialog or re-fetches the order. Because getData appends to
 * mealInfoBeans, every path that re-parses clears that list first.
 */
package com.sellatec.smartorder.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.adapter.OrderDetailAdapter;
import com.sellatec.smartorder.bean.Extm_InfoBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.OrderDetailInfoBean;
import com.sellatec.smartorder.bean.OrderMealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.bean.VipUserInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.view.BindDeskDialog;
import com.sellatec.smartorder.view.ConfirmBindDeskDialog;
import com.sellatec.smartorder.view.ResultMessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the two checkout buttons and as the HTTP callback target
 * handed to SmartOrderHandler, so every reply from that handler arrives in httpCallBack.
 */
public class OrderDetailAct extends SmartOrderBaseAct implements View.OnClickListener,HttpCallBack{

	private ListView order_menu_list;	//订单菜单列表
	private TextView detail_requir;    //备注
	private TextView meal_total_num;    //总份数
	private TextView meal_total_money;    //总金额
	private TextView detail_order_origin;   //订单来源
	private TextView detail_order_no;    //订单号
	private TextView detail_people_num;    //人数
	private TextView detail_desk_no;    //桌号
	private TextView detail_order_time;    //下单时间
	private TextView detail_vip_lever;    //会员等级
	private TextView detail_afterdiscount;    //打折后金额
	private TextView vip_discount;    //VIP折扣
	private TextView detail_card_no;    //会员卡号
	private TextView detail_discount_money;    //折扣金额
	private TextView detail_tel_no;    //联系电话
	private TextView detail_vip_username;    //会员名称
	private TextView detail_contact;    //联系人
	private TextView detail_link_tel;    //联系电话
	private TextView detail_address;    //地址
	private TextView detail_post_amount;    //配送费
	private TextView detail_amount_and_post;    //含配送费的总金额
	private TextView detail_total_money;    //订单总金额
	private TextView detail_afterdiscount_submit; //会员的打折后结算金额
	private LinearLayout takeout_info_layout;    //外卖信息
	private TextView checkout_submit;	//买单
	private RelativeLayout ordinary_submit;
	private RelativeLayout vip_submit;
	private LinearLayout vip_submit_layout;
	private TextView checkout_vip_submit;	//vip会员卡vip_submit
	private LinearLayout other_detail_layout;
	private LinearLayout vip_important_addlayout;   //此表示这个布局和 客户的会员等级，会员打折率是在一起的
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private ListView lv_popupwindow;
	private  View popupWindowView,parentView;
	/**
	 * Flattened rows for the list adapter, in the order group key String, then that group's
	 * OrderMealInfoBean items, repeated per group; click handling and the quantity total tell the
	 * two kinds apart with instanceof.
	 */
	private List<Object> mealInfoBeans = new ArrayList<Object>();
	/**
	 * Set by getData only when the VIP branch runs; otherwise it keeps whatever the previous parse
	 * left, or null.
	 */
	private VipUserInfoBean vipUserInfo = null;
	private Extm_InfoBean extmInfo;
	private OrderDetailInfoBean orderDetailInfo;
	private OrderDetailAdapter orderDetailAdapter;
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * Latest raw order JSON; filled from the intent extra "result" or by httpCallBack for
	 * order-view and discount replies, then read by mHandler.
	 */
	private String resultString = null;
	/**
	 * Order number from the launching intent; the bind and confirm dialogs prefer it over the
	 * parsed order's number when it is not empty.
	 */
	private String order_sn = "";
	private DBOperate dbOperate;
	/**
	 * Forces the VIP display branch in getData whatever the status; set when a discount reply
	 * arrives and never reset afterwards, so later re-parses also take that branch.
	 */
	private boolean isDiscount = false;
	
	/**
	 * Back goes to OrderManagerAct with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; super is
	 * not called for back, so the default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, OrderManagerAct.class);
			startActivity(intent);
			finish();
			flag = false;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Receives the scanned code from WalletCaptureActivity under the extra "id"; the request code
	 * tells which button launched the scan, and orderDetailInfo must already have been parsed.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("id");
            // Request 0 comes from the VIP checkout button: the scanned id is sent as the member
            // code for a discount, and the reply comes back as method_order_discount.
            if(requestCode == 0){
        		mSmartOrderHandler.discount(orderDetailInfo.getOrder_sn(), scanResult, "");
            }else if(requestCode == 1){
            	mSmartOrderHandler.qrCode(orderDetailInfo.getOrder_sn(), scanResult, orderDetailInfo.getMerchant_code());
            }
        }
    }
	
	/**
	 * Created with the no-argument constructor, so it is bound to the thread that constructs the
	 * activity, and the view updates in handleMessage run there rather than on the thread that
	 * delivers the HTTP reply.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message types are matched by reference (==), not equals(). This only works because
			// httpCallBack puts the very requestName String it receives into msg.obj, and
			// SmartOrderHandler must pass back the same Constantparams instances.
			if(msg.obj == Constantparams.method_order_view){
				if(resultString!=null){
					getData(resultString);
				}
			}else if(msg.obj == Constantparams.method_order_qrcode){
				// msg.what is only ever set to 0 by httpCallBack, and a fresh Message also starts
				// with what 0.
				if(msg.what == 0){
					ResultMessageDialog resultDialog = new ResultMessageDialog(OrderDetailAct.this, "支付成功", new OpenDeskDialogClick() {
						
						public void onClickOk(String inputno) {
							// The payment-success dialog's OK returns to HomeAct with CLEAR_TOP;
							// the two-argument callback is not used by this dialog.
							Intent intent = new Intent(OrderDetailAct.this,HomeAct.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						public void onClickOk(String arg1, String arg2) {
						}
					});
					resultDialog.show();
				}
			}else if(msg.obj == Constantparams.method_order_discount){
				// The discount reply is stored in resultString by httpCallBack and parsed with the
				// VIP branch forced on. The list is cleared only now, when the reply has arrived,
				// because getData appends.
				isDiscount = true;
				mealInfoBeans.clear();
				orderDetailAdapter.notifyDataSetChanged();
				getData(resultString);
			}else if(msg.obj == Constantparams.method_order_bind){
				if(msg.what == 0){
					mSmartOrderHandler.orderView(orderDetailInfo.getOrder_sn(), "");
				}
			}else if(msg.obj == Constantparams.method_order_confirm){
				if(msg.what == 0){
					mSmartOrderHandler.orderView(orderDetailInfo.getOrder_sn(), "");
					Toast.makeText(OrderDetailAct.this, "操作成功", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	

	/**
	 * Either parses the JSON handed over in the intent at once, or asks the server for the order,
	 * whose reply reaches getData through httpCallBack and mHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_act,false);
		initView();
		dbOperate = new DBOperate(this);
		// Must be created before the fetch below, because the fetch goes through it.
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("result")){
				resultString = bundle.getString("result");
			}
			if(bundle.containsKey("order_sn")){
				order_sn = bundle.getString("order_sn");
			}
		}
		if(resultString!=null){
			getData(resultString);
		}else{
			mSmartOrderHandler.orderView(order_sn, "");
		}
	}

	/**
	 * Builds the list with a header and a footer; most of the order fields live inside the
	 * footer's other_detail_layout, while the submit bars are looked up in the activity layout
	 * itself.
	 */
	private void initView() {
		inflater = LayoutInflater.from(this);
		_setRightHomeImage(R.drawable.more2x);
		// The title bar's right image opens the operations popup anchored on that image.
		_setRightHomeListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			parentView = v;
			showPopupWindow(parentView);
		}
	});
		String titleString = getResources().getString(R.string.str_order_detail_title);
		_setTitle(titleString);
		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.order_detail_listview_header, null);
    	// A null click listener on the header and footer clears any listener set on those views.
    	header.setOnClickListener(null);
    	LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.order_detail_listview_footer, null);
    	footer.setOnClickListener(null);
		other_detail_layout = (LinearLayout)footer.findViewById(R.id.other_detail_layout);
    	detail_requir = (TextView)other_detail_layout.findViewById(R.id.detail_requir);
    	meal_total_num = (TextView)other_detail_layout.findViewById(R.id.meal_total_num);
    	meal_total_money = (TextView)other_detail_layout.findViewById(R.id.meal_total_money);
    	detail_order_origin = (TextView)other_detail_layout.findViewById(R.id.detail_order_origin);
    	detail_order_no = (TextView)other_detail_layout.findViewById(R.id.detail_order_no);;
    	detail_people_num = (TextView)other_detail_layout.findViewById(R.id.detail_people_num);;
    	detail_desk_no = (TextView)other_detail_layout.findViewById(R.id.detail_desk_no);;
    	detail_order_time = (TextView)other_detail_layout.findViewById(R.id.detail_order_time);
    	vip_important_addlayout = (LinearLayout)other_detail_layout.findViewById(R.id.vip_important_addlayout);
    	detail_vip_lever = (TextView)other_detail_layout.findViewById(R.id.detail_vip_lever);
    	detail_afterdiscount = (TextView)other_detail_layout.findViewById(R.id.detail_afterdiscount);
    	vip_discount = (TextView)other_detail_layout.findViewById(R.id.vip_discount);
    	detail_card_no = (TextView)other_detail_layout.findViewById(R.id.detail_card_no);
    	detail_discount_money = (TextView)other_detail_layout.findViewById(R.id.detail_discount_money);
    	detail_tel_no = (TextView)other_detail_layout.findViewById(R.id.detail_tel_no);
    	detail_vip_username = (TextView)other_detail_layout.findViewById(R.id.detail_vip_username);
    	takeout_info_layout = (LinearLayout) other_detail_layout.findViewById(R.id.takeout_info_layout);
    	detail_contact = (TextView)takeout_info_layout.findViewById(R.id.detail_contact );
    	detail_link_tel = (TextView)takeout_info_layout.findViewById(R.id.detail_link_tel );
    	detail_address = (TextView)takeout_info_layout.findViewById(R.id.detail_address );
    	detail_post_amount = (TextView)takeout_info_layout.findViewById(R.id.detail_post_amount);
    	detail_amount_and_post = (TextView)takeout_info_layout.findViewById(R.id.detail_amount_and_post);
    	ordinary_submit = (RelativeLayout)findViewById(R.id.ordinary_submit);
    	detail_total_money = (TextView)findViewById(R.id.detail_total_money);
    	vip_submit = (RelativeLayout)findViewById(R.id.vip_submit);
    	detail_afterdiscount_submit = (TextView)findViewById(R.id.detail_afterdiscount_submit );
    	vip_submit_layout = (LinearLayout)findViewById(R.id.vip_submit_layout);
    	checkout_submit = (TextView)findViewById(R.id.checkout_submit);
    	checkout_submit.setOnClickListener(this);
    	order_menu_list = (ListView)findViewById(R.id.order_menu_list);;
    	checkout_vip_submit = (TextView)findViewById(R.id.checkout_vip_submit);
    	checkout_vip_submit.setOnClickListener(this);	//vip会员卡 结算
    	// Tapping a dish row toggles its set-meal components; the first tap inflates them once
    	// into the row's container and later taps only switch its visibility.
    	order_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
				// The header view takes list position 0, so data index is position minus 1.
				Object object = mealInfoBeans.get(position-1);
				if(object instanceof OrderMealInfoBean){
					LinearLayout linearLayout = (LinearLayout)convertView.findViewById(R.id.order_detail_collocation_detail);
					// A non-empty container means the components were already inflated, so only
					// visibility flips.
					if(linearLayout.getChildCount()!=0){
						if(linearLayout.getVisibility() == View.VISIBLE){
							linearLayout.setVisibility(View.GONE);
						}else{
							linearLayout.setVisibility(View.VISIBLE);
						}
					}else{
						OrderMealInfoBean orderMealInfoBean = (OrderMealInfoBean)object;
						List<MealCollocationBean> listCollocationBeans = orderMealInfoBean.getMealCollocationBeans();
						if(listCollocationBeans!=null){
							int size = listCollocationBeans.size();
							for(int i=0;i<size;i++){
								MealCollocationBean mCollocationBean = listCollocationBeans.get(i);
								// Components with quantity 0 or less are skipped; for a meal with
								// component quantities "2", "0", "1", two lines are added: "x2"
								// and "x1".
								int quantity = Integer.parseInt(mCollocationBean.getQuantity());
								if(quantity>0){
									View view = inflater.inflate(R.layout.order_collocation_detail_layout, null);
									TextView mealname = (TextView)view.findViewById(R.id.meal_name);
									TextView mealnum = (TextView)view.findViewById(R.id.meal_num);
									mealname.setText(mCollocationBean.getName());
									mealnum.setText("x"+mCollocationBean.getQuantity());
									linearLayout.addView(view);
								}
							}
							linearLayout.setVisibility(View.VISIBLE);
						}
					}
				}
		    }});
    	// Header and footer are added after the listener but before any adapter is set in getData.
    	order_menu_list.addHeaderView(header);
    	order_menu_list.addFooterView(footer);
	}
	/**
	 * Parses the order JSON and fills every view. Rows are appended to mealInfoBeans, not
	 * replaced, so callers clear the list before a second call. The adapter is created on the
	 * first call and only notified afterwards.
	 */
	public void getData(String jsonString){
		orderDetailInfo = ConvertStringJson.getJsonOrderDetailInfoBean(jsonString);
		if (orderDetailInfo != null) {
			Map<String,List<OrderMealInfoBean>> orderMap = orderDetailInfo.getOrderMealInfo();
			if(orderMap!=null){
				// Each map key is added as its own row ahead of its meals, giving the group
				// headings the adapter receives in the same list.
				for(String str : orderMap.keySet()){
					mealInfoBeans.add(str);
					mealInfoBeans.addAll(orderMap.get(str));
				}
			}
			if (mealInfoBeans != null) {
				if (order_menu_list.getAdapter() == null) {
					orderDetailAdapter = new OrderDetailAdapter(this,R.layout.order_detail_list_item,mealInfoBeans);
					order_menu_list.setAdapter(orderDetailAdapter);
				}else{
					orderDetailAdapter.notifyDataSetChanged();
				}
				// The total counts portions, not rows: meals with quantities "2" and "3" under one
				// key give 5, and the key's String row adds nothing.
				int total_count = 0;
				for(int i=0;i<mealInfoBeans.size();i++){
					if(mealInfoBeans.get(i) instanceof OrderMealInfoBean){
						total_count += Integer.parseInt(((OrderMealInfoBean)mealInfoBeans.get(i)).getQuantity());
					}
				}
				meal_total_num.setText(String.valueOf(total_count));
			}else{
				meal_total_num.setText("0");
			}
			// Empty remark, table capacity and table name are each shown with a fixed placeholder
			// text instead of a blank.
			if(!orderDetailInfo.getBuyer_remark().equals("")){
				detail_requir.setText(orderDetailInfo.getBuyer_remark());
			}else{
				detail_requir.setText("无");
			}
			meal_total_money.setText(orderDetailInfo.getGoods_amount()+"元");
			detail_total_money.setText(orderDetailInfo.getReal_amount());
			// An operator type of "用户" (user) is shown as a phone order; any other value is shown
			// as pad.
			if(orderDetailInfo.getOperator_type().equals("用户")){
				detail_order_origin.setText("手机");
			}else{
				detail_order_origin.setText("pad");
			}
			detail_order_no.setText(orderDetailInfo.getOrder_sn());
			if(!orderDetailInfo.getTable_capacity().equals("")){
				detail_people_num.setText(orderDetailInfo.getTable_capacity());
			}else{
				detail_people_num.setText("未知");
			}
			if(!orderDetailInfo.getTable_name().equals("")){
				detail_desk_no.setText(orderDetailInfo.getTable_name());
			}else{
				detail_desk_no.setText("未绑定桌号");
			}
			detail_order_time.setText(orderDetailInfo.getCreate_time());

			// The VIP checkout bar appears for statuses 10 through 15; status 9 leaves it at its
			// layout default.
			int status = Integer.parseInt(orderDetailInfo.getStatus());
			if(status>=10 && status <=15){
				vip_submit_layout.setVisibility(View.VISIBLE);
			}
			// Member data is shown once the status reaches 11 or after a discount reply, and only
			// if the JSON carried user info; the ordinary submit bar is then hidden in favour of
			// the VIP one.
			if(isDiscount || status>=11){
				vipUserInfo = orderDetailInfo.getUser_info();
				if(vipUserInfo!=null){
					vip_submit.setVisibility(View.VISIBLE);
					vip_important_addlayout.setVisibility(View.VISIBLE);
					ordinary_submit.setVisibility(View.GONE);
					if (vipUserInfo.getLevel_desc().equals("")) {
						detail_vip_lever.setText("未知");
					}else{
						detail_vip_lever.setText(vipUserInfo.getLevel_desc());
					}
					//vip_discount折扣
					if (vipUserInfo.getDiscount().equals("")) {
						vip_discount.setText("无折扣");
					}else{
						vip_discount.setText(vipUserInfo.getDiscount()+"%");
					}
					// The discount shown is goods amount minus the amount after discount: goods
					// "120" and amount "96" give 24.0, which is then passed to StringUtils.strTwo
					// with 2 before "元" is appended.
					double discount = Double.parseDouble(orderDetailInfo.getGoods_amount())-Double.parseDouble(orderDetailInfo.getAmount());
					detail_discount_money.setText(StringUtils.strTwo(discount, 2)+"元");
					if (vipUserInfo.getUsercode().equals("")) {
						detail_card_no.setText("未知");
					}else{
						detail_card_no.setText(vipUserInfo.getUsercode());
					}
					if (vipUserInfo.getUsername().equals("")) {
						detail_vip_username.setText("未知");
					}else{
						detail_vip_username.setText(vipUserInfo.getUsername());
					}
					if (vipUserInfo.getPhone().equals("")) {
						detail_tel_no.setText("未知");
					}else{
						detail_tel_no.setText(vipUserInfo.getPhone());
					}
					detail_afterdiscount.setText(orderDetailInfo.getAmount()+"元");
				}
				// Runs even when user info is absent, so the VIP submit total still shows the real
				// amount.
				detail_afterdiscount_submit.setText(orderDetailInfo.getReal_amount());
			}
			// Only orders of type "外卖" (takeout) show the delivery block; an empty post amount is
			// shown as "0.00", and the total line always uses the real amount.
			if(orderDetailInfo.getOrder_type().equals("外卖")){
				extmInfo = orderDetailInfo.getExtm_info();
				if(extmInfo!=null){
					takeout_info_layout.setVisibility(View.VISIBLE);
					if (extmInfo.getContact().equals("")) {
						detail_contact.setText("未知");
					}else{
						detail_contact.setText(extmInfo.getContact());
					}
					if (extmInfo.getLink_tel().equals("")) {
						detail_link_tel.setText("未知");
					}else{
						detail_link_tel.setText(extmInfo.getLink_tel());
					}
					if (extmInfo.getAddress().equals("")) {
						detail_address.setText("未知");
					}else{
						detail_address.setText(extmInfo.getAddress());
					}
					if (orderDetailInfo.getPost_amount().equals("")) {
						detail_post_amount.setText("0.00");
					}else{
						detail_post_amount.setText(orderDetailInfo.getPost_amount());
					}
				}
				detail_amount_and_post.setText(orderDetailInfo.getReal_amount()+"元");
			}else{
				takeout_info_layout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Both checkout buttons open the same scanner; only the request code differs, and
	 * onActivityResult uses it to pick a discount or a payment.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkout_vip_submit:		//vip 会员卡 结算
			Intent getCode = new Intent(this,WalletCaptureActivity.class);
			startActivityForResult(getCode, 0);
			break;
		case R.id.checkout_submit:
			Intent payorder = new Intent(this,WalletCaptureActivity.class);
			startActivityForResult(payorder, 1);
			break;
		}
	}
	/**
	 * Runs with the raw reply for every request made through mSmartOrderHandler and posts one
	 * Message carrying the request name as obj, so mHandler can dispatch on it.
	 */
	public void httpCallBack(String requestName, String result) {
		Message msg = new Message();
		msg.obj = requestName;
		if(Constantparams.method_order_view == requestName){
			resultString = result;
		}else if(Constantparams.method_order_qrcode == requestName){
			// For a QR payment only the return code is inspected; the body itself is not kept.
			String returncode = ConvertStringJson.getJSONCode(result);
			if(returncode.equals("0")){
				msg.what = Integer.parseInt(returncode);
			}
		}else if(Constantparams.method_order_discount == requestName){
			// Stored as the order JSON, because mHandler parses the discount reply with getData.
			resultString = result;
		}else if(requestName == Constantparams.method_order_bind){
			String returnCode = ConvertStringJson.getJSONCode(result);
			if (returnCode.equals("0")) {
				// Rows are cleared here, before the re-fetch that mHandler starts, so the reload
				// does not duplicate dishes; the adapter may still be null if no order was parsed
				// yet.
				mealInfoBeans.clear();
				if(orderDetailAdapter!=null){
					orderDetailAdapter.notifyDataSetChanged();
				}
				msg.what = 0;
			}
		}else if (requestName == Constantparams.method_order_confirm) {
			String returnCode = ConvertStringJson.getJSONCode(result);
			if (returnCode.equals("0")) {
				mealInfoBeans.clear();
				if(orderDetailAdapter!=null){
					orderDetailAdapter.notifyDataSetChanged();
				}
				msg.what = 0;
			}
		}
		mHandler.sendMessage(msg);
	}

	
	/**
	 * Builds the operations popup once, on first use, from the string array str_detail_operation,
	 * then shows it dimmed under the anchor. The item listener and dismiss listener are set again
	 * on every show.
	 */
	public void showPopupWindow(View parent) {
		this.parentView = parent;
        WindowManager wmManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (popupWindow == null) {
        	LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	popupWindowView = layoutInflater.inflate(R.layout.detail_popwindow, null);
        	lv_popupwindow = (ListView) popupWindowView.findViewById(R.id.popupwindow_listview);
        	String[] operationNames = getResources().getStringArray(R.array.str_detail_operation);
		    List<HashMap<String, String>> operations = new ArrayList<HashMap<String, String>>();
		    for(int i=0;i<operationNames.length;i++){
		    	HashMap<String, String> map = new HashMap<String, String>();
		    	map.put("operation", operationNames[i]);
		    	operations.add(map);
		    }
		    SimpleAdapter adapter = new SimpleAdapter(this, operations, R.layout.popwindow_listitem,new String[]{"operation"},new int[]{R.id.opration_menu});
		    lv_popupwindow.setAdapter(adapter);
            // Width is a third of the display: on a 1080-pixel-wide display it is 360, and the x
            // offset below becomes -180, shifting the popup left by half its width.
            popupWindow = new PopupWindow(popupWindowView, wmManager.getDefaultDisplay().getWidth()/3, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable combined with outside-touchable lets a touch outside the popup
        // dismiss it, which in turn restores the window alpha through the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.5f);
        int xpoint = -popupWindow.getWidth()/2;
        popupWindow.showAsDropDown(parentView, xpoint, 0);
        
        lv_popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The popup is closed before any action runs; the intent is prepared in advance,
				// but it is used only by the gift and add-dish items.
				if(popupWindow != null){
					popupWindow.dismiss();
				}else{
					return;
				}
				Intent intent = new Intent(OrderDetailAct.this,OrderMealAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(orderDetailInfo==null){
					return;
				}
				// Item positions follow the string array order: 0 bind table, 1 confirm order, 2
				// gift goods, 3 add dishes.
				if(position==0){   //绑定桌号
					if((orderDetailInfo.getOrder_type()==null) || (orderDetailInfo.getOrder_sn()==null)){
						return;
					}
					// A dine-in order ("堂食") that already has a table name only gets a toast; any
					// other order gets the table picker filled from the local database.
					if(orderDetailInfo.getOrder_type().equals("堂食") && orderDetailInfo.getTable_name()!=null && !orderDetailInfo.getTable_name().equals("")){
						//堂食，并且绑定桌号
						Toast.makeText(OrderDetailAct.this, "当前已绑定"+orderDetailInfo.getTable_name(), Toast.LENGTH_SHORT).show();
					}else{
						//数据库获取桌号
						List<TableInfoBean> beans = dbOperate.getTableList(OrderDetailAct.this, null, null);
						BindDeskDialog dialog = new BindDeskDialog(OrderDetailAct.this, beans, new OpenDeskDialogClick() {
							
							public void onClickOk(String inputno) {
							}
							
							// The chosen table and capacity are sent with the intent's order
							// number if one was given, else the parsed one; the reply is handled
							// as method_order_bind.
							public void onClickOk(String tableId, String capacity) {
								if(!order_sn.equals("")){
									mSmartOrderHandler.bindTable(order_sn, tableId, capacity);
								}else{
									mSmartOrderHandler.bindTable(orderDetailInfo.getOrder_sn(), tableId, capacity);
								}
							}
						});

						dialog.show();
					}
				}else if(position == 1){
					//确定订单
					if((orderDetailInfo.getOrder_type()==null) || (orderDetailInfo.getOrder_sn()==null)){
						return;
					}
					List<TableInfoBean> beans = dbOperate.getTableList(OrderDetailAct.this, null, null);
					// Without a table id in the order, the id is looked up locally by the order's
					// table code prefix so the confirm dialog can preselect it.
					String tableIdString = orderDetailInfo.getTable_id();
					if(tableIdString == null || tableIdString.equals("")){
						tableIdString = dbOperate.getTableIdByCode(OrderDetailAct.this, "TableInfoBean", orderDetailInfo.getTable_code_pre());
					}
					ConfirmBindDeskDialog dialog = new ConfirmBindDeskDialog(OrderDetailAct.this, beans, tableIdString,new ConfirmBindDeskDialog.ConfirmDeskDialogClick() {
						
						public void onClickOk(String tableId, String type,
								String capacity, String remark) {
							if(!order_sn.equals("")){
								mSmartOrderHandler.confirmTable(order_sn, tableId, type, capacity, remark);
							}else{
								mSmartOrderHandler.confirmTable(orderDetailInfo.getOrder_sn(), tableId, type, capacity, remark);
							}
						}
					}
							);
					dialog.show();
				}else if(position == 2){   //赠送商品
					// Gift and add-dish both require an operable status; the shared temporary
					// selection GlbsProp.tempBeans is cleared so OrderMealAct starts empty, and
					// "goods_type" tells it which mode to use.
					if(!isCanOprate()){
						Toast.makeText(OrderDetailAct.this, "当前订单状态为："+orderDetailInfo.getStatus_desc()+"。无法进行该操作", Toast.LENGTH_LONG).show();
					}else{
						GlbsProp.tempBeans.clear();
						intent.putExtra("goods_type","give");			//赠品标记
						intent.putExtra("order_sn", orderDetailInfo.getOrder_sn());
						intent.putExtra("tableId", orderDetailInfo.getTable_id());
						intent.putExtra("capacity", orderDetailInfo.getTable_capacity());
						startActivity(intent);								
					}
		        }else if (position == 3) {
		        	if(!isCanOprate()){
						Toast.makeText(OrderDetailAct.this, "当前订单状态为："+orderDetailInfo.getStatus_desc()+"。无法进行该操作", Toast.LENGTH_LONG).show();
					}else{
						GlbsProp.tempBeans.clear();
						intent.putExtra("goods_type","add");				//加菜标记
						intent.putExtra("order_sn", orderDetailInfo.getOrder_sn());
						intent.putExtra("tableId", orderDetailInfo.getTable_id());
						intent.putExtra("capacity", orderDetailInfo.getTable_capacity());
						startActivity(intent);
					}
				}
			}
		});
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {		
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});  
	}
	/**
	 * Dims the whole activity window by setting its alpha; 0.5 while the popup shows, 1 after it
	 * closes.
	 */
	public void backgroundAlpha(float bgAlpha)
	{
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
	}
	/**
	 * Allows changes only for statuses 10, 11, 12 and 15; 13 and 14, though inside the VIP
	 * checkout range, are refused like every other value.
	 */
	public boolean isCanOprate(){
		boolean isCan = true;
		int status = Integer.parseInt(orderDetailInfo.getStatus());
		switch (status) {
		case 10:
			break;
		case 11:
			break;
		case 12:
			break;
		case 15:
			break;
		default:
			isCan = false;
			break;
		}
		return isCan;
	}
	/**
	 * Sums the heights of the child views currently attached and adds one divider between each
	 * pair: three rows of 100 pixels with a 2-pixel divider give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取ListView对应的Adapter   
        OrderDetailAdapter listAdapter = (OrderDetailAdapter) listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }
        int totalHeight = 0;   
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listView.getChildAt(i);         
            totalHeight += listItem.getHeight(); // 统计所有子项的总高度   
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    } 
}
