/*
 * Shows a message in a dialog 80% of the display wide, with cancel and OK buttons. Cancel only
 * closes it. OK closes it and then calls the OpenDeskDialogClick callback with null, if a callback
 * was given.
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

public class ShowMessageViewMenu extends Dialog {

	private Context mContext;
	private String infoString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_error_dialog);
		initView();
	}

	private void initView() {
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		int width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView result_message = (TextView) findViewById(R.id.result_message);
		result_message.setText(infoString);
		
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
				// The dialog is dismissed before the callback runs, and the callback always
				// receives null because this dialog has no data to pass.
				dismiss();
				if (onClick != null) {
					onClick.onClickOk(null);
				}
			}
		});

	}

	private OpenDeskDialogClick onClick;

	/**
	 * The info text appears in result_message once onCreate runs; a null callback is allowed and
	 * leaves OK as a plain close.
	 */
	public ShowMessageViewMenu(Context context, String info,
			OpenDeskDialogClick onclick) {
		super(context, R.style.desk_dialog);
		this.onClick = onclick;
		this.mContext = context;
		this.infoString = info;
	}

}
