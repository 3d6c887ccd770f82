/*
 * Shows dining tables as grid cells, each with a seat count, the table name and an icon chosen by
 * status code. The constructor copies the list into an array, and getView reads beans by position
 * from that array. Cells are recycled through a ViewHolder kept in each view's tag.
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
import com.sellatec.smartorder.bean.TableInfoBean;

import java.util.List;

public class OrderGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private int layoutId;
	private Object[] diningInfoBeans = null;
	private LayoutInflater inflater;

	public OrderGridViewAdapter(Context context, List<TableInfoBean> list,
			int resid) {
		this.mContext = context;
		this.layoutId = resid;
		// This snapshot is taken once, so items added to or removed from the caller's list later
		// are not seen by this adapter.
		this.diningInfoBeans = list.toArray();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return diningInfoBeans.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TableInfoBean bean = (TableInfoBean) diningInfoBeans[position];

		ViewHolder holder = null;

		// 使用Holder来加快对控件的加载，避免重复去找控件，方便流畅
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(layoutId, null);
			holder.customstatus = (TextView) convertView
					.findViewById(R.id.customstatus);
			holder.desk_num = (TextView) convertView.findViewById(R.id.desk_num);
			holder.desk_item_icon = (ImageView) convertView.findViewById(R.id.desk_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows current over maximum seats, e.g. capacity 2 and capacity_max 4 display "2/4".
		holder.customstatus.setText(bean.capacity+"/"+bean.capacity_max);
		// Only statuses "10", "0" and "20" set an icon; any other status leaves whatever image the
		// recycled cell already showed.
		if (bean.status.equals("10")) {
			holder.desk_item_icon.setImageResource(R.drawable.z_m);
		} else if (bean.status.equals("0")) {
			holder.desk_item_icon.setImageResource(R.drawable.z_kong);
		} else if (bean.status.equals("20")) {
			holder.desk_item_icon.setImageResource(R.drawable.z_ding);
		}
		holder.desk_num.setText(bean.getName());

		return convertView;
	}

	/**
	 * Keeps the cell's child views so a recycled cell needs no new findViewById lookups.
	 */
	class ViewHolder {
		TextView customstatus;
		TextView desk_num;
		ImageView desk_item_icon;
	}

}
