/*
 * Shows the login form, checks at start whether a newer app version exists, and after a successful
 * login stores session and merchant data in shared preferences before opening HomeAct or returning
 * to the caller. Both server replies come through httpCallBack: the version reply may start
 * AppUpdateAct or open a download URL, and the login reply is parsed into userInfo and handed to
 * mHandler, which writes the preferences. IsLastMerChant records whether the merchant number
 * changed, which HomeAct reads to decide whether to wipe and reload its data.
 */
package com.sellatec.smartorder.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.UserInfoBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.update.AppUpdateAct;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;

/**
 * @ClassName: LoginAct 
 * @descrip 登陆页面
 */
public class LoginAct extends SmartOrderBaseAct implements HttpCallBack{

	/** 登陆按钮 */
	private Button login_btn;
	private TextView free_login_btn;
	private EditText merchants_num, user_account, login_password;
	private String merchant_id, username, password;
	private UserInfoBean userInfo;
	/**
	 * Intent data string; the value Relogin makes a successful login finish this activity instead
	 * of starting HomeAct.
	 */
	private String codeString;
	/**
	 * Kept from the version reply so onActivityResult knows which update type AppUpdateAct
	 * returned from.
	 */
	private String updateType = "";
	private int versionCode = 1;
	private SmartOrderHandler mSmartOrderHandler;
	@Override
	protected void onResume() {
		// Runs on every resume, so on first start initData runs twice, from onCreate and here.
		initData();
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mSmartOrderHandler = new SmartOrderHandler(this,this);
		PackageManager packageManager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = packageManager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionCode = info.versionCode;
		initView();
		initData();
		// The version code is sent as its decimal string, e.g. 12 becomes "12".
		mSmartOrderHandler.checkApkVersion(versionCode+"");
	}
	
	public void installApk(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started through the application context rather than this
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		getApplicationContext().startActivity(intent);
	}

	private void initData() {
		
		// The API and image base URLs come from system properties with built-in fallbacks and are
		// written back to preferences on each call.
		SharedPreferencesUtils.setString(this, "url_api", System.getProperty("url_api", "https://order.example/platform/api"));
		SharedPreferencesUtils.setString(this, "image_url", System.getProperty("image_url", "http://order.example/xd/media/"));
		merchant_id = SharedPreferencesUtils.getString(this, "merchant_id");
		username = SharedPreferencesUtils.getString(this, "username");
		// Prefills the form with the last saved merchant number and user name; the password is not
		// stored here.
		if (merchant_id != null) {
			merchants_num.setText(merchant_id);
		}
		if (username != null) {
			user_account.setText(username);
		}
		codeString = getIntent().getDataString();
	}

	@SuppressLint("NewApi")
	private void initView() {

		_setLeftBackGone();
		_setRightHomeGone();
		// --------标题--------------
		String titleStr = getResources().getString(R.string.str_login);
		_setTitle(titleStr);

		ImageView login_background = (ImageView) findViewById(R.id.login_background);
		ViewGroup.LayoutParams lParams = login_background.getLayoutParams();
		// Scales the height held in the existing layout params in place, e.g. 200 at density 1.5
		// gives 300.
		lParams.height = (int) (lParams.height * density);

		merchants_num = (EditText) findViewById(R.id.merchants_num);
		user_account = (EditText) findViewById(R.id.user_account);
		login_password = (EditText) findViewById(R.id.login_password);

		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in form order, and only the first empty field is reported.
				if (TextUtils.isEmpty(merchants_num.getText())) {
					Toast.makeText(LoginAct.this, "商户号为必填项",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(user_account.getText())) {
					Toast.makeText(LoginAct.this, "账号为必填项",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(login_password.getText())) {
					Toast.makeText(LoginAct.this, "密码为必填项",
							Toast.LENGTH_SHORT).show();
				} else {
					// A merchant number different from the saved one stores false, which makes
					// HomeAct clear its tables and download again.
					if (!merchant_id.equals(merchants_num.getText().toString())) {
						SharedPreferencesUtils.setBoolean(LoginAct.this, "IsLastMerChant", false);				
					}else {
						SharedPreferencesUtils.setBoolean(LoginAct.this, "IsLastMerChant", true);
					}
										
					merchant_id = merchants_num.getText().toString();
					username = user_account.getText().toString();
					password = login_password.getText().toString();
					
					// Saved before the request, so the form refills next time even if the login
					// fails.
					SharedPreferencesUtils.setString(LoginAct.this,
							"merchant_id", merchant_id);
					SharedPreferencesUtils.setString(LoginAct.this, "username",
							username);
					mSmartOrderHandler.loginAuth(merchant_id, username, password);
				}
			}
		});
		
