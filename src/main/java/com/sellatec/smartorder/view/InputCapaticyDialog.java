/*
 * Asks for a number of people for a desk and hands the typed text to an OpenDeskDialogClick. The
 * constructor stores the title, desk number and callback. onCreate inflates input_capacity_dialog,
 * and initView sizes the window, fills the labels and wires the cancel and OK buttons. Both
 * buttons close through dismiss, which first hides the soft keyboard.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;

/**
 * 输入人数自定义对话框
 *
 */
public class InputCapaticyDialog extends Dialog{
	private Context mContext;
	private String desknoString;
	private OpenDeskDialogClick onclick;
	private String title="";
	private int maxCapacity;
	@Override
	public void dismiss() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view has a
        // window token.
        if (imm.isActive() && getCurrentFocus() != null) {   
        	if (getCurrentFocus().getWindowToken() != null) { 
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
            }   
       }   
		super.dismiss();
	}
	
	/**
	 * title is the dialog title and deskno the shown desk number. max is only stored.
	 */
	public InputCapaticyDialog(Activity context,String title,String deskno,int max,OpenDeskDialogClick onclick) {
		super(context,R.style.desk_dialog);
		mContext=context;
		this.title=title;
		desknoString=deskno;
		this.onclick=onclick;
		maxCapacity=max;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_capacity_dialog);
		initView();
	}

	private void initView() {
		WindowManager wmManager=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window=getWindow();
		// The window is 80% of the display width, e.g. 1080 px gives 864.
		int width=(int) (wmManager.getDefaultDisplay().getWidth()*0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		//对话框标题
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		//桌台号
		TextView desk_no=(TextView) findViewById(R.id.desk_no);
		desk_no.setText(desknoString);
		//开台人数
		final EditText desk_meal_num=(EditText) findViewById(R.id.desk_meal_num);
		//对话框取消按钮
		TextView desk_dialog_cancel=(TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//对话框点击确定按钮
		TextView desk_dialog_ok=(TextView) findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int capacity;
				// Empty text gives 0. Anything else goes through Integer.parseInt, which throws
				// NumberFormatException on text such as "12a".
				if(desk_meal_num.getText().toString()==null||desk_meal_num.getText().toString().equals("")){
					capacity=0;
				}else{
					capacity=Integer.parseInt(desk_meal_num.getText().toString());
				}
				// The dialog closes before the callback, which receives the raw text, including an
				// empty one.
				dismiss();
				// Without a callback, OK only closes the dialog.
				if(onclick!=null)
					onclick.onClickOk(desk_meal_num.getText().toString());
			}
		});
	}
}
