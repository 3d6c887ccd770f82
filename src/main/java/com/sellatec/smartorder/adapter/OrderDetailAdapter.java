/*
 * Renders an order's contents as a flat list in which String entries become category header rows
 * and OrderMealInfoBean entries become meal rows showing name, unit price, quantity and line
 * total. getView picks the layout from the item's runtime type and inflates a new view on every
 * call.
 */
package com.sellatec.smartorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.OrderMealInfoBean;
import com.sellatec.smartorder.utils.StringUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds mixed entries: String items are treated as section titles, and anything else is cast
	 * to OrderMealInfoBean in getView.
	 */
	private List<Object> mealInfoBeans;
	private int layoutId;
	private LayoutInflater mInflater;

	public OrderDetailAdapter(Context context, int resid, List<Object> list) {
		this.mContext = context;
		this.layoutId = resid;
		this.mealInfoBeans = list;
		 mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mealInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mealInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		// convertView is never reused, so every row, header or meal, is freshly inflated.
		View view = null;
		
		if(getItem(position) instanceof String){
			view = mInflater.inflate(R.layout.order_list_category, null);
			TextView title = (TextView) view.findViewById(R.id.order_category);
			title.setText(getItem(position).toString());

		}else{
			OrderMealInfoBean bean = (OrderMealInfoBean) getItem(position);
			
			view = mInflater.inflate(layoutId, null);
			TextView meal_name = (TextView) view.findViewById(R.id.meal_name);
			TextView meal_price = (TextView) view
					.findViewById(R.id.meal_price);
			TextView meal_num = (TextView) view.findViewById(R.id.meal_num);
			TextView meal_count = (TextView) view.findViewById(R.id.meal_count);
			ImageView give_icon = (ImageView) view.findViewById(R.id.give_icon);
			
			// This is an exact string match, so only the text "0.00" marks a free item with the
			// give icon; "0" or "0.0" would not.
			if(bean.getPrice().equals("0.00")){
				give_icon.setBackgroundResource(R.drawable.zen);
			}
			
			meal_name.setText(bean.getName());
			meal_price.setText(bean.getPrice());
			meal_num.setText(bean.getQuantity());
			// The line total comes from the quantity and price strings, e.g. "3" times "12.50"
			// gives 37.5, which is then passed to twoDemal; either string failing to parse throws
			// NumberFormatException.
			double totalPrice = Double.parseDouble(bean.getQuantity())
					* Double.parseDouble(bean.getPrice());
			meal_count.setText(StringUtils.twoDemal(totalPrice));
		}
		
		
		return view;
		}

}
