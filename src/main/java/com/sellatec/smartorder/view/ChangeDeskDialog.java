/*
 * A table-change dialog that shows a caller-given title and current table label. Below them is a
 * slide-in list of tables, built from the given beans, and a field for the guest count. Choosing a
 * row records its id and shows its name in the new-table field, then hides the list. OK goes ahead
 * only when a row has been chosen and the count is non-empty. It then dismisses the dialog and
 * sends the id and count text to OpenDeskDialogClick.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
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
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;

import java.util.List;

/**
 * 选台的Dialog
 */
public class ChangeDeskDialog extends Dialog {

	private Context mContext;
	/**
	 * Starts as "" and is replaced by the constructor argument, which initView puts into
	 * dialog_title.
	 */
	private String title = "";
	private OpenDeskDialogClick onclick;
	private int maxCapacity;
	private List<TableInfoBean> beans;
	/**
	 * The caller's current table label, shown as-is in desk_no and not changed by selection.
	 */
	private String desknoString;
	/**
	 * Null until a row is picked, which the OK check relies on.
	 */
	private String tableId; // 桌台的ID

	@Override
	public void dismiss() {
		// Hides the soft keyboard while the focused view still has a window token, then closes the
		// dialog.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		super.dismiss();
	}

	public ChangeDeskDialog(Activity context, List<TableInfoBean> list, String title, String deskno,
			OpenDeskDialogClick onclick) {

		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.title = title;
		this.desknoString = deskno;
		this.onclick = onclick;
		this.beans = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_table_change);
		initView();
	}

	private void initView() {
		// 重新设置dialog大小
		WindowManager wmManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		// 80% of the display width, e.g. 1080 px gives 864 px.
		int width = (int) (wmManager.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		final ListView select_table_lv = (ListView) findViewById(R.id.select_table_lv);
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		TextView desk_no = (TextView) findViewById(R.id.desk_no);
		desk_no.setText(desknoString);
		final TextView new_change_table = (TextView) findViewById(R.id.new_change_table);
		final LinearLayout layout_select_table = (LinearLayout) findViewById(R.id.layout_select_table);

		final Animation show = AnimationUtils.loadAnimation(mContext, R.anim.out_anim);
		final Animation hidden = AnimationUtils.loadAnimation(mContext, R.anim.in_anim);
		new_change_table.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Opens only on ACTION_DOWN and returns false, so the touch is not consumed here.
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
		// 选择不同的桌台要设置不同的人数上限
		select_table_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				layout_select_table.setVisibility(View.GONE);
				layout_select_table.startAnimation(hidden);
				// Position matches beans because the adapter was built from that list.
				tableId = beans.get(position).getId();
				new_change_table.setText(beans.get(position).getName());
				maxCapacity = beans.get(position).getCapacity_max();
			}
		});

		final EditText desk_meal_num = (EditText) findViewById(R.id.desk_meal_num);

		TextView desk_dialog_cancel = (TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView desk_dialog_ok = (TextView) findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String capacity = desk_meal_num.getText().toString();
				// Both a chosen table and some count text are required; the count is not parsed.
				if (tableId == null || capacity.equals("")) {
					Toast.makeText(mContext, "人数和桌台为必填项", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog closes before the callback runs, with the same id and text that
					// were just checked.
					dismiss();
					if (onclick != null) {
						onclick.onClickOk(tableId, desk_meal_num.getText().toString());
					}
				}
			}
		});
	}
}
