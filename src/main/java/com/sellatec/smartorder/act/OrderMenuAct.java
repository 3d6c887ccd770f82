/*
 * Shows the dishes already chosen for an order, grouped under their categories, and submits them
 * to the server. Extras from the launching intent fill the table, head-count and total fields, and
 * the list rows are built by interleaving category headers with meals. Tapping a meal row expands
 * the side items it was ordered with. OrderMenuFilterAct is started for a remark string, and the
 * reply comes back through onActivityResult. The confirm button encodes the order into goods_ids
 * and then saves a dine-in order, renews an existing order or places a take-out order; a reply
 * carrying an order_sn opens OrderDetailAct.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.adapter.OrderListViewAdapter;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.core.DBOperate;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.view.OpenDeskDialog;
import com.sellatec.smartorder.view.TakeOutMealDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuAct extends SmartOrderBaseAct implements View.OnClickListener, HttpCallBack{
	private TextView desk_num, order_people_num, order_menu_count, filter_strs;
	private TextView filter_button, order_go, order_ok;
	private ListView order_menu_list;
	private OrderListViewAdapter orderListAdapter;
	private LayoutInflater inflater;
	private CategoryInfoBean categoryInfoBean;
	private DBOperate dbOperate;
	/**
	 * Handed to the adapter; when "order_menu" is present it points at the same list object as
	 * mealInfoList.
	 */
	private List<MealInfoBean> tempMealInfoList = new ArrayList<MealInfoBean>();
	private List<MealInfoBean> mealInfoList = new ArrayList<MealInfoBean>();
	private List<CategoryInfoBean> listCategory = new ArrayList<CategoryInfoBean>();
	/**
	 * Flat row list for the ListView: CategoryInfoBean headers, each followed by its MealInfoBean
	 * rows. ListView positions index straight into it.
	 */
	private List<Object> mealInfoData = new ArrayList<Object>();
	private SmartOrderHandler mSmartOrderHandler;
	/**
	 * Kept as a field because the dialog callbacks in onClick read it after the click handler has
	 * returned; it is rebuilt from "" on each confirm.
	 */
	String goods_ids="";
	private String orderDesc="";
	private String tableId="";
	private String count="";
	private String people_count="";
	private String goods_type="";
	private String order_sn="";
	private String tagid="";
	private String TAG = "com.sellatec.smartorder.act.OrderMenuAct";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_menu_act, false);
		dbOperate = new DBOperate(this);
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		initView();
		initData();
	}
	private void initData(){

		// Every extra is optional, and a missing key leaves the matching field at "".
		Bundle bundle = getIntent().getExtras();
		  inflater = LayoutInflater.from(this);
		if(bundle != null){
			if(bundle.containsKey("tableId"))
				tableId = bundle.getString("tableId");
			if(bundle.containsKey("count"))
				count = bundle.getString("count");
			if(bundle.containsKey("goods_type"))
				goods_type = bundle.getString("goods_type");
			if(bundle.containsKey("order_sn"))
				order_sn = bundle.getString("order_sn");
			if(bundle.containsKey("people_count"))
				people_count = bundle.getString("people_count");
			if(bundle.containsKey("order_menu")){
				mealInfoList = bundle.getParcelableArrayList("order_menu");
				// Both names now share one list, so clearing mealInfoList in onClick also empties
				// the adapter's list.
				tempMealInfoList = mealInfoList;

			}
			
			// Walks categories in the order the database returns them, so each header comes out in
			// that order with its meals after it; a meal that matches several categories is added
			// under each one.
			listCategory = dbOperate.getGoodTags(this);
			for(int i=0;i<listCategory.size();i++){
				for(int j=0;j<mealInfoList.size();j++){
					if(StringUtils.isHas(listCategory.get(i).getId(), mealInfoList.get(j).getTag_id())){
						// A header is added only once, before the first meal that matches it.
						if(!mealInfoData.contains(listCategory.get(i))){							
							mealInfoData.add(listCategory.get(i));
						}
						MealInfoBean curMealInfo = mealInfoList.get(j);
						// The meal's tag is overwritten with the matching category's id, so later
						// categories are compared against that id.
						curMealInfo.setTag_id(listCategory.get(i).getId());
						mealInfoData.add(curMealInfo);
					}
				}
			}
					
			
		}
		
		String tableName = dbOperate.getTableName(this, "TableInfoBean", tableId);
		desk_num.setText(tableName);
		order_people_num.setText(people_count);
		order_menu_count.setText("￥"+count);
		//套餐以及餐品的具体信息
	    if (orderListAdapter == null) {
	        orderListAdapter = new OrderListViewAdapter(this, R.layout.order_meal_item, TAG, tempMealInfoList, mealInfoData, 
	            new OrderListViewAdapter.Update() {
						
					@Override
					public void onUpdate(String result) {
						order_menu_count.setText("￥"+result);
					}
				});
	        order_menu_list.setAdapter(orderListAdapter);
	    } else {
	        // 如果已经建立了 Adapter，则通知数据更新
	        orderListAdapter.notifyDataSetChanged();
	    }
	}
	private void initView(){
		String title = getResources().getString(R.string.str_order_menu_title);
		_setTitle(title);
		desk_num = (TextView)findViewById(R.id.desk_num);
		order_people_num = (TextView)findViewById(R.id.order_people_num);
		order_menu_count= (TextView)findViewById(R.id.order_menu_count);
		order_menu_list = (ListView)findViewById(R.id.order_menu_listview);
		order_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
			    
				final LinearLayout ll=(LinearLayout) arg1.findViewById(R.id.order_collocation_detail);
				
				// Detail rows are built on the first tap only; later taps just toggle visibility.
				// A meal with no counted side items has no rows, so it is rebuilt on every tap.
				if(ll.getChildCount()!=0){
				    if(ll.getVisibility()==View.VISIBLE){
				        ll.setVisibility(View.GONE);
				    }else{
				        ll.setVisibility(View.VISIBLE);
				    }
				}else{
    				Object object = mealInfoData.get(position);
    				// Category header rows are ignored.
    				if(object instanceof MealInfoBean){
    					    final MealInfoBean mealInfoBean = (MealInfoBean)object;
    						List<CollocationBean> listCollocationBeans = mealInfoBean.getmCollocationBeans();
    						int size = listCollocationBeans.size();
    						for (int i = 0; i < size; i++) {
    							CollocationBean mCollocationBean = listCollocationBeans.get(i);
    							List<MealCollocationBean> collocationMealBeans = mCollocationBean.getDetail();
    							int collocationMealCount = collocationMealBeans.size();
    							for (int j = 0; j < collocationMealCount; j++) {
    							    final MealCollocationBean collocationMeal = collocationMealBeans.get(j);
    								if(collocationMeal.getNum()>0){
    									final View view=inflater.inflate(R.layout.order_collocation_detail_layout, null);
    									TextView mealname = (TextView) view.findViewById(R.id.meal_name);
    									TextView mealnum = (TextView) view.findViewById(R.id.meal_num);
    									mealname.setText(collocationMeal.getName());
    									int num = collocationMeal.getNum();
    									// Quantity is stored as text and multiplied by the chosen
    									// count; for example, num 2 with quantity "3" shows "x6".
    									int quantity = Integer.parseInt(collocationMeal.getQuantity());
    									mealnum.setText("x"+String.valueOf(num*quantity));
    									ll.addView(view);
    									
    								}
    							}
    						}
    						ll.setVisibility(View.VISIBLE);
    				}
				}
				
			}
		});
		filter_button = (TextView)findViewById(R.id.filter_button);
		filter_button.setOnClickListener(this);
		filter_strs = (TextView)findViewById(R.id.filter_strs);
		order_go = (TextView)findViewById(R.id.order_go);
		order_go.setOnClickListener(this);
		order_ok = (TextView)findViewById(R.id.order_ok);
		order_ok.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_button:
			Intent intent = new Intent(this, OrderMenuFilterAct.class);
			String filters = filter_strs.getText().toString();
			intent.putExtra("filters", filters);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.order_go:
			// Leaving discards the in-memory selection before the activity closes.
			mealInfoData.clear();
			mealInfoList.clear();
			finish();
			break;
		case R.id.order_ok:
	        goods_ids = "";
	        // Resolves the id of the category named "套餐", or "-1" when no such category exists.
	        categoryInfoBean = dbOperate.getGoodTagByName("套餐");
	        if(categoryInfoBean!=null)
	        	tagid = categoryInfoBean.getId();
	        else
	        	tagid="-1";
	        for(int i = 0;i < mealInfoData.size();i++){
	        	if(!(mealInfoData.get(i) instanceof CategoryInfoBean)){
        			MealInfoBean mealInfoBean = (MealInfoBean) mealInfoData.get(i);
        			// A combo (goods_type "2") is written as id_count_ followed by item-id-total
        			// pairs joined with "&". For example, meal 7 with count 2, plus item 3 (num 1,
        			// quantity 2) and item 5 (num 2, quantity 1), gives "7_2_3-2&5-2&" before
        			// trimming. Side items with num 0 are skipped.
        			if(mealInfoBean.getGoods_type().equals("2")){
        				int mealNum = mealInfoBean.getMeal_num();
        				goods_ids = goods_ids+mealInfoBean.getId()+"_"+mealNum+"_";
        				List<CollocationBean> collocationBeans = mealInfoBean.getmCollocationBeans();
        				for (int j = 0; j < collocationBeans.size(); j++) {
							CollocationBean collocationBean = collocationBeans.get(j);
							List<MealCollocationBean> collocationMealBeans = collocationBean.getDetail();
							for (int k = 0; k < collocationMealBeans.size(); k++) {								
								if(collocationMealBeans.get(k).getNum()>0){
									goods_ids = goods_ids+collocationMealBeans.get(k).getId()+"-";
									int num = collocationMealBeans.get(k).getNum();
									int quantity = Integer.parseInt(collocationMealBeans.get(k).getQuantity());
									goods_ids = goods_ids + quantity*num;
									goods_ids = goods_ids +"&";
								}
							}
							// After the last group, this drops one final character (the "&" after
							// the last counted item, or the "_" after the count when none was
							// counted) and closes the entry with ",", so the example becomes
							// "7_2_3-2&5-2,". A combo with no groups gets no ",".
							if(j == (collocationBeans.size()-1)){
								goods_ids=goods_ids.substring(0,goods_ids.length()-1);
								goods_ids = goods_ids + ",";
							}
						}
        				
        			}else{
        				// A plain dish is written as "id_count," only when its count is positive;
        				// for example, dish 9 with count 3 gives "9_3,".
        				if(mealInfoBean.getMeal_num()>0){
        					goods_ids = goods_ids+mealInfoBean.getId()+"_"+mealInfoBean.getMeal_num();
        					goods_ids = goods_ids + ",";
        				}
        			}
	        	}
	        }
	        Log.i("goods_id", "goods_id=" + goods_ids);
	        // Drops the trailing "," left by the last entry; with every count at zero there is none.
	        if(goods_ids.length() > 0)
	        	goods_ids=goods_ids.substring(0,goods_ids.length()-1);
	        // The remark text from OrderMenuFilterAct is sent as the order description.
	        if(filter_strs.getText()!=null){
	            orderDesc = filter_strs.getText().toString();
	        }
	        
	        
	        // A table id with no goods_type means a new dine-in order; a goods_type means adding
	        // to the existing order_sn; neither means take-out.
	        if(!tableId.equals("")&&tableId!=null&&goods_type.equals("")){
	        	// With no head-count passed in, the dialog asks for one, and the save is sent only
	        	// from its callback.
	        	if(people_count.equals("")){
					TableInfoBean tableInfoBean = dbOperate.getTableById(this, tableId);
					OpenDeskDialog deskDialog = new OpenDeskDialog(this, "请输入就餐人数",tableInfoBean.getName(), tableInfoBean.getCapacity_max(), new OpenDeskDialogClick() {
										
						@Override
						public void onClickOk(String inputno) {
								mSmartOrderHandler.orderSave(goods_ids,orderDesc, "1",tableId,inputno);
										}
										
						@Override
						public void onClickOk(String no, String ino) {
										}
					});
					deskDialog.show();
				}else{
					mSmartOrderHandler.orderSave(goods_ids,orderDesc, "1",tableId,people_count);
				}
	        }else{
	            if(!goods_type.equals("")){
	                // Renews the order identified by order_sn, passing goods_type on to the
	                // handler.
	                mSmartOrderHandler.orderRenew(goods_ids, order_sn, "1",orderDesc, goods_type);
	            }else{
	            	//弹出对话框，外卖餐的送餐信息

	            	TakeOutMealDialog dialog=new TakeOutMealDialog(OrderMenuAct.this, null, null, null, new TakeOutMealDialog.onReverseDeskDialog() {
						
						@Override
						public void onClickOk(String contact, String phone,
								String address, String invoice_info,
								String invoice_content) {		
			        		mSmartOrderHandler.takeOut(goods_ids, orderDesc, contact, phone, address, invoice_info, invoice_content);
						}
					});
	            	dialog.show();
	            }
	        }
	        
			break;
		default:
			break;
		}
	}
	public void getData(){
		
	}
	/**
	 * A result that carries data but no "FilterStr" clears the remark field, which happens when
	 * the filter screen had nothing selected.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		if(requestCode == 1){
			String filtersString = "";
			if(resultData != null){
				Bundle bundle = resultData.getExtras();
				if(bundle != null && bundle.containsKey("FilterStr")){
					filtersString = bundle.getString("FilterStr");
				}
				filter_strs.setText(filtersString);
			}
		}
	}
	@Override
	public void httpCallBack(String requestName, String result) {
		//获取订单order_sn
		if(result != null){
			// Any request whose reply contains a non-empty order_sn counts as success: the
			// temporary selection in GlbsProp.tempBeans is cleared, and the order detail screen
			// replaces this one.
			String returnOrder_sn = ConvertStringJson.getJSONByKey(result,"order_sn");
			if(!returnOrder_sn.equals("")){
				GlbsProp.tempBeans.clear();
				Intent intent=new Intent(this, OrderDetailAct.class);
				// CLEAR_TOP removes any activities above an existing OrderDetailAct in the task,
				// so returning does not land back on this menu.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("order_sn", returnOrder_sn);
				startActivity(intent);
				finish();
			}
		}
	
	}
}
