/*
 * Builds the form-field map for each server API call and sends every one through a single dispatch
 * path. Each public request method fills a HashMap, most of them starting with the stored session
 * id, and calls requestSmartOrder with a Constantparams method name. That method reads the stored
 * API address, signs the map through SignatureUtil and starts a new HttpAsyncTask. Replies arrive
 * asynchronously on the HttpCallBack given at construction, keyed by the same method name, so one
 * callback can tell them apart. Login, the province and city lists, the verification code, the
 * join application and the version check add no session id.
 */
package com.sellatec.smartorder.http;

import android.app.Activity;

import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.SharedPreferencesUtils;
import com.sellatec.smartorder.utils.SignatureUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络数据请求接口调用框架类 也就是经过此类处理后返回所需数据
 */


public class SmartOrderHandler {

	/**
	 * Holds the address read for the latest request; it is re-read from SharedPreferences on each
	 * call, so a changed server address takes effect on the next request.
	 */
	private String API_URL;
	private HttpCallBack mCallBack;
	/**
	 * Must be an Activity, because HttpAsyncTask casts the context to one when it sends the user
	 * back to login.
	 */
	private Activity mContext;

	/**
	 * Both arguments are reused by every request this handler starts, so one callback receives all
	 * of its replies.
	 */
	public SmartOrderHandler(Activity context, HttpCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	/**
	 * 通过配置好的法器请求API
	 * 
	 * @param requstMethod
	 *            要执行的服务方法
	 * @param requestParams
	 *            参数列表以键值对形式保存
	 */
	public void requestSmartOrder(String requstMethod,
			Map<String, String> requestParams) {
		// 从本地数据中获取服务器所在内/外网地址。
		API_URL = SharedPreferencesUtils.getString(mContext, "url_api");
		// Signing happens before execute, so the map is complete before the background thread
		// reads it; sign receives the same map object the task will post.
		SignatureUtil.sign(mContext, API_URL, requstMethod, requestParams);
		// Arguments are positional: doInBackground reads index 0 as the URL, 1 as the method name
		// and 2 as the field map, which must be a HashMap at runtime. A new task is created per
		// call because an AsyncTask instance can run only once, and execute must be called on the
		// main thread.
		new HttpAsyncTask(mContext, mCallBack).execute(API_URL, requstMethod,
				requestParams);
	}
	

	/**
	 * 用户登录
	 * 
	 * @param merchant_id
	 *            用户信息：商家id
	 * @param username
	 *            用户信息：用户名
	 * @param password
	 *            用户信息：密码
	 */
	public void loginAuth(String merchant_id, String username, String password) {

		// Declared as Map but built as a HashMap, which the task's cast requires; no session id is
		// added here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_id", merchant_id);
		params.put("username", username);
		params.put("password", password);
		requestSmartOrder(Constantparams.method_login, params);
	}

	/**
	 * 获取商品标签
	 */
	public void getGoodsTag() {
		// Sends only the session id; the reply comes back under method_goods_tag.
		HashMap<String, String> params = new HashMap<String, String>();
		// The session id is fetched when the request is built, not cached by this class, so each
		// request carries whatever id is stored at that moment.
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		requestSmartOrder(Constantparams.method_goods_tag, params);
	}

	/**
	 * 获取商品列表
	 * 
	 * @param tag_id
	 *            商品标签ID
	 * @param key_word
	 *            搜索关键字
	 * @param page_size
	 *            每页数据量，为null时不传
	 * @param page
	 *            当前页码，为null时不传
	 */
	public void getGoodsList(String tag_id, String key_word, String page_size,
			String page) {

		// tag_id and key_word are put even when null, while page_size and page are left out of the
		// map entirely when null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("tag_id", tag_id);
		params.put("key_word", key_word);
		
		if (page_size != null) {
			params.put("page_size", page_size);
		}
		if (page != null) {
			params.put("page", page);
		}
		requestSmartOrder(Constantparams.method_goods_list, params);
	}

	/**
	 * 获取商品规格详情
	 * 
	 * @param goods_id
	 *            商品ID
	 */
	public void getGoodsView(String goods_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("goods_id", goods_id);
		requestSmartOrder(Constantparams.method_goods_view, params);
	}

	/**
	 * 获取区域信息
	 */
	public void getTableTag() {
		// Like getGoodsTag, this carries only the session id and differs only in the method name
		// its reply is routed by.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		requestSmartOrder(Constantparams.method_table_tag, params);
	}

	/**
	 * 获取区域下桌台
	 * 
	 * @param status
	 *            状态：空台(0)、占台(1)
	 * @param tag_id
	 *            区域ID
	 * @param key_word
	 *            搜索关键字
	 * @param page_size
	 *            每页显示数量
	 * @param page
	 *            当前页数
	 */
	public void getTableList(String status, String tag_id, String key_word,
			String page_size, String page) {

		// Unlike getGoodsList, all five fields are put even when null, so the map always holds the
		// paging keys.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("status", status);
		params.put("tag_id", tag_id);
		params.put("key_word", key_word);
		params.put("page_size", page_size);
		params.put("page", page);
		requestSmartOrder(Constantparams.method_table_list, params);
	}

	/**
	 * 获取桌台详情
	 * 
	 * @param table_id
	 *            桌台id
	 */
	public void getTableView(String table_id) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("table_id", table_id);
		requestSmartOrder(Constantparams.method_table_view, params);
	}

