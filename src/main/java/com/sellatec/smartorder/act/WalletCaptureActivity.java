/*
 * 代替相机扫码界面：本类只是摄像头扫码的替身（stands in for the camera scanner）。
 * 不打开相机，由服务员手工输入会员卡号或付款码，点“确定”后以extra "id"返回给调用方。
 */
package com.sellatec.smartorder.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 扫码替身：输入框加“确定”按钮，界面在代码里搭建，不需要布局文件。
 * OrderDetailAct以startActivityForResult打开它（0：会员卡，1：付款码），
 * 结果为RESULT_OK，输入的码放在extra "id"；按返回键则不带数据返回。
 */
public class WalletCaptureActivity extends Activity {

	/**
	 * Kept as a field so the click listener can read what was typed when the button is pressed.
	 */
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		codeEdit = new EditText(this);
		codeEdit.setHint("请输入会员卡号或付款码");
		// One line only, so Enter cannot add a newline to the code.
		codeEdit.setSingleLine(true);
		layout.addView(codeEdit, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The text is returned exactly as typed, without trimming or checking it.
				data.putExtra("id", codeEdit.getText().toString());
				// The result must be set before finish(); leaving with the back key gives
				// RESULT_CANCELED and no data intent.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(okButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The whole screen is this code-built layout, so no XML resource is involved.
		setContentView(layout);
	}

}
