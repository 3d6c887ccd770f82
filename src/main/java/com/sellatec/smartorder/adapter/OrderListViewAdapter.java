/*
 * Drives the meal-ordering list, where CategoryInfoBean entries become header rows and
 * MealInfoBean entries become rows with plus and minus controls. Each tap updates the row's count
 * text, the bean's meal_num and the shared GlbsProp.tempBeans cart, then reports the cart total
 * through the Update callback if one was given. Because the cart is static, it is shared with any
 * other code that reads GlbsProp.tempBeans. The tag string, compared with a fully qualified
 * activity name, decides whether some meals hide their controls.
 */
package com.sellatec.smartorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.CategoryInfoBean;
import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.utils.StringUtils;

import java.util.List;

public class OrderListViewAdapter extends BaseAdapter {
	private Context mContext;
	// 整个适配器的数据集合
	private List<Object> listMeal;
	private LayoutInflater inflater;
	private int layoutID;
	private List<MealInfoBean> tempMealInfoList;
	/**
	 * Stays null when the five-argument constructor is used, in which case taps change the cart
	 * but report no total.
	 */
	private Update update;
	private String tag = "";
	private String category_id = "";

	public OrderListViewAdapter(Context context, int resid, String tag,
			List<MealInfoBean> tempMealInfoList, List<Object> list) {
		this.mContext = context;
		this.layoutID = resid;
		this.listMeal = list;
		this.tempMealInfoList = tempMealInfoList;
		this.inflater = LayoutInflater.from(context);
		this.tag = tag;
	}

	public OrderListViewAdapter(Context context, int resid, String tag,
			List<MealInfoBean> tempMealInfoList, List<Object> list,
			Update update) {
		this.mContext = context;
		this.layoutID = resid;
		this.listMeal = list;
		this.tempMealInfoList = tempMealInfoList;
		this.inflater = LayoutInflater.from(context);
		this.update = update;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return listMeal.size();
	}