	/**
	 * 获取预订列表
	 * 
	 * @param start_date
	 *            开始时间
	 * @param end_date
	 *            结束时间
	 * @param key_word
	 *            搜索关键字
	 * @param page_size
	 *            每页显示数量
	 * @param page
	 *            当前页数
	 */
	public void getTableRervlist(String start_date, String end_date,
			String key_word, String page_size, String page) {

		// Uses the same key_word and paging fields as getTableList, put even when null, plus start
		// and end dates passed through as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("start_date", start_date);
		params.put("end_date", end_date);
		params.put("key_word", key_word);
		params.put("page_size", page_size);
		params.put("page", page);
		requestSmartOrder(Constantparams.method_table_rervlist, params);
	}

	/**
	 * 占台
	 * 
	 * @param table_id
	 *            桌台id
	 */
	public void tableCreate(String table_id) {
		// Same request shape as tableCancel and getTableView, the session id plus table_id; only
		// the method name differs.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("table_id", table_id);
		requestSmartOrder(Constantparams.method_table_create, params);
	}

	/**
	 * 换台
	 * 
	 * @param old_table
	 *            原桌台ID
	 * @param new_table
	 *            新桌台ID
	 * @param capacity
	 *            就餐人数
	 */
	public void tableChange(String old_table, String new_table, String capacity) {
		// capacity is sent as a string, and this class does no numeric checking of it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("old_table", old_table);
		params.put("new_table", new_table);
		params.put("capacity", capacity);
		requestSmartOrder(Constantparams.method_table_change, params);
	}

	/**
	 * 取消占台
	 * 
	 * @param table_id
	 *            桌台ID
	 */
	public void tableCancel(String table_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("table_id", table_id);
		requestSmartOrder(Constantparams.method_table_cancel, params);
	}

	/**
	 * 添加预订
	 * 
	 * @param name
	 *            姓名称呼
	 * @param phone
	 *            电话号码
	 * @param table_id
	 *            桌台ID
	 * @param capacity
	 *            就餐人数
	 * @param reserve_time
	 *            预订时间
	 * @param cancel_time
	 *            取消时间
	 * @param deposit
	 *            预订金额
	 * @param booking_type
	 *            预订类型
	 * @param memo
	 *            备注
	 */
	public void tableReserve(String name, String phone, String table_id,
			String capacity, String reserve_time, String cancel_time,
			String deposit, String booking_type, String memo) {
		// All nine booking fields are put as given, nulls included; the times and the deposit are
		// plain strings with no formatting or validation here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("name", name);
		params.put("phone", phone);
		params.put("table_id", table_id);
		params.put("capacity", capacity);
		params.put("reserve_time", reserve_time);
		params.put("cancel_time", cancel_time);
		params.put("deposit", deposit);
		params.put("booking_type", booking_type);
		params.put("memo", memo);
		requestSmartOrder(Constantparams.method_table_reserve, params);
	}

	/**
	 * 桌台合并
	 * 
	 * @param old_table_str
	 *            原桌台ID
	 * @param table_id_new
	 *            新桌台ID
	 */
	public void tableMerge(String old_table_str, String table_id_new) {
		// Both table fields go out as given, with no check that they differ.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("old_table_str", old_table_str);
		params.put("table_id_new", table_id_new);
		requestSmartOrder(Constantparams.method_table_merge, params);
	}

	/**
	 * 预订客服到达
	 * 
	 * @param reserve_id
	 *            预订ID
	 */
	public void tableAttend(String reserve_id) {
		// Identifies the reservation by reserve_id alone; no table id is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("reserve_id", reserve_id);
		requestSmartOrder(Constantparams.method_table_attend, params);
	}

	/**
	 * 开始上菜
	 * 
	 * @param order_sn
	 *            订单号
	 * @param rec_ids
	 *            要开始上菜的商品
	 */
	public void ogoodsBegin(String order_sn, String rec_ids) {
		// rec_ids is a single string field, passed through without splitting or validation.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		params.put("rec_ids", rec_ids);
		requestSmartOrder(Constantparams.method_ogoods_begin, params);
	}

