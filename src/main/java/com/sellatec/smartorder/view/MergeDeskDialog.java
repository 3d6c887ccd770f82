/*
 * Lets the user pick a second table from a list and hands its id to an OpenDeskDialogClick.
 * initView sizes the window and fills the labels. Touching the desk_meal_num text slides the
 * layout_select_table panel in, and the close image hides it. Tapping a list row stores the row's
 * id in tableId, shows its name and hides the panel. OK closes the dialog and passes tableId;
 * cancel only closes.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;

import java.util.List;

public class MergeDeskDialog extends Dialog{
	private Context mContext;
	private List<TableInfoBean> beans;
	private String desknoString;
	private OpenDeskDialogClick onclick;
	private String title="";
	/**
	 * Null until a row is tapped; OK passes it as it stands.
	 */
	private String tableId;
	@Override
	public void dismiss() {
		// Hides the soft keyboard from the focused view first, but only if the input method is
		// active and that view has a window token.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {   
        	if (getCurrentFocus().getWindowToken() != null) { 
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }   
       }   
		super.dismiss();
	}
	
	public MergeDeskDialog(Activity context,List<TableInfoBean> list,String title,String deskno,OpenDeskDialogClick onclick) {
		super(context,R.style.desk_dialog);
		mContext=context;
		this.title=title;
		desknoString=deskno;
		this.onclick=onclick;
		// The list is kept by reference and later backs the picker's adapter.
		beans = list;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merge_table_dialog);
		initView();
	}

	private void initView() {
		WindowManager wmManager=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window=getWindow();
		// 80% of the display width, e.g. 720 px gives 576.
		int width=(int) (wmManager.getDefaultDisplay().getWidth()*0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		//对话框标题
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		//桌台号
		TextView desk_no=(TextView) findViewById(R.id.desk_no);
		desk_no.setText(desknoString);
		//要合并的桌台
		final TextView desk_meal_num=(TextView) findViewById(R.id.desk_meal_num);
		
		final LinearLayout layout_select_table = (LinearLayout)findViewById(R.id.layout_select_table);
		final Animation show = AnimationUtils.loadAnimation(mContext, R.anim.out_anim);
		final Animation hidden = AnimationUtils.loadAnimation(mContext, R.anim.in_anim);
		//对话框选择桌台按钮监听
		desk_meal_num.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Reacts only to ACTION_DOWN; returning false leaves the event to the view's own
				// handling.
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					layout_select_table.setVisibility(View.VISIBLE);
					layout_select_table.startAnimation(show);
				}
				return false;
			}
		});
		//对话框关闭按钮监听(选择桌台)
		ImageView hidden_tv=(ImageView) findViewById(R.id.hidden_tv);
		hidden_tv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					// The panel is set GONE before the hide animation starts on it.
					layout_select_table.setVisibility(View.GONE);
					layout_select_table.startAnimation(hidden);
				}
				return false;
			}
		});
		//对话框(选择桌台)列表监听
		final ListView select_table_lv=(ListView) findViewById(R.id.select_table_lv);
		// Each row shows a TableInfoBean's toString. The adapter is backed by beans, so a row
		// position indexes beans directly.
		select_table_lv.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_dropdown_item_1line,beans));
		select_table_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				layout_select_table.setVisibility(View.GONE);
				layout_select_table.startAnimation(hidden);
				// Choosing another row replaces the earlier tableId and label.
				tableId=beans.get(position).getId();
				desk_meal_num.setText(beans.get(position).getName());
			}
		});
		//对话框取消按钮
		TextView desk_dialog_cancel=(TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without calling back, so no table is reported.
				dismiss();
			}
		});
		//对话框选择合并按钮
		TextView desk_dialog_ok=(TextView) findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs; without a callback, OK only closes
				// it.
				dismiss();
				if(onclick!=null)
					onclick.onClickOk(tableId);
			}
		});
	}
}
