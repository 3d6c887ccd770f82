/*
 * Shows the free-trial introduction screen. It offers a one-tap demo login, a link to the
 * cooperation application, a dialable contact number and two download links. The demo button
 * writes the server addresses and the demo account into shared preferences and calls loginAuth.
 * The reply comes back through httpCallBack, which parses a UserInfoBean and, if the bean is not
 * null, posts to mHandler. mHandler stores the session and merchant data and opens HomeAct. The
 * other clickable views share onClick, which builds one Intent per view and starts it.
 */
package com.sellatec.smartorder.act;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.UserInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

public class FreeExperenceAct extends SmartOrderBaseAct implements
		View.OnClickListener, HttpCallBack {
	private TextView cooperation_tel;
	private TextView ipad_load_address;
	private TextView cashier_load_address;
	private Button free_experence_btn;
	private TextView introduction_content;
	private TextView free_experence_apply_tv;
	private SmartOrderHandler mSmartOrderHandler;
	private String merchant_id;

	private UserInfoBean userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_experence_act);
		initView();
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		initData();
	}

	private void initView() {
		_setRightHomeGone();
		String titleStr = getResources().getString(R.string.str_login);
		_setTitle(titleStr);
		// Read once, before the demo login overwrites the stored merchant_id. It therefore still
		// holds the merchant from the previous session when the button compares it.
		merchant_id = SharedPreferencesUtils.getString(this, "merchant_id");
		introduction_content = (TextView) findViewById(R.id.introduction_content);
		cooperation_tel = (TextView) findViewById(R.id.cooperation_tel);
		cooperation_tel.setOnClickListener(this);
		
		ipad_load_address = (TextView) findViewById(R.id.ipad_load_address);
		ipad_load_address.setOnClickListener(this);
		
		cashier_load_address = (TextView) findViewById(R.id.cashier_load_address);
		cashier_load_address.setOnClickListener(this);
		
		free_experence_btn = (Button) findViewById(R.id.free_experence_btn);
		free_experence_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each address comes from a JVM system property when one is set, otherwise from
				// the built-in default.
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "url_api", System.getProperty("url_api", "http://203.0.113.36:8080/platform/api"));
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "image_url", System.getProperty("image_url", "http://203.0.113.36:8080/xd/media/"));
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "merchant_id", "1001");
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "username", "demo_user");
				// IsLastMerChant records whether the previous stored merchant was already the demo
				// merchant "1001".
				if(!merchant_id.equals("1001")){
					SharedPreferencesUtils.setBoolean(FreeExperenceAct.this, "IsLastMerChant", false);
				}else{
					SharedPreferencesUtils.setBoolean(FreeExperenceAct.this, "IsLastMerChant", true);
				}
				mSmartOrderHandler
				.loginAuth("1001", "demo_user", "DEMO_PASSWORD");
			}
		});
		free_experence_apply_tv = (TextView) findViewById(R.id.free_experence_apply_tv);
		free_experence_apply_tv.setOnClickListener(this);
	}

	private void initData() {
		TextPaint mtextPaint = free_experence_apply_tv.getPaint();// 文字加下划线
		mtextPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mtextPaint.setAntiAlias(true);
		String telphone = getResources().getString(
				R.string.str_introduction_free_tel);
        // The number is shown as a group of three characters followed by groups of four, each
        // followed by a space. For example, "12345678901" becomes "123 4567 8901 ". Any trailing
        // characters that do not fill a group of four are dropped, and a string of three or fewer
        // characters produces an empty result.
        int index =0;
        String telphoneStr = "";
        if(telphone.length()>3){
        	telphoneStr = telphone.substring(index, 3) + " ";
        	index = index+3;
        }
        while(true){
        	if(telphone.length()>=(index+4)){
        		telphoneStr += telphone.substring(index, index+4)+" ";
        		index+=4;
        	}else{
        		break;
        	}
        }
        cooperation_tel.setText(telphoneStr);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.free_experence_apply_tv:// 申请免费体验
		    intent.setClass(this, ApplyCooperationAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case R.id.cooperation_tel:// 合作商家电话
			intent.setAction(Intent.ACTION_DIAL);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Strips the spaces that initData inserted, so the dialer receives the bare number.
			intent.setData(Uri.parse("tel:"
					+ cooperation_tel.getText().toString().replace(" ","")));
			break;
		case R.id.ipad_load_address:// Ipad最新版下载地址
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://cafe.shop.example/d/"));
			break;
		case R.id.cashier_load_address:// 收银端设备下载地址
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://203.0.113.36:8080/xd"));
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj ==Constantparams.method_login){
				String image_url = SharedPreferencesUtils.getString(FreeExperenceAct.this, "image_url");
				// Relies on httpCallBack having set userInfo to a non-null bean before posting.
				// The image URL is the stored prefix with the user's img value appended.
				SharedPreferencesUtils.setSessionId(FreeExperenceAct.this, userInfo.getSessionid());
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "branch", userInfo.getBranch());
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "is_takeout", userInfo.getIs_takeout());
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "merchant_id", userInfo.getMerchant_id());
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "merchant_name", userInfo.getMerchant_name());
				SharedPreferencesUtils.setString(FreeExperenceAct.this, "img", image_url+userInfo.getImg());
				Intent intent = new Intent(FreeExperenceAct.this, HomeAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				FreeExperenceAct.this.startActivity(intent);
			}
		}
	};
	
	@Override
	public void httpCallBack(String requestName, String result) {
		// Only the login reply is handled. A null bean means the login failed, and the user sees a
		// toast instead of a message to mHandler.
		if(requestName == Constantparams.method_login){
			userInfo = ConvertStringJson.getUserInfoBean(result);
			if(userInfo!=null){
				Message msg = new Message();
				msg.obj = requestName;
				mHandler.sendMessage(msg);
			}else{
				Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
