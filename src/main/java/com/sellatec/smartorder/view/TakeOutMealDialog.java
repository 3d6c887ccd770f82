/*
 * Shows a dialog that collects a takeout order's contact name, phone, address and optional invoice
 * details, and hands them to a caller's listener. The constructor stores the listener and context,
 * onCreate inflates the layout and wires the buttons, and the OK click checks the required fields
 * in a fixed order before calling back. Every close goes through dismiss, which first hides the
 * soft keyboard.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.utils.StringUtils;

import java.util.List;

/**
 * 外卖信息对话框
 */
public class TakeOutMealDialog extends Dialog {
	private Context mContext;
	private onReverseDeskDialog onclick;
	private String desknoString;
	private String type = "";
	private EditText takeout_custom_contact,takeout_custom_phone,takeout_address,takeout_invoice_content,takeout_invoice_info;
	/**
	 * These hold the last values accepted on OK; an invoice string stays "" unless its field has
	 * text.
	 */
	private String str_takeout_invoice_content = "",str_takeout_invoice_info = "",str_takeout_address = "",str_takeout_custom_contact = "",
			str_takeout_custom_phone = "";
	private TextView reserve_time, cancel_time;
	private List<TableInfoBean> beans;
	private String tableId;

	/**
	 * Hides the keyboard through the focused view's window token before closing; with no focused
	 * view, or no token, it only closes.
	 */
	public void dismiss() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		super.dismiss();

	}

	/**
	 * The Activity becomes the context used for system services and toasts; beans, type and dekno
	 * are only stored here.
	 */
	public TakeOutMealDialog(Activity context, List<TableInfoBean> beans,String type,String dekno,
			onReverseDeskDialog onclickListener) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.type = type;
		this.desknoString = dekno;
		this.onclick = onclickListener;
		this.beans = beans;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeout_info_dialog);
		initView();
	}

	/**
	 * Sizes the window, finds the inputs and attaches the cancel and OK handlers.
	 */
	private void initView() {
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window dialogWindow = getWindow();
		// 宽度设为屏幕的80%
		int width = (int) (m.getDefaultDisplay().getWidth() * 0.8);

		// The window width is 80% of the display width, cut to an int, so a 1080-pixel-wide
		// display gives 864 with the height wrapping the content.
		dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		takeout_custom_contact = (EditText) findViewById(R.id.takeout_custom_contact);
		takeout_custom_phone = (EditText) findViewById(R.id.takeout_custom_phone);
		TextView cancel = (TextView) findViewById(R.id.desk_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
		TextView ok = (TextView) findViewById(R.id.desk_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener, OK does nothing, and the dialog stays open.
				if (onclick != null) {
					// Checks run contact, phone, phone format, then address, and only the first
					// failure shows a toast, so an empty contact hides any phone problem.
					if(!takeout_custom_contact.getText().toString().equals("")){
						str_takeout_custom_contact = takeout_custom_contact.getText().toString();
							if(!takeout_custom_phone.getText().toString().equals("")){
								str_takeout_custom_phone = takeout_custom_phone.getText().toString();
									if(!StringUtils.isPhoneNumberValid(str_takeout_custom_phone)){
										Toast.makeText(mContext, "联系电话不符合格式", Toast.LENGTH_SHORT).show();
									}else if(!takeout_address.getText().toString().equals("")){
										str_takeout_address = takeout_address.getText().toString();
											// Invoice fields are optional and never block the
											// callback.
											if (!TextUtils.isEmpty(takeout_invoice_info.getText())) {
												str_takeout_invoice_info = takeout_invoice_info.getText().toString();
												}
											if (!TextUtils.isEmpty(takeout_invoice_content.getText())) {
												str_takeout_invoice_content = takeout_invoice_content.getText().toString();
												}
											// The dialog closes before the listener runs, so the
											// listener gets the values after the window is gone.
											dismiss();
											onclick.onClickOk(str_takeout_custom_contact, str_takeout_custom_phone,str_takeout_address,str_takeout_invoice_info,str_takeout_invoice_content);
										
									}else{
										Toast.makeText(mContext, "地址为必填项", Toast.LENGTH_SHORT).show();
									}
							}else{
								Toast.makeText(mContext, "联系电话为必填项", Toast.LENGTH_SHORT).show();
							}
						
					}else{
						Toast.makeText(mContext, "联系人为必填项", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// These are looked up after the OK handler is attached; this works only because the
		// handler reads them when clicked, after initView has finished.
		takeout_address = (EditText) findViewById(R.id.takeout_address);
		takeout_invoice_info = (EditText) findViewById(R.id.takeout_invoice_info);
		takeout_invoice_content = (EditText) findViewById(R.id.takeout_invoice_content);
	

	}

	/**
	 * 对话框点击确定回调接口
	 */
	public interface onReverseDeskDialog {
		/**
		 * Receives the contact, phone and address, all non-empty, plus invoice info and content,
		 * which may be "".
		 */
		public void onClickOk(String takeout_custom_contact,String takeout_custom_phone,String takeout_address,
				String takeout_invoice_info,String takeout_invoice_content);
	}
}
