/*
 * Runs the restaurant cooperation application form, where the applicant picks a province and city,
 * enters details and a verification code, and submits. Server calls go through a SmartOrderHandler
 * that reports each reply to httpCallBack, keyed by a request-name constant. httpCallBack parses
 * the reply into this activity's fields, then posts a Message to mHandler, and the view changes
 * happen in handleMessage. The calls are chained: the province list loads at start, picking a
 * province requests its cities, and a successful submission moves on to LoginAct.
 */
package com.sellatec.smartorder.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.CityBean;
import com.sellatec.smartorder.bean.ProvinceBean;
import com.sellatec.smartorder.http.HttpCallBack;
import com.sellatec.smartorder.http.SmartOrderHandler;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.StringUtils;
import com.sellatec.smartorder.utils.TimeCountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyCooperationAct extends SmartOrderBaseAct implements
		View.OnClickListener, HttpCallBack {

	private EditText login_name;// 设置登录名
	private EditText set_login_password;// 设置登录密码
	private EditText apply_telphone;// 联系电话
	private Spinner select_province_sp;// 选择省份
	private Spinner select_city_sp;// 选择城市
	private EditText apply_cooperation_restaurant_name;// 餐厅名称
	private EditText restaurant_detail_address;// 餐厅详细地址
	private EditText verfication_code;// 验证码
	private TextView send_verfication_code;// 发送验证码
	private Button apply_submit_btn;// 提交申请
	private SmartOrderHandler mSmartOrderHandler;

	/**
	 * Filled only when the form passes validation on submit. They hold the raw text, while the
	 * empty checks use trimmed text.
	 */
	private String merchantName = "";
	private String login_namestr = "";
	private String login_passwordstr = "";
	private String telphonestr = "";
	private String verfy_codestr = "";
	/**
	 * These have no initial value and stay null until the spinner listeners or the submit path set
	 * them.
	 */
	private String province_str;
	private String city_str;
	private String detailAddress = "";

	/**
	 * httpCallBack replaces these lists wholesale. The spinner listeners index into them by
	 * position, so a list must match the adapter currently on screen.
	 */
	private List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
	private List<CityBean> cityList = new ArrayList<CityBean>();

	private SimpleAdapter cityAdapter;
	/**
	 * A field rather than a local, because the city adapter keeps a reference to this exact list.
	 * initCityData refills it in place so that notifyDataSetChanged can show the new cities.
	 */
	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_cooperation_act);
		if (savedInstanceState == null) {
			Log.i("savedInstanceState", "savedInstanceState为空");
		}
		initView();
		// The handler is created after initView, because the province reply ends in
		// initProvinceData, which needs select_province_sp to be bound.
		mSmartOrderHandler = new SmartOrderHandler(this, this);
		mSmartOrderHandler.getProvinceList();
	}

	private void initView() {
		_setRightHomeGone();
		String titleStr = getResources().getString(R.string.str_apply_title);
		_setTitle(titleStr);
		select_province_sp = (Spinner) findViewById(R.id.select_province_sp);
		select_city_sp = (Spinner) findViewById(R.id.select_city_sp);
		apply_cooperation_restaurant_name = (EditText) findViewById(R.id.apply_cooperation_restaurant_name);
		restaurant_detail_address = (EditText) findViewById(R.id.restaurant_detail_address);
		login_name = (EditText) findViewById(R.id.set_login_name);
		set_login_password = (EditText) findViewById(R.id.set_login_password);
		apply_telphone = (EditText) findViewById(R.id.apply_telphone);
		verfication_code = (EditText) findViewById(R.id.verfication_code);
		send_verfication_code = (TextView) findViewById(R.id.send_verfication_code);
		send_verfication_code.setOnClickListener(this);
		apply_submit_btn = (Button) findViewById(R.id.apply_submit_btn);
		apply_submit_btn.setOnClickListener(this);
	}

	/**
	 * Builds a new adapter on every call, with one map per province under the "AddressName" key
	 * bound to R.id.address_name. The selection listener then chains the city request.
	 */
	private void initProvinceData(List<ProvinceBean> listbean) {
		List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < listbean.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("AddressName", listbean.get(i));
			dataList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, dataList,
				R.layout.province_or_city_tv,
				new String[] { "AddressName" },
				new int[] { R.id.address_name });
		select_province_sp.setAdapter(adapter);
		select_province_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A Spinner reports an initial selection after its adapter is set, so the
						// first province's cities are requested without any user action.
						province_str = provinceList.get(position).toString();
						mSmartOrderHandler.getCityList(provinceList.get(
								position).getProvince_id());
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Unlike the province spinner, this reuses one adapter. The first call creates it and the
	 * listener; later calls only refresh it, because the adapter already points at dataList.
	 */
	public void initCityData(List<CityBean> listbean) {
		// Cleared first so that the cities of the previously chosen province do not remain in the
		// list.
		dataList.clear();
		for (int i = 0; i < listbean.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("AddressName", listbean.get(i).getCity_name());
			dataList.add(map);
		}
		cityAdapter = (SimpleAdapter) select_city_sp.getAdapter();
		if (cityAdapter == null) {
			cityAdapter = new SimpleAdapter(this, dataList,
					R.layout.province_or_city_tv, new String[] { "AddressName" },
					new int[] { R.id.address_name });
			select_city_sp.setAdapter(cityAdapter);
			select_city_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							city_str = cityList.get(position).toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
		} else {
			cityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送验证码
		case R.id.send_verfication_code:
			// The number is read at click time. The 60 000 ms timer with 1000 ms ticks is given
			// the send view and starts before the request goes out. An empty or badly formatted
			// number starts neither the timer nor the request.
			telphonestr = apply_telphone.getText().toString();
			if (!telphonestr.equals("")) {
				if (StringUtils.isPhoneNumberValid(telphonestr)) {
					TimeCountUtil timeCount = new TimeCountUtil(this, 60000L,
							1000L, send_verfication_code);
					timeCount.start();
					mSmartOrderHandler.sendVerifyCode(telphonestr);
				} else {
					Toast.makeText(this, "联系电话不符合格式", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		// 提交申请
		case R.id.apply_submit_btn:
			// Fields are checked in screen order, and only the first empty one is reported.
			// Whitespace-only input counts as empty.
			if (apply_cooperation_restaurant_name.getText().toString().trim()
					.equals("")) {// 餐厅名称
				Toast.makeText(this, "餐厅名称不能为空", Toast.LENGTH_SHORT).show();
			} else if (restaurant_detail_address.getText().toString().trim()
					.equals("")) {
				Toast.makeText(this, "餐厅详细地址不能为空", Toast.LENGTH_SHORT).show();
			} else if (login_name.getText().toString().trim().equals("")) {
				Toast.makeText(this, "登录名不能为空", Toast.LENGTH_SHORT).show();
			} else if (set_login_password.getText().toString().trim()
					.equals("")) {
				Toast.makeText(this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (apply_telphone.getText().toString().trim().equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (verfication_code.getText().toString().trim().equals("")) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				merchantName = apply_cooperation_restaurant_name.getText()
						.toString();
				login_namestr = login_name.getText().toString();
				login_passwordstr = set_login_password.getText().toString();
				telphonestr = apply_telphone.getText().toString();
				detailAddress = restaurant_detail_address.getText().toString();
				verfy_codestr = verfication_code.getText().toString();
				// The city is re-read from the spinner's current position instead of relying on
				// the listener's value. This keeps it in step with whatever is visible at submit
				// time.
				city_str = cityList.get(select_city_sp.getSelectedItemPosition()).toString();
				mSmartOrderHandler.applyJoin(merchantName, province_str,
						city_str, detailAddress, login_namestr,
						login_passwordstr, telphonestr, verfy_codestr);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void httpCallBack(String requestName, String result) {
		// msg.obj carries the request name so that handleMessage can branch on the same constants.
		// The parsed data travels through the fields, not through the message.
		Message msg = new Message();
		msg.obj = requestName;
		// Requests are matched by reference identity (==) against the Constantparams constants. A
		// request name therefore has to be that same constant instance to match.
		if (requestName == Constantparams.method_getProvinceList) {
			provinceList = ConvertStringJson.getProvinceBeans(result);
		} else if (requestName == Constantparams.method_getCityList) {
			cityList = ConvertStringJson.getCityBeans(result);
		} else if (requestName == Constantparams.method_apply_verify) {// 发送验证码
			if (ConvertStringJson.getJSONCode(result).equals("0")) {
				msg.what = 0;
			}
		} else if (requestName == Constantparams.method_apply_join) {// 餐厅申请
			if (ConvertStringJson.getJSONCode(result).equals("0")) {
				msg.what = 0;
			}
		}
		// Sent for every request name, including ones that match no branch. handleMessage simply
		// ignores those.
		mHandler.sendMessage(msg);
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates it, here the activity's
	 * thread. The adapter and Toast work below therefore runs on that thread, whatever thread the
	 * HTTP reply arrived on.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == Constantparams.method_getProvinceList) {
				initProvinceData(provinceList);
			} else if (msg.obj == Constantparams.method_getCityList) {
				initCityData(cityList);
			} else if (msg.obj == Constantparams.method_apply_verify) {
				if (msg.what == 0) {
					Toast.makeText(ApplyCooperationAct.this, "验证码发送成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.obj == Constantparams.method_apply_join) {
				if (msg.what == 0) {
					Toast.makeText(
							ApplyCooperationAct.this,
							"申请信息已发送成功，稍后我们会将以短信的方式发送至您的手机，当前申请用户可能较多，请您耐心等待审核",
							Toast.LENGTH_LONG).show();
					// After a successful application, control passes to LoginAct with the
					// "ApplyCooperation" tag.
					ActUtil.fromAct(ApplyCooperationAct.this, LoginAct.class,
							"ApplyCooperation");
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("onRestoreInstanceState", "onRestoreInstanceState被调用");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("onSaveInstanceState", "onSaveInstanceState被调用");
	}
}
