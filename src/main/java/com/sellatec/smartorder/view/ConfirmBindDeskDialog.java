/*
 * Confirms or refuses a pre-order for a table. The dialog opens with the table whose id was passed
 * in already shown, and the user may pick another from a slide-in list. It also collects a guest
 * count and a remark. OK and refuse both need a table code and a non-empty count. Each then
 * dismisses the dialog and reports the code, "CONFIRM" or "REFUSE", the count and the remark
 * through ConfirmDeskDialogClick. One onClick serves all three buttons and tells them apart by
 * view id.
 */
package com.sellatec.smartorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;

import java.util.List;

/**
 * 确认绑定桌台的人数，预点单模式
 */
public class ConfirmBindDeskDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private ConfirmDeskDialogClick onclick;
	private int maxCapacity;
	private List<TableInfoBean> beans;
	/**
	 * The selected table's code; validation checks it and the callback receives it, not tableId.
	 */
	private String tableCode;
	private EditText confirm_desc;// 备注
	private EditText confirm_dialog_capacity; // 人数
	/**
	 * Starts as the id given to the constructor and is replaced when a row is picked.
	 */
	private String tableId; // 桌台ID

	@Override
	public void dismiss() {
		// Hides the keyboard before closing, while the focused view still has a window token.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		super.dismiss();
	}

	public ConfirmBindDeskDialog(Context context, List<TableInfoBean> list, String tableid,
			ConfirmDeskDialogClick onclick) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.onclick = onclick;
		this.beans = list;
		this.tableId = tableid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_bind_table_dialog);
		initView();
	}

	private void initView() {
		// 重新设置dialog大小
		WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		int width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		// 80% of the display width, e.g. 1080 px gives 864 px.
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		final ListView select_table_lv = (ListView) findViewById(R.id.select_table_lv);
		// Only its displayed name is set by selection; text typed into it does not change
		// tableCode.
		final EditText new_change_table = (EditText) findViewById(R.id.new_change_table);
		final LinearLayout layout_select_table = (LinearLayout) findViewById(R.id.layout_select_table);
		ImageView confirm_table_list = (ImageView) findViewById(R.id.confirm_table_list);

		final Animation show = AnimationUtils.loadAnimation(mContext, R.anim.out_anim);
		final Animation hidden = AnimationUtils.loadAnimation(mContext, R.anim.in_anim);
		// Here the list opens from the separate confirm_table_list icon, on ACTION_DOWN, without
		// consuming the touch.
		confirm_table_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					layout_select_table.setVisibility(View.VISIBLE);
					layout_select_table.startAnimation(show);
				}
				return false;
			}
		});

		ImageView hidden_tv = (ImageView) findViewById(R.id.hidden_tv);
		hidden_tv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layout_select_table.setVisibility(View.GONE);
					layout_select_table.startAnimation(hidden);
				}
				return false;
			}
		});

		select_table_lv
				.setAdapter(new ArrayAdapter<TableInfoBean>(mContext, android.R.layout.simple_dropdown_item_1line, beans));
		// Preselects by id. The loop scans every bean without stopping, so with duplicate ids the
		// last match wins. With no match tableCode stays null, and OK or refuse shows the toast
		// until a row is picked.
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).getId().equals(tableId)) {
				new_change_table.setText(beans.get(i).getName());
				tableCode = beans.get(i).getCode();
			}
		}
		// 选择不同的桌台要设置不同的人数上限
		select_table_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				layout_select_table.setVisibility(View.GONE);
				layout_select_table.startAnimation(hidden);
				tableId = beans.get(position).getId();
				// Code and id change together, so the callback reports the row just picked.
				tableCode = beans.get(position).getCode();
				new_change_table.setText(beans.get(position).getName());
				maxCapacity = beans.get(position).getCapacity_max();
			}
		});

		confirm_desc = (EditText) findViewById(R.id.confirm_dialog_desc);
		confirm_dialog_capacity = (EditText) findViewById(R.id.confirm_dialog_capacity);

		TextView desk_dialog_cancel = (TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(this);
		TextView desk_dialog_refuse = (TextView) findViewById(R.id.desk_dialog_refuse);
		desk_dialog_refuse.setOnClickListener(this);
		TextView desk_dialog_ok = (TextView) findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read for every button, cancel included, before the view id picks the
		// action.
		String remark = confirm_desc.getText().toString();
		String capacity = confirm_dialog_capacity.getText().toString();

		switch (v.getId()) {
		case R.id.desk_dialog_cancel:
			dismiss();
			break;
		case R.id.desk_dialog_ok:
			if (tableCode == null || capacity.equals("")) {
				Toast.makeText(mContext, "人数和桌台为必填项", Toast.LENGTH_SHORT).show();
			} else {
				dismiss();
				if (onclick != null) {
					onclick.onClickOk(tableCode, "CONFIRM", capacity, remark);
				}
			}
			break;
		case R.id.desk_dialog_refuse:
			// Refuse has the same checks as OK and differs only in the state string it sends.
			if (tableCode == null || capacity.equals("")) {
				Toast.makeText(mContext, "人数和桌台为必填项", Toast.LENGTH_SHORT).show();
			} else {
				dismiss();
				if (onclick != null) {
					onclick.onClickOk(tableCode, "REFUSE", capacity, remark);
				}
			}
			break;
		default:
			break;
		}
	}

	public interface ConfirmDeskDialogClick {
		/**
		 * orderState is "CONFIRM" or "REFUSE" in the calls here; consumeCount and mark are the raw
		 * texts of the count and remark fields.
		 */
		public void onClickOk(String tableCode, String orderState, String consumeCount, String mark);
	}
}
