/*
 * Lets the user choose the accompanying items for one dish, grouped by tag, and hands the dish
 * back with those choices. onCreate reads the dish id, title and MealInfoBean from the intent
 * extras, then asks SmartOrderHandler for the dish details. httpCallBack parses the reply into
 * collocationBeans and signals mHandler, which builds the list adapter on the UI thread. The add
 * and cut buttons write chosen counts straight into each MealCollocationBean. The finish button
 * reads those same beans to check each group before adding the dish to GlbsProp.tempBeans and
 * returning result code 1.
 */
package com.sellatec.smartorder.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.CollocationBean;
import com.sellatec.smartorder.bean.MealCollocationBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.CustomCreateTextView;
import com.sellatec.smartorder.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class OrderCollocationAct extends SmartOrderBaseAct implements HttpCallBack{

	private ScrollListView collocation_content;
	private MealInfoBean mealInfoBean;
	/**
	 * httpCallBack replaces this list wholesale, and the adapter reads the field on every call, so
	 * the adapter always reflects the latest parsed list.
	 */
	private List<CollocationBean> collocationBeans = new ArrayList<CollocationBean>();
	private SmartOrderHandler mSmartOrderHandler;
	private String goods_id = "";//菜品ID
	private String titleName = "";
	/**
	 * 网络数据返回后，在主线程中构建搭配列表
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initData();
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_collocation_act);
		initView();
		// initView must run first so that goods_id already holds the value from the extras when
		// the request is sent.
		mSmartOrderHandler = new SmartOrderHandler(this,this);
		mSmartOrderHandler.getGoodsDetails(goods_id);
	}
	
	private void initView(){
		_setRightHomeGone();
		_setRightHomeText();
		// The finish button checks the chosen counts of each group and, if they pass, returns the
		// dish with its collocations.
		_setRightHomeTextViewListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(OrderCollocationAct.this, OrderMealAct.class);
					for (int i = 0; i < collocationBeans.size(); i++) {
						CollocationBean collocationBean = collocationBeans.get(i);
						// 是否必选
						collocationBean.getIs_required();
						// 最多能选择的份数
						int maxnum = collocationBean.getChoose_num();
						// 实际点的份数
						int count = 0;
						// Sums the counts set by the add and cut buttons across all items of this
						// group. For example, choose_num 2 with items at 1 and 0 gives 1, which
						// fails the check below.
						List<MealCollocationBean> mealCollocaBeans = collocationBean.getDetail();
						for (int j = 0; j < mealCollocaBeans.size(); j++) {
							MealCollocationBean mealCollocationBean = mealCollocaBeans.get(j);
							count += mealCollocationBean.getNum();
						}
						// 如果选择的份数小于最大能选的份数
						if(count < maxnum){
							// The first group whose total is below its choose_num shows a toast
							// with its tag name and stops here, so the page stays open and no
							// result is set.
							Toast.makeText(OrderCollocationAct.this, collocationBean.getTag_name()+",\u9009\u62e9\u642d\u914d\u4e0d\u7b26\u5408\u8981\u6c42", Toast.LENGTH_SHORT).show();
							return;
						}else {
							continue;
						}
					}
					
					// When no groups are loaded, the page closes without setting a result, so the
					// caller gets no IsSelect flag.
					if (collocationBeans.size() != 0) {
						mealInfoBean.setmCollocationBeans(collocationBeans);
						mealInfoBean.setMeal_num(1);	//默认搭配的菜品份数为1份
						GlbsProp.tempBeans.add(mealInfoBean);
						intent.putExtra("IsSelect", true);
						setResult(1, intent);
					}
				finish();
			}
		});
		collocation_content = (ScrollListView)findViewById(R.id.collocation_content);
		// These extras fill goods_id, titleName and mealInfoBean, which later steps depend on.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("goods_id")) {
				goods_id = bundle.getString("goods_id");
			}
			if (bundle.containsKey("name")) {
				titleName = bundle.getString("name");
			}
			if (bundle.containsKey("MealInfoBean")) {
				mealInfoBean = (MealInfoBean) bundle.getParcelable("MealInfoBean");
			}
		}
		String rightTitle = getResources().getString(R.string.str_order_collocation_finish);
		_setRightHomeText();
		_setRightHomeText(rightTitle);
		_setTitle(titleName);
	}
	
	private void initData(){
		// Called from mHandler once the list is parsed; a new adapter is attached each time a
		// reply arrives.
		CollocationViewPager adapter = new CollocationViewPager(this);		
		collocation_content.setAdapter(adapter); 
	}
	
	/**
	 * Adapter that renders one row per group, and each row holds one item view per
	 * MealCollocationBean with its own counter.
	 */
	class CollocationViewPager extends BaseAdapter{

		private Context mContext;
		private LayoutInflater inflater;
		
		public CollocationViewPager(Context context){
			mContext = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return collocationBeans.size();
		}

		@Override
		public CollocationBean getItem(int position) {
			return collocationBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CollocationBean currentBean = getItem(position);
			final String is_required = currentBean.getIs_required();
			final String is_duplicate = currentBean.getIs_duplicate();
			final int maxnum = currentBean.getChoose_num();
			final String showMsg = currentBean.getTag_name();
			
			// A new row is inflated on every call instead of reusing convertView, so the counters
			// and listeners are rebuilt whenever the list redraws.
			View view = inflater.inflate(R.layout.order_collocation_list_item, null);
			final TextView collocation_tag_name = (TextView) view.findViewById(R.id.collocation_tag_name);
			final LinearLayout list_detail = (LinearLayout) view.findViewById(R.id.list_detail);
					
			collocation_tag_name.setText(currentBean.getTag_name());
			
			final List<MealCollocationBean> mealCollocaInfoBeans = currentBean.getDetail();
			for (int i = 0; i < mealCollocaInfoBeans.size(); i++) {
				final MealCollocationBean collocation_mealInfoBean = mealCollocaInfoBeans.get(i);
				final View itemView = inflater.inflate(R.layout.collocation_list_detail_item, null);
				list_detail.addView(itemView);
				TextView collocation_meal_name = (TextView) itemView.findViewById(R.id.collocation_meal_name);
				collocation_meal_name.setText(collocation_mealInfoBean.getName() +" x"+collocation_mealInfoBean.getQuantity());
				final LinearLayout collocation_add_cut_layout = (LinearLayout) itemView.findViewById(R.id.collocation_add_cut_layout);
				final TextView collocation_meal_num_tv = (TextView) itemView.findViewById(R.id.collocation_meal_num_tv);
				
				// Starting value shown in the counter: 1 for required groups, 0 otherwise.
				int count = 0;
				// 如果为必选，
				if(is_required.equals("1")){
					// Required items are fixed at one: the add and cut controls are hidden, the
					// bean count is set to 1 and the row is highlighted.
					collocation_add_cut_layout.setVisibility(View.GONE);
					collocation_meal_num_tv.setVisibility(View.VISIBLE);
					collocation_meal_num_tv.setText(1+"");
					count = 1;
					collocation_mealInfoBean.setNum(1);
					itemView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
				}		
				
				final TextView collocation_meal_num = (TextView) itemView.findViewById(R.id.collocation_meal_num);
				CustomCreateTextView collocation_cut_meal = (CustomCreateTextView) itemView.findViewById(R.id.collocation_cut_meal);
				CustomCreateTextView collocation_add_meal = (CustomCreateTextView) itemView.findViewById(R.id.collocation_add_meal);
				collocation_meal_num.setText(String.valueOf(count));
				collocation_add_meal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int localCount = 0;
						// The next count is derived from the displayed text, not from the bean.
						int num = Integer.parseInt(collocation_meal_num.getText().toString());
						num++;
						// localCount is the group's current total taken from the beans. For
						// example, choose_num 2 with two items at 1 each gives 2, and 2+1 > 2
						// rejects the add. A group with is_duplicate "0" also rejects raising any
						// single item above 1.
						for (int j = 0; j < mealCollocaInfoBeans.size(); j++) {
							MealCollocationBean mealCollocationBean = mealCollocaInfoBeans.get(j);
							localCount += mealCollocationBean.getNum();
						}
						// When the group limit would be exceeded, a toast shows the tag name and
						// the limit, and nothing changes.
						if(localCount+1 > maxnum){
							Toast.makeText(mContext, showMsg+","+"\u53ea\u80fd\u9009\u62e9"+maxnum+"\u4efd", Toast.LENGTH_LONG).show();
						}else if(is_duplicate.equals("0") && num > 1){
							//不可重复选择
							Toast.makeText(mContext, "\u8be5\u7c7b\u522b\u4e0b\u83dc\u54c1\u4e0d\u53ef\u590d\u9009", Toast.LENGTH_LONG).show();
						}
						else {
							// On an accepted add, the bean and the display are updated together,
							// so the finish check and later clicks agree.
							collocation_mealInfoBean.setNum(num);
							collocation_meal_num.setText(String.valueOf(num));
							if (num > 0) {
								itemView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
							}
						}
					}
				});
				collocation_cut_meal.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count stops at zero and never goes negative; the bean is rewritten
						// even when it was already 0.
						int num = Integer.parseInt(collocation_meal_num.getText().toString());
						if (num > 0) {
							num--;
						}
						collocation_mealInfoBean.setNum(num);
						collocation_meal_num.setText(String.valueOf(num));
						// The highlight is cleared only once the item is back at zero.
						if (num <= 0) {
							itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
						}
					}
				});
			}
			return view;
		}
	
	}
	
	class ViewHolder{
		private TextView collocation_tag_name;
		private LinearLayout list_detail;
	}

	@Override
	public void httpCallBack(String requestName, String result) {
			// Replaces the list for any requestName, then posts message 0 so that initData runs
			// through mHandler on the UI thread.
			collocationBeans = ConvertStringJson.getCollocationBeans(result);
			mHandler.sendEmptyMessage(0);
	}
	
}
