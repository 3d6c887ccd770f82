/*
 * Shows a result message with one OK button. The button closes the dialog and, when a callback was
 * given, calls onClickOk with null. onCreate inflates result_message_dialog, and initView sizes
 * the window to 80% of the display width and registers the dialog itself as the button's click
 * handler.
 */
package com.sellatec.smartorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;

public class ResultMessageDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private String resultMessage;
	private OpenDeskDialogClick click;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_message_dialog);
		initView();
	}

	/**
	 * Without a callback, OK only closes the dialog.
	 */
	public ResultMessageDialog(Context context,String resultMessage) {
		super(context,R.style.desk_dialog);
		mContext=context;
		this.resultMessage=resultMessage;
	}
	
	public ResultMessageDialog(Context context,String resultMessage,OpenDeskDialogClick click) {
		super(context,R.style.desk_dialog);
		mContext=context;
		this.resultMessage=resultMessage;
		this.click=click;
	}

	private void initView() {
		WindowManager wmManager=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Window window=getWindow();
		int width=(int) (wmManager.getDefaultDisplay().getWidth()*0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		//结果信息
		TextView result_message = (TextView) findViewById(R.id.result_message);
		result_message.setText(resultMessage);
		//关闭按钮
		TextView result_message_ok=(TextView) findViewById(R.id.result_message_ok);
		// The dialog is its own listener, so onClick below receives this button's clicks.
		result_message_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the OK button is handled; other ids fall through to default and do nothing.
		case R.id.result_message_ok:
			dismiss();
			if(click!=null)
				click.onClickOk(null);
			break;

		default:
			break;
		}
	}
}