		free_login_btn = (TextView) findViewById(R.id.free_login_btn);
	    TextPaint mtextPaint = free_login_btn.getPaint();
		// setFlags replaces every paint flag, so anti-aliasing has to be switched back on
		// afterwards.
		mtextPaint.setFlags (Paint.UNDERLINE_TEXT_FLAG );
		mtextPaint.setAntiAlias(true);
		free_login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginAct.this,FreeExperenceAct.class);
				startActivity(intent);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// httpCallBack posts this message only after userInfo has been set to a non-null
			// value.
			if (msg.obj == Constantparams.method_login) {
				String image_url=SharedPreferencesUtils.getString(LoginAct.this,"image_url");
				SharedPreferencesUtils.setSessionId(LoginAct.this, userInfo.getSessionid());
				SharedPreferencesUtils.setString(LoginAct.this, "branch", userInfo.getBranch());
				SharedPreferencesUtils.setString(LoginAct.this, "is_takeout", userInfo.getIs_takeout());
				SharedPreferencesUtils.setString(LoginAct.this, "merchant_id", userInfo.getMerchant_id());
				SharedPreferencesUtils.setString(LoginAct.this, "merchant_name", userInfo.getMerchant_name());
				// The full header image URL is the image base URL followed by the relative path
				// from the reply.
				SharedPreferencesUtils.setString(LoginAct.this, "img", image_url+userInfo.getImg());
				// With the Relogin marker the activity finishes and returns to the screen that
				// asked for login; otherwise the password is cleared and HomeAct opens with
				// CLEAR_TOP.
				if (codeString != null && codeString.equals("Relogin")) {
					LoginAct.this.finish();
				} else {
					login_password.setText("");
					Intent intent = new Intent(LoginAct.this,
							HomeAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			}

		};
	};

	@Override
	public void httpCallBack(String requestName, String result) {
		if (requestName == Constantparams.method_login) {
			userInfo = ConvertStringJson.getUserInfoBean(result);
			// A null parse result is reported as a wrong user name or password.
			if (userInfo != null) {
				Message msg = new Message();
				msg.obj = requestName;
				mHandler.sendMessage(msg);
			}else {
				Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			}
		}else if (requestName == Constantparams.method_checkversion) {
			updateType = ConvertStringJson.getJSONByKey(result, "update_type");
			String version_desc =  ConvertStringJson.getJSONByKey(result, "version_desc");
			String url = ConvertStringJson.getJSONByKey(result, "url");
			// Types 1 and 2 go through AppUpdateAct with request code 0, type 3 with a non-empty
			// url opens it directly, and any other value does nothing.
			if ("1".equals(updateType) || "2".equals(updateType)) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, AppUpdateAct.class);
				mIntent.putExtra("content", version_desc);
				mIntent.putExtra("url", url);
				mIntent.putExtra("update_type", updateType);
				startActivityForResult(mIntent, 0);
			}else if ("3".equals(updateType)) {
				if (url!=null && !url.equals("")) {
					installApk(url);
				}
			}
			
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_FIRST_USER is handled: type 1 reloads the form data and type 2 closes the
		// login screen.
		switch (resultCode) {
		case RESULT_FIRST_USER:
			if ("1".equals(updateType)) {
				initData();
			} else if ("2".equals(updateType)) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
}