	@Override
	public Object getItem(int position) {
		return listMeal.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (listMeal.get(position) instanceof CategoryInfoBean) {
			// Header rows are inflated without a tag, which is why the meal branch below checks
			// getTag() before reusing a view.
			convertView = inflater.inflate(R.layout.order_list_category, null);
			TextView title = (TextView) convertView
					.findViewById(R.id.order_category);
			CategoryInfoBean category = (CategoryInfoBean) listMeal
					.get(position);
			title.setText(category.getName());
		} else if (listMeal.get(position) instanceof MealInfoBean) {
			ViewHolder holder = null;

			MealInfoBean infoBean = (MealInfoBean) getItem(position);
			// 使用Holder来加快对控件的加载，避免重复去找控件，方便流畅
			if (convertView == null || convertView.getTag() == null) {
				// A recycled header has no holder, so it is replaced by a fresh meal layout rather
				// than cast.
				holder = new ViewHolder();

				convertView = inflater.inflate(layoutID, null);
				holder.meal_name = (TextView) convertView
						.findViewById(R.id.meal_name);
				holder.meal_price = (TextView) convertView
						.findViewById(R.id.meal_price);
				holder.meal_unit = (TextView) convertView
						.findViewById(R.id.meal_unit);
				holder.meal_num = (TextView) convertView
						.findViewById(R.id.meal_num);
				holder.add_meal = (TextView) convertView
						.findViewById(R.id.add_meal);
				holder.cut_meal = (TextView) convertView
						.findViewById(R.id.cut_meal);
				holder.add_cut_layout = (LinearLayout) convertView
						.findViewById(R.id.add_cut_layout);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.meal_name.setText(infoBean.getName());
			holder.meal_price.setText(infoBean.getPrice());
			// Both branches set the colour because a recycled row still carries the previous
			// meal's background.
			if (infoBean.getMeal_num() > 0) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
			}else{
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
			holder.meal_num.setText(String.valueOf(infoBean.getMeal_num()));
			// Listeners are re-attached on every bind so they capture this row's current position
			// and view, replacing the ones from its previous use.
			addListener(convertView, position);
			
			// Meals of goods type "2" hide the plus and minus controls only on that activity;
			// every other case shows them.
			if(tag.equals("com.sellatec.smartorder.act.OrderMealAct")
					&& (infoBean.getGoods_type().equals("2"))){// 不显示加减号
				holder.add_cut_layout.setVisibility(View.GONE);
			}else{
				holder.add_cut_layout.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	public void addListener(View convertView, final int position) {

		final TextView tv_num = (TextView) convertView.findViewById(R.id.meal_num);
		TextView add_meal = (TextView) convertView.findViewById(R.id.add_meal);
		/**
		 * 添加
		 */
		add_meal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MealInfoBean bean = (MealInfoBean) listMeal.get(position);

				// The new count is built from the displayed text, so the text must match the bean,
				// which getView ensures by setting it from meal_num.
				int num = Integer.parseInt(tv_num.getText().toString());
				num++;
				tv_num.setText(String.valueOf(num));
				if(num > 0){
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.order_listview_item_onselected));
				}
				bean.setMeal_num(num);
				
				boolean hasBean = false;
				// Every cart entry with the same id gets the new count; if none matches, this bean
				// object itself is appended. For example, two taps on a meal not yet in the cart:
				// the first adds it with 1, the second finds it and sets 2.
				for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
					if (GlbsProp.tempBeans.get(i).getId()
							.equals(bean.getId())) {
						GlbsProp.tempBeans.get(i).setMeal_num(num);
						hasBean = true;
					}
				}
				if (!hasBean) {
					GlbsProp.tempBeans.add(bean);
				}

				if (update != null) {
					update.onUpdate(getTotoal(GlbsProp.tempBeans));
				}

			}
		});

		TextView cutMeal = (TextView) convertView.findViewById(R.id.cut_meal);
		/**
		 * 减去
		 */
		cutMeal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MealInfoBean bean = (MealInfoBean) listMeal.get(position);

				int num = Integer.parseInt(tv_num.getText().toString());
				// The count never goes below zero; a tap at 0 leaves 0 but still syncs the cart
				// and reports the total.
				if(num > 0){
					num--;
				}
				tv_num.setText(String.valueOf(num));
				if(num <= 0){
					convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				}
				bean.setMeal_num(num);
				
				if(GlbsProp.tempBeans.size() != 0){
					for (int i = 0; i < GlbsProp.tempBeans.size(); i++) {
						if (GlbsProp.tempBeans.get(i).getId().equals(bean.getId())) {
							GlbsProp.tempBeans.get(i).setMeal_num(num);
							// Once the count reaches zero, the matching entry is dropped from the
							// cart, so the total no longer includes it.
							if (bean.getMeal_num() == 0) {
								GlbsProp.tempBeans.remove(i);
							}
						}

					}
				}

				if (update != null) {
					update.onUpdate(getTotoal(GlbsProp.tempBeans));
				}
			}
		});
	}

	/**
	 * Sums meal_num times price over the list, e.g. 2 at "8.00" plus 1 at "5.50" gives 21.5 before
	 * twoDemal; an empty list yields 0, and an unparsable price throws NumberFormatException.
	 */
	public String getTotoal(List<MealInfoBean> dataList) {
		MealInfoBean infobean;
		double countPrice = 0;
		for (int i = 0; i < dataList.size(); i++) {
			infobean = dataList.get(i);
			int num = infobean.getMeal_num();
			double price = Double.parseDouble(infobean.getPrice());
			double singleManey = num * price;
			countPrice += singleManey;
		}

		return StringUtils.twoDemal(countPrice);
	}

	/**
	 * Receives the formatted cart total after each plus or minus tap.
	 */
	public interface Update {
		public void onUpdate(String countPrice);
	}

	class ViewHolder {
		TextView meal_name;
		TextView meal_price;
		TextView meal_unit;
		TextView meal_num;
		TextView add_meal;
		TextView cut_meal;
		LinearLayout add_cut_layout;
	}
}
