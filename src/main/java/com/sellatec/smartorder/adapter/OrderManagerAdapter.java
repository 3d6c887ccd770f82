/*
 * Lists orders, showing for each one its source badge, table label, buyer, order number, time,
 * amount and status text. Rows are recycled through a tagged ViewHolder, and each row's listeners
 * are re-bound on every getView. Tapping the desk number opens BindDeskDialog with the adapter's
 * table list, and the chosen table is bound to the order through SmartOrderHandler.bindTable. The
 * detail icon starts OrderDetailAct with the order number as an extra.
 */
package com.sellatec.smartorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.act.OrderDetailAct;
import com.sellatec.smartorder.bean.OrderInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.EnumUtils;
import com.sellatec.smartorder.view.BindDeskDialog;

import java.util.List;

public class OrderManagerAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<OrderInfoBean> listRes;
	private List<TableInfoBean> tables ;
	private SmartOrderHandler mSmartOrderHandler;
	private int layoutId;

	public OrderManagerAdapter(Context context, int resid,
			List<TableInfoBean> tables,SmartOrderHandler mSmartOrderHandler,List<OrderInfoBean> list) {
		this.mContext = context;
		this.layoutId = resid;
		this.listRes = list;
		this.tables = tables;
		this.mSmartOrderHandler = mSmartOrderHandler;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return listRes.size();
	}

	@Override
	public OrderInfoBean getItem(int position) {
		return listRes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// A view is only reused if it carries a holder; an untagged view falls through to a fresh
		// inflate.
		if (convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		} else {
			// 使用Holder来加快对控件的加载，避免重复去找控件，方便流畅
			holder = new ViewHolder();

			convertView = mInflater.inflate(layoutId, null);
			holder.order_type = (TextView) convertView
					.findViewById(R.id.order_type);
			holder.order_code = (TextView) convertView
					.findViewById(R.id.order_code);
			holder.manager_desk_no = (TextView) convertView
					.findViewById(R.id.manager_desk_no);

			holder.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.order_count = (TextView) convertView
					.findViewById(R.id.order_count);
			holder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.select_detail_icon = (TextView) convertView
					.findViewById(R.id.select_detail_icon);

			holder.table_id = (TextView) convertView
					.findViewById(R.id.table_id);
			holder.operate_name = (TextView) convertView
					.findViewById(R.id.operate_name);

			convertView.setTag(holder);

		}

		OrderInfoBean orderInfo = getItem(position);

		// The badge depends on operator type: user, merchant or the Custom enum's string. Any
		// other value leaves the recycled row's old badge in place.
		if (orderInfo.getOperator_type().equals("用户")) {
			holder.order_type.setText("手机");
			holder.order_type.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.shouji2x));
		} else if (orderInfo.getOperator_type().equals("商户")) {
			holder.order_type.setText("Pad");
			holder.order_type.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.pad2x));
		} else if (orderInfo.getOperator_type().equals(EnumUtils.OrdreOriginTypeEnum.Custom
				.toString())) {
			holder.order_type.setText("客户");
			holder.order_type.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.kehu2x));
		}

		// Only dine-in orders show the table label; other order types hide it.
		if (orderInfo.getOrder_type().equals("堂食")) {
			holder.table_id.setVisibility(View.VISIBLE);

			String confim_status = orderInfo.getConfirm_status();
			// For confirm status "0" or "2", the label is the bound table name in black, or the
			// unbound placeholder. For any other status, it falls back to the pre-assigned name in
			// orange-red; e.g. an empty table_name with table_name_pre "A3" shows "A3" in
			// orange-red.
			if (confim_status.equals("0") || confim_status.equals("2")) {
				holder.table_id.setTextColor(mContext.getResources().getColor(
						R.color.black));
				if (orderInfo.getTable_name() != null && !orderInfo.getTable_name().equals("")){
					holder.table_id.setText(orderInfo.getTable_name());
				}else{
					holder.table_id.setText("未绑定桌号");
				}

			} else {
				if (orderInfo.getTable_name() != null
						&& !orderInfo.getTable_name().equals("")) {
					holder.table_id.setText(orderInfo.getTable_name());
					holder.table_id.setTextColor(mContext.getResources()
							.getColor(R.color.black));

				} else if (!orderInfo.getTable_name_pre().equals("")) {

					holder.table_id.setText(orderInfo.getTable_name_pre());
					holder.table_id.setTextColor(mContext.getResources()
							.getColor(R.color.pre_desk_orangered));

				} else {

					holder.table_id.setText("未绑定桌号");
					holder.table_id.setTextColor(mContext.getResources()
							.getColor(R.color.black));
				}
			}

		} else {
			holder.table_id.setVisibility(View.GONE);
		}

		// An empty buyer name is shown as the unknown placeholder.
		if (orderInfo.getBuyer_name().equals("")) {
			holder.operate_name.setText("未知");
		} else {
			holder.operate_name.setText(orderInfo.getBuyer_name());
		}
		holder.order_code.setText(orderInfo.getOrder_sn());
		holder.order_time.setText(orderInfo.getCreate_time());
		// The amount is shown as received, with a yuan sign prefixed.
		holder.order_count.setText("￥" + orderInfo.getAmount());
		holder.order_state.setText(orderInfo.getStatus_desc());

		// Re-binding here makes the click handlers use this row's position rather than that of the
		// row the view previously showed.
		addListener(convertView,position);

		return convertView;

	}
	
	public void addListener(View convertView,final int position){
		TextView manager_desk_no = (TextView) convertView.findViewById(R.id.manager_desk_no);
		manager_desk_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Only the two-argument onClickOk acts, sending this order's number, the chosen
				 // table id and the capacity to the handler.
				 BindDeskDialog dialog = new BindDeskDialog(mContext,tables,new OpenDeskDialogClick() {
										
						@Override
						public void onClickOk(String desk_no) {
						}
					
						@Override
						public void onClickOk(String tableId,String capacity) {
							// The order is looked up when the user clicks, using the position
							// captured at bind time.
							OrderInfoBean orderInfo = getItem(position);
							mSmartOrderHandler.bindTable(orderInfo.getOrder_sn(),tableId,capacity);
						}
					});
					
					dialog.show();
			}
		});
		
		TextView select_detail_icon = (TextView) convertView.findViewById(R.id.select_detail_icon);
		select_detail_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailAct.class);
				// If an OrderDetailAct is already in the back stack, the activities above it are
				// closed instead of another copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// The detail screen receives only the order number and must load the rest itself.
				intent.putExtra("order_sn", getItem(position).getOrder_sn());
				mContext.startActivity(intent);
						
			}
		});
	}
	
	
	/**
	 * Cached child views for one order row, stored in that row's tag.
	 */
	class ViewHolder {
		TextView table_id;
		TextView order_type;
		TextView order_code;
		TextView manager_desk_no;
		TextView order_time;
		TextView order_count;
		TextView order_state;
		TextView select_detail_icon;

		TextView operate_name;

	}
}