	/**
	 * 桌台待菜
	 * 
	 * @param table_id
	 *            台桌ID
	 */
	public void ogoodsWait(String table_id) {
		// Keyed by table rather than by order number, unlike ogoodsBegin and ogoodsReminder.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("table_id", table_id);
		requestSmartOrder(Constantparams.method_ogoods_wait, params);
	}

	/**
	 * 催菜
	 * 
	 * @param order_sn
	 *            订单号
	 * @param rec_ids
	 *            未使用
	 */
	public void ogoodsReminder(String order_sn, String rec_ids) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		requestSmartOrder(Constantparams.method_ogoods_reminder, params);
	}

	/**
	 * 保存订单
	 * 
	 * @param goods_ids
	 *            购物车商品信息
	 * @param remark
	 *            备注
	 * @param goods_status
	 *            商品状态
	 * @param table_id
	 *            桌台ID
	 * @param capacity
	 *            就餐人数
	 */
	public void orderSave(String goods_ids, String remark, String goods_status,
			String table_id, String capacity) {
		// goods_ids carries the cart contents as one string; this class neither builds nor checks
		// that encoding.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("goods_ids", goods_ids);
		params.put("remark", remark);
		params.put("goods_status", goods_status);
		params.put("table_id", table_id);
		params.put("capacity", capacity);
		requestSmartOrder(Constantparams.method_order_save, params);
	}

	/**
	 * 加菜更新订单
	 * 
	 * @param goods_ids
	 *            购物车商品信息
	 * @param order_sn
	 *            订单号
	 * @param goods_status
	 *            菜品的状态
	 * @param remark
	 *            加菜备注
	 * @param goods_type
	 *            加菜类型
	 */
	public void orderRenew(String goods_ids, String order_sn,
			String goods_status, String remark, String goods_type) {
		// Targets an existing order by order_sn, whereas orderSave identifies the order by
		// table_id and capacity.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("goods_ids", goods_ids);
		params.put("order_sn", order_sn);
		params.put("goods_status", goods_status);
		params.put("remark", remark);
		params.put("goods_type", goods_type);
		requestSmartOrder(Constantparams.method_order_renew, params);
	}

	/**
	 * 取消订单
	 * 
	 * @param order_sn
	 *            订单号
	 */
	public void orderCancel(String order_sn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		requestSmartOrder(Constantparams.method_order_cancel, params);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param key_word
	 *            搜索关键字
	 * @param status
	 *            订单状态
	 * @param order_type
	 *            营业模式
	 * @param operator_type
	 *            下单类型
	 * @param start_date
	 *            开始时间
	 * @param end_date
	 *            结束时间
	 * @param page_size
	 *            每页数据量
	 * @param page
	 *            当前页码
	 */
	public void orderList(String key_word, String status, String order_type,
			String operator_type, String start_date, String end_date,
			String page_size, String page) {
		// All eight filters are put even when null, so the map always holds every key.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("key_word", key_word);
		params.put("status", status);
		params.put("order_type", order_type);
		params.put("operator_type", operator_type);
		params.put("start_date", start_date);
		params.put("end_date", end_date);
		params.put("page_size", page_size);
		params.put("page", page);
		requestSmartOrder(Constantparams.method_order_list, params);
	}

	/**
	 * 获取订单详情
	 * 
	 * @param order_sn
	 *            订单号
	 * @param table_id
	 *            桌台ID
	 */
	public void orderView(String order_sn, String table_id) {
		// This is the only method whose reply HttpAsyncTask passes to the callback for one
		// specific non-zero code instead of showing an error, so callers must check the body's
		// code.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		params.put("table_id", table_id);
		requestSmartOrder(Constantparams.method_order_view, params);
	}

	/**
	 * 输入二维码
	 * 
	 * @param order_sn
	 *            订单号
	 * @param qr_code
	 *            二维码Key
	 * @param merchant_code
	 *            二维码厂商的code
	 */
	public void qrCode(String order_sn, String qr_code, String merchant_code) {
		// Paired with discount: both send order_sn and qr_code, and this one adds merchant_code
		// where discount adds usercode.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		params.put("qr_code", qr_code);
		params.put("merchant_code", merchant_code);
		requestSmartOrder(Constantparams.method_order_qrcode, params);
	}

	/**
	 * 输入验证码
	 * 
	 * @param order_sn
	 *            订单号
	 * @param qr_code
	 *            二维码Key
	 * @param usercode
	 *            二维码
	 */
	public void discount(String order_sn, String qr_code, String usercode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		params.put("qr_code", qr_code);
		params.put("usercode", usercode);
		requestSmartOrder(Constantparams.method_order_discount, params);
	}

	/**
	 * 生成外卖订单
	 * 
	 * @param goods_ids
	 *            购物车商品信息
	 * @param remark
	 *            备注
	 * @param contact
	 *            联系人
	 * @param telephone
	 *            联系电话
	 * @param address
	 *            送货地址
	 * @param invoice_info
	 *            发票抬头
	 * @param invoice_content
	 *            发票内容备注
	 */
	public void takeOut(String goods_ids, String remark, String contact,
			String telephone, String address, String invoice_info,
			String invoice_content) {
		// Takeout orders carry contact, address and invoice fields, and no table id or capacity.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		// This is the only builder that adds a fixed appkey entry.
		params.put("appkey", "YOUR_APP_KEY");
		params.put("goods_ids", goods_ids);
		params.put("remark", remark);
		params.put("contact", contact);
		params.put("telephone", telephone);
		params.put("address", address);
		params.put("invoice_info", invoice_info);
		params.put("invoice_content", invoice_content);
		requestSmartOrder(Constantparams.method_order_takeout, params);

	}

	/**
	 * 订单绑定桌台
	 * 
	 * @param order_sn
	 *            订单号
	 * @param table_id
	 *            桌台ID
	 * @param capacity
	 *            就餐人数
	 */
	public void bindTable(String order_sn, String table_id, String capacity) {
		// Attaches an existing order to a table using the same table_id and capacity pair that
		// orderSave sends.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		params.put("table_id", table_id);
		params.put("capacity", capacity);
		requestSmartOrder(Constantparams.method_order_bind, params);
	}

	/**
	 * 呼叫买单要找零
	 * 
	 * @param order_sn
	 *            订单号
	 * @param table_code
	 *            呼叫桌台号
	 * @param capacity
	 *            用餐人数
	 * @param confirm_type
	 *            确认类型
	 * @param remark
	 *            备注
	 */
	public void confirmTable(String order_sn, String table_code,
			String confirm_type, String capacity, String remark) {
		// The positional order is table_code, then confirm_type, then capacity, which differs from
		// the javadoc's parameter listing, so callers must pass confirm_type third.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("order_sn", order_sn);
		params.put("confirm_type", confirm_type);
		params.put("table_code", table_code);
		params.put("capacity", capacity);
		params.put("remark", remark);
		requestSmartOrder(Constantparams.method_order_confirm, params);
	}

	/**
	 * 推荐备注
	 */
	public void getRemark() { 
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		requestSmartOrder(Constantparams.method_recommend_remark, params);
	}
	
	/**
	 * 获取商品详细信息
	 */
	public void getGoodsDetails(String goods_id) { 
		// Sends the same fields as getGoodsView but is routed under a different method name, so
		// the callback can tell the two replies apart.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SharedPreferencesUtils.getSessionId(mContext));
		params.put("goods_id", goods_id);
		requestSmartOrder(Constantparams.method_goods_details, params);
	}

	/**
	 * 获取省份列表
	 */
	public void getProvinceList() { 
		// An empty map is still signed and sent; no session id is added.
		HashMap<String, String> params = new HashMap<String, String>();
		requestSmartOrder(Constantparams.method_getProvinceList, params);
	}
	
	/**
	 * 获取城市列表
	 */
	public void getCityList(String province_id) { 
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends province_id as the only field, with no session id.
		params.put("province_id", province_id);
		requestSmartOrder(Constantparams.method_getCityList, params);
	}
	
	/**
	 * 发送验证码
	 */
	public void sendVerifyCode(String phone) { 
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends only the phone number, with no session id.
		params.put("phone", phone);
		requestSmartOrder(Constantparams.method_apply_verify, params);
	}
	
	/**
	 * 申请入驻
	 */
	public void applyJoin(String merchant_name, String province, String city, String address, String user_id, String password, String phone, String verification_code) { 
		// The eight applicant fields go out as given, nulls included, with no session id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("merchant_name", merchant_name);
		params.put("province", province);
		params.put("city", city);
		params.put("address", address);
		params.put("user_id", user_id);
		params.put("password", password);
		params.put("phone", phone);
		params.put("verification_code", verification_code);
		requestSmartOrder(Constantparams.method_apply_join, params);
	}
	/**
	 * 检查最新版本信息
	 * 
	 */
	public void checkApkVersion(String version_code) {
		// Sends only version_code, with no session id; the reply arrives under
		// method_checkversion.
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("version_code", version_code);
		requestSmartOrder(Constantparams.method_checkversion, parmas);
	}
}
