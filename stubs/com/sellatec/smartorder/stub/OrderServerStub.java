/*
 * Answers the app's API from in-memory data that is seeded when the stub is built. Each POST
 * merges the query and body fields, drops reservations whose cancel time has passed, and
 * dispatches on the method field inside one synchronized handler, so API calls never interleave.
 * Login, the version check, the province and city lists and the two join-application calls need no
 * session; every other method needs a session id from login, or it fails with -112004. Amounts are
 * kept in cents and formatted with two decimals, and takeout adds a fixed 500-cent delivery
 * charge. A thrown Fail becomes the reply's code and message; any other runtime exception becomes
 * -100001 with the exception's text.
 */
package com.sellatec.smartorder.stub;

import com.sellatec.smartorder.utils.Constantparams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the restaurant ordering server, for tests and local runs. It is not the real
 * server: it keeps a small restaurant in memory (seeded below) and answers the app's form POSTs
 * the way the app's callers read them.
 *
 * <ul>
 * <li>API: form POST to {@link #apiUrl()} (the app's "url_api"), method name in the "method"
 * field (the Constantparams values). SignatureUtil percent-encodes every value once more before
 * the form encoding, so each value is decoded twice here. The signature is not checked.</li>
 * <li>Replies: {@code {"return_code":0,"return_message":"...","data":...}}, sent as
 * application/json; charset=UTF-8.</li>
 * <li>Files: the merchant image under {@link #imageUrl()} and the update file under the url that
 * app.checkversion gives, both placeholders kept beside this class.</li>
 * </ul>
 * Start in-process with {@link #start(int)} (0 = a free port), or alone with {@link #main}.
 */
public class OrderServerStub {

	/** Reply codes. -112004 and -232000 are the ones the app treats specially. */
	static final int OK = 0;
	static final int ERR_PARAM = -100001;
	static final int ERR_METHOD = -100002;
	static final int ERR_LOGIN = -112001;
	static final int ERR_SESSION = -112004;
	static final int ERR_TABLE = -231001;
	static final int ERR_NO_ORDER = -232000;
	static final int ERR_ORDER = -232001;
	static final int ERR_MEMBER = -233001;
	static final int ERR_APPLY = -250001;

	/** Order status codes; OrderDetailAct allows give/add for 10, 11, 12 and 15 only. */
	static final int PLACED = 10, CONFIRMED = 11, DISCOUNTED = 12, PAID = 13, CLOSED = 14;

	static final String MERCHANT_ID = "1001", MERCHANT_NAME = "悦来小馆", BRANCH = "人民路店";
	static final String IMAGE_FILE = "merchant.png";
	static final String UPDATE_FILE = "smartorder-update.apk";
	static final int TAKEOUT_POST_CENTS = 500;

	/** The seed's rows are space-separated columns, read by these constructors. */
	static class Account {
		final String userId, username, password, firstName;

		Account(String[] c) {
			userId = c[0];
			username = c[1];
			password = c[2];
			firstName = c[3];
		}
	}

	static class Goods {
		final String id, name, unit, findCode, tagId;
		final int price; // cents
		String type = "1";
		final List<Group> groups = new ArrayList<>();

		Goods(String[] c) {
			id = c[0];
			name = c[1];
			price = Integer.parseInt(c[2]);
			unit = c[3];
			findCode = c[4];
			tagId = c[5];
		}
	}

	/** A side-item group of a set meal; items maps goods ids to their portion size. */
	static class Group {
		final String tagName, required, duplicate;
		final int chooseNum;
		final Map<String, Integer> items = new LinkedHashMap<>();

		Group(String[] c) {
			tagName = c[1];
			chooseNum = Integer.parseInt(c[2]);
			required = c[3];
			duplicate = c[4];
			for (int i = 5; i < c.length; i++) {
				items.put(c[i].split(":")[0], Integer.parseInt(c[i].split(":")[1]));
			}
		}
	}

	static class Table {
		final String id, code, name, tagId, alias;
		final int seats;
		int diners;
		boolean inUse;
		final List<Reservation> reservations = new ArrayList<>();

		Table(String[] c) {
			id = c[0];
			code = c[1];
			name = c[1];
			seats = Integer.parseInt(c[2]);
			tagId = c[3];
			alias = c.length > 4 ? c[4] : "";
		}

		String status() {
			return inUse ? "10" : reservations.isEmpty() ? "0" : "20";
		}
	}

	static class Reservation {
		String name, phone, capacity, reserveTime, cancelTime;
	}

	static class Member {
		final String usercode, name, phone, level, levelDesc;
		final int discount; // percent paid, e.g. 88

		Member(String[] c) {
			usercode = c[0];
			name = c[1];
			phone = c[2];
			level = c[3];
			levelDesc = c[4];
			discount = Integer.parseInt(c[5]);
		}
	}

	/** One row of an order; sides maps side-item goods ids to their amount per set meal. */
	static class Line {
		String recId, group;
		Goods goods;
		int qty;
		boolean gift;
		Map<String, Integer> sides = new LinkedHashMap<>();

		int price() {
			return gift ? 0 : goods.price;
		}
	}

	static class Order {
		String sn, type = "堂食", operator = "商户", tableId = "", tablePreId = "", capacity = "";
		String confirm = "0", remark = "", createTime, paymentTime = "", paymentName = "";
		String buyerName = "", buyerPhone = "", statusDesc;
		String contact = "", linkTel = "", address = "", invoiceInfo = "", invoiceContent = "";
		int status, reminders;
		Member member;
		List<Line> lines = new ArrayList<>();
	}

	/** A reply other than success; its code and message go into the envelope. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Map<String, String> goodsTags = new LinkedHashMap<>();
	private final Map<String, Goods> goods = new LinkedHashMap<>();
	private final Map<String, String> areas = new LinkedHashMap<>();
	private final Map<String, Table> tables = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Member> members = new LinkedHashMap<>();
	private final List<String> remarks = new ArrayList<>();
	private final Map<String, String> provinces = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> cities = new HashMap<>();
	private final Map<String, String> verifyCodes = new HashMap<>();
	private final List<Map<String, String>> applications = new ArrayList<>();
	private final Random random = new Random();
	private int latestVersion = 2;
	private String updateType = "1";
	private int nextId = 1;
	private int orderSeq = 0;

	private OrderServerStub(int port) throws IOException {
		seed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", ex -> {
			Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
			params.putAll(parseForm(new String(readAll(ex.getRequestBody()), "UTF-8")));
			send(ex, 200, "application/json; charset=UTF-8", handle(params).getBytes("UTF-8"), null);
		});
		server.createContext("/media/", ex -> sendFile(ex, "/media/", IMAGE_FILE, "image/png", null));
		server.createContext("/download/", ex -> sendFile(ex, "/download/", UPDATE_FILE,
				"application/vnd.android.package-archive", "attachment; filename=" + UPDATE_FILE));
		server.start();
	}

	/** Starts a stub on 127.0.0.1 at the given port, 0 for a free one. */
	public static OrderServerStub start(int port) throws IOException {
		return new OrderServerStub(port);
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The value for the app's "url_api" setting. */
	public String apiUrl() {
		return "http://127.0.0.1:" + port() + "/api";
	}

	/** The value for the app's "image_url" setting; login's img is relative to it. */
	public String imageUrl() {
		return "http://127.0.0.1:" + port() + "/media/";
	}

	/** The url of the update file that app.checkversion offers. */
	public String updateUrl() {
		return "http://127.0.0.1:" + port() + "/download/" + UPDATE_FILE;
	}

	/** Latest version code and its update_type ("1" optional, "2" forced, "3" open the url). */
	public synchronized void setLatestVersion(int versionCode, String type) {
		latestVersion = versionCode;
		updateType = type;
	}

	/** The code last sent to this phone by apply.verify, or null (there is no SMS here). */
	public synchronized String verificationCode(String phone) {
		return verifyCodes.get(phone);
	}

	/** The applications apply.join has taken, oldest first. */
	public synchronized List<Map<String, String>> applications() {
		return new ArrayList<>(applications);
	}

	/** Runs the stub alone: args[0] is the port (default 0, a free one); prints the addresses. */
	public static void main(String[] args) throws Exception {
		final OrderServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
		System.out.println("Order server stub (stand-in for the restaurant ordering server)");
		System.out.println("url_api=" + stub.apiUrl());
		System.out.println("image_url=" + stub.imageUrl());
		System.out.println("accounts: " + MERCHANT_ID + " / waiter / 123456, "
				+ MERCHANT_ID + " / demo_user / DEMO_PASSWORD; Ctrl-C stops");
	}

	private void seed() {
		for (String row : new String[] { "1 waiter 123456 李明", "2 demo_user DEMO_PASSWORD 体验账号" }) {
			Account a = new Account(row.split(" "));
			accounts.put(MERCHANT_ID + "/" + a.username, a);
		}
		pairs(goodsTags, "1:热菜 2:凉菜 3:主食 4:饮品 5:套餐");
		for (String row : new String[] { "101 宫保鸡丁 2800 份 gbjd 1", "102 鱼香肉丝 2600 份 yxrs 1",
				"103 麻婆豆腐 1800 份 mpdf 1", "201 拍黄瓜 1200 份 phg 2", "202 凉拌木耳 1500 份 lbme 2",
				"301 米饭 200 碗 mf 3", "302 水饺 2000 盘 sj 3", "401 可乐 500 瓶 kl 4", "402 酸梅汤 800 杯 smt 4",
				"501 商务套餐 3800 份 swtc 5", "502 双人套餐 8800 份 srtc 5" }) {
			Goods g = new Goods(row.split(" "));
			goods.put(g.id, g);
		}
		// set meal id, group name, choose_num, is_required, is_duplicate, goods id:portion ...
		for (String row : new String[] { "501 主菜 1 0 0 101:1 102:1 103:1", "501 主食 1 1 0 301:1",
				"501 饮品 1 0 0 401:1 402:1", "502 热菜 2 0 1 101:1 102:1 103:1", "502 凉菜 1 0 0 201:1 202:1",
				"502 主食 1 1 0 301:2" }) {
			Goods setMeal = goods.get(row.split(" ")[0]);
			setMeal.type = "2";
			setMeal.groups.add(new Group(row.split(" ")));
		}
		pairs(areas, "1:大厅 2:包间");
		for (String row : new String[] { "1 A01 4 1 靠窗", "2 A02 4 1", "3 A03 6 1", "4 A04 2 1",
				"5 B01 10 2 牡丹厅", "6 B02 12 2 芙蓉厅" }) {
			Table t = new Table(row.split(" "));
			tables.put(t.id, t);
		}
		for (String row : new String[] { "VIP0001 张伟 13800000011 1 金卡会员 88",
				"VIP0002 赵敏 13800000012 2 银卡会员 95" }) {
			Member m = new Member(row.split(" "));
			members.put(m.usercode, m);
		}
		Collections.addAll(remarks, "少盐", "少油", "不要香菜", "不要葱", "打包", "加急");
		pairs(provinces, "11:北京市 31:上海市 33:浙江省 44:广东省");
		pairs(cities.get("11"), "1101:北京市");
		pairs(cities.get("31"), "3101:上海市");
		pairs(cities.get("33"), "3301:杭州市 3302:宁波市");
		pairs(cities.get("44"), "4401:广州市 4403:深圳市");

		// A customer's pre-order from the phone, waiting for a waiter to confirm its table.
		Order pre = newOrder(accounts.get(MERCHANT_ID + "/waiter"));
		pre.operator = "用户";
		pre.buyerName = "王女士";
		pre.buyerPhone = "13800000002";
		pre.tablePreId = "2";
		pre.capacity = "2";
		pre.confirm = "1";
		pre.remark = "少辣";
		pre.lines.addAll(parseCart("101_1,201_1,301_2", "点菜", false));
	}

	/** Puts "id:name id:name ..." into map; a province also gets its (empty) city map. */
	private void pairs(Map<String, String> map, String list) {
		for (String pair : list.split(" ")) {
			map.put(pair.split(":")[0], pair.split(":")[1]);
			if (map == provinces) {
				cities.put(pair.split(":")[0], new LinkedHashMap<String, String>());
			}
		}
	}

	synchronized String handle(Map<String, String> p) {
		String method = p.get("method");
		try {
			dropLapsedReservations();
			return reply(OK, "成功", call(method == null ? "" : method, p));
		} catch (Fail f) {
			return reply(f.code, f.getMessage(), new JSONObject());
		} catch (RuntimeException e) {
			return reply(ERR_PARAM, "参数错误：" + e, new JSONObject());
		}
	}

	private Object call(String method, Map<String, String> p) {
		switch (method) {
		case Constantparams.method_login:
			return login(p);
		case Constantparams.method_checkversion:
			return checkVersion(p);
		case Constantparams.method_getProvinceList:
			return idNames(provinces, "province_id", "province_name");
		case Constantparams.method_getCityList:
			return idNames(cities.getOrDefault(need(p, "province_id"), Collections.<String, String>emptyMap()),
					"city_id", "city_name");
		case Constantparams.method_apply_verify:
			return sendVerifyCode(p);
		case Constantparams.method_apply_join:
			return applyJoin(p);
		default:
			break;
		}
		Account user = sessions.get(p.get("sessionid"));
		if (user == null) {
			throw new Fail(ERR_SESSION, "登录已失效，请重新登录");
		}
		switch (method) {
		case Constantparams.method_goods_tag:
			return idNames(goodsTags, "id", "name");
		case Constantparams.method_goods_list:
			return goodsList(p);
		case Constantparams.method_goods_details:
			return goodsDetails(p);
		case Constantparams.method_table_tag:
			return idNames(areas, "id", "name");
		case Constantparams.method_table_list:
			return tableList(p);
		case Constantparams.method_table_view:
			return tableView(p);
		case Constantparams.method_table_create:
			return tableCreate(p);
		case Constantparams.method_table_cancel:
			return tableCancel(p);
		case Constantparams.method_table_change:
			return tableChange(p);
		case Constantparams.method_table_merge:
			return tableMerge(p);
		case Constantparams.method_table_reserve:
			return tableReserve(p);
		case Constantparams.method_ogoods_reminder:
			return reminder(p);
		case Constantparams.method_order_save:
			return orderSave(p, user);
		case Constantparams.method_order_renew:
			return orderRenew(p);
		case Constantparams.method_order_takeout:
			return takeOut(p, user);
		case Constantparams.method_order_view:
			return orderView(p);
		case Constantparams.method_order_list:
			return orderList(p);
		case Constantparams.method_order_bind:
			return orderBind(p);
		case Constantparams.method_order_confirm:
			return orderConfirm(p);
		case Constantparams.method_order_discount:
			return discount(p);
		case Constantparams.method_order_qrcode:
			return qrCode(p);
		case Constantparams.method_recommend_remark:
			return new JSONArray(remarks);
		default:
			throw new Fail(ERR_METHOD, "不支持的接口：" + method);
		}
	}

	private Object login(Map<String, String> p) {
		Account a = accounts.get(need(p, "merchant_id") + "/" + need(p, "username"));
		if (a == null || !a.password.equals(need(p, "password"))) {
			throw new Fail(ERR_LOGIN, "商户号、账号或密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, a);
		return obj("user_id", a.userId, "username", a.username, "first_name", a.firstName,
				"usercode", "U" + a.userId, "last_login", now(), "sessionid", session, "merchant_id", MERCHANT_ID,
				"merchant_name", MERCHANT_NAME, "branch", BRANCH, "img", IMAGE_FILE, "is_takeout", "1");
	}

	private Object checkVersion(Map<String, String> p) {
		if (number(need(p, "version_code"), "version_code") >= latestVersion) {
			return obj("update_type", "0", "version_code", String.valueOf(latestVersion),
					"version_desc", "", "url", "");
		}
		return obj("update_type", updateType, "version_code", String.valueOf(latestVersion),
				"version_desc", "新版本" + latestVersion + "：修复已知问题，优化下单速度。", "url", updateUrl());
	}

	private Object sendVerifyCode(Map<String, String> p) {
		String phone = need(p, "phone");
		if (!phone.matches("1[3-9]\\d{9}")) {
			throw new Fail(ERR_APPLY, "手机号格式不正确");
		}
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		verifyCodes.put(phone, code);
		System.out.println("[stub] verification code for " + phone + ": " + code);
		return obj("phone", phone);
	}

	private Object applyJoin(Map<String, String> p) {
		String[] keys = { "merchant_name", "province", "city", "address", "user_id", "password", "phone",
				"verification_code" };
		Map<String, String> application = new LinkedHashMap<>();
		for (String key : keys) {
			application.put(key, need(p, key));
		}
		String code = verifyCodes.get(application.get("phone"));
		if (code == null || !code.equals(application.get("verification_code"))) {
			throw new Fail(ERR_APPLY, "验证码错误");
		}
		verifyCodes.remove(application.get("phone"));
		applications.add(application);
		return obj("apply_id", String.valueOf(applications.size()));
	}

	private Object goodsList(Map<String, String> p) {
		String tag = opt(p, "tag_id"), key = opt(p, "key_word");
		List<Object> found = new ArrayList<>();
		for (Goods g : goods.values()) {
			if ((tag.isEmpty() || tag.equals(g.tagId))
					&& (key.isEmpty() || g.name.contains(key) || g.findCode.contains(key.toLowerCase()))) {
				found.add(goodsJson(g));
			}
		}
		return page(found, p, "goods_info");
	}

	private JSONObject goodsJson(Goods g) {
		return obj("id", g.id, "name", g.name, "price", money(g.price), "original_price", money(g.price),
				"desc", "", "code", "G" + g.id, "name_en", "", "hot_star", 3, "is_takeout", 1, "is_new", 0,
				"is_hot", 0, "img", "", "b_img", "", "tag_id", g.tagId, "meal_num", 0, "meal_unit", g.unit,
				"meal_category", goodsTags.get(g.tagId), "goods_no", g.id, "goods_type", g.type,
				"find_code", g.findCode);
	}

	private Object goodsDetails(Map<String, String> p) {
		JSONArray result = new JSONArray();
		for (Group grp : goodsById(need(p, "goods_id")).groups) {
			JSONArray detail = new JSONArray();
			for (Map.Entry<String, Integer> item : grp.items.entrySet()) {
				detail.put(obj("id", item.getKey(), "name", goods.get(item.getKey()).name, "b_img", "",
						"img", "", "quantity", String.valueOf(item.getValue())));
			}
			result.put(obj("tag_name", grp.tagName, "is_required", grp.required, "choose_num", grp.chooseNum,
					"is_duplicate", grp.duplicate, "detail", detail));
		}
		return result;
	}

	private Goods goodsById(String id) {
		Goods g = goods.get(id);
		if (g == null) {
			throw new Fail(ERR_PARAM, "菜品不存在：" + id);
		}
		return g;
	}

	private Object tableList(Map<String, String> p) {
		String status = opt(p, "status"), tag = opt(p, "tag_id"), key = opt(p, "key_word");
		List<Object> found = new ArrayList<>();
		for (Table t : tables.values()) {
			if ((status.isEmpty() || status.equals(t.status())) && (tag.isEmpty() || tag.equals(t.tagId))
					&& (key.isEmpty() || t.name.contains(key) || t.alias.contains(key))) {
				found.add(tableJson(t));
			}
		}
		return page(found, p, "table_info");
	}

	private JSONObject tableJson(Table t) {
		String status = t.status();
		return obj("id", t.id, "code", t.code, "name", t.name, "alias", t.alias, "capacity", t.diners,
				"capacity_max", t.seats, "tag_id", t.tagId, "tag_name", areas.get(t.tagId), "status", status,
				"status_desc", status.equals("10") ? "使用中" : status.equals("20") ? "已预订" : "空闲");
	}

	/** The table's reservations, earliest first. */
	private Object tableView(Map<String, String> p) {
		Table t = table(need(p, "table_id"));
		JSONArray list = new JSONArray();
		for (Reservation r : t.reservations) {
			list.put(obj("name", r.name, "phone", r.phone, "capacity", r.capacity, "reserve_time", r.reserveTime,
					"cancel_time", r.cancelTime, "table_id", t.id, "table_name", t.name));
		}
		return list;
	}

	/** Opens a free or booked table; a booked table's first reservation has arrived. */
	private Object tableCreate(Map<String, String> p) {
		Table t = table(need(p, "table_id"));
		if (t.inUse) {
			throw new Fail(ERR_TABLE, t.name + "正在使用中");
		}
		t.inUse = true;
		t.diners = 0;
		if (!t.reservations.isEmpty()) {
			t.diners = toInt(t.reservations.remove(0).capacity);
		}
		return tableJson(t);
	}

	/** Frees a table in use (its unpaid order is cancelled) or drops a booked table's reservations. */
	private Object tableCancel(Map<String, String> p) {
		Table t = table(need(p, "table_id"));
		if (t.inUse) {
			Order o = openOrder(t);
			if (o != null) {
				setStatus(o, CLOSED, "已取消");
			}
			free(t);
		} else {
			t.reservations.clear();
		}
		return tableJson(t);
	}

	/** Moves diners and open order (or, for a booked table, its reservations) to another table. */
	private Object tableChange(Map<String, String> p) {
		Table from = table(need(p, "old_table")), to = table(need(p, "new_table"));
		String capacity = opt(p, "capacity");
		if (from == to) {
			throw new Fail(ERR_TABLE, "请选择其他桌台");
		}
		if (to.inUse) {
			throw new Fail(ERR_TABLE, to.name + "正在使用中");
		}
		if (from.inUse) {
			Order o = openOrder(from);
			if (o != null) {
				o.tableId = to.id;
				o.capacity = capacity.isEmpty() ? o.capacity : capacity;
			}
			to.inUse = true;
			to.diners = capacity.isEmpty() ? from.diners : number(capacity, "capacity");
			free(from);
		} else if (!from.reservations.isEmpty()) {
			for (Reservation r : from.reservations) {
				r.capacity = capacity.isEmpty() ? r.capacity : capacity;
			}
			to.reservations.addAll(from.reservations);
			from.reservations.clear();
		} else {
			throw new Fail(ERR_TABLE, from.name + "是空台，无需转台");
		}
		return tableJson(to);
	}

	/** old_table_str is "a_b..." (ids joined by "_"); every table but table_id_new joins it. */
	private Object tableMerge(Map<String, String> p) {
		Table to = table(need(p, "table_id_new"));
		int merged = 0;
		for (String id : need(p, "old_table_str").split("_")) {
			Table from = table(id);
			if (from == to) {
				continue;
			}
			Order source = openOrder(from), target = openOrder(to);
			if (source != null && target != null) {
				target.lines.addAll(source.lines);
				target.capacity = String.valueOf(toInt(target.capacity) + toInt(source.capacity));
				orders.remove(source.sn);
			} else if (source != null) {
				source.tableId = to.id;
			}
			to.inUse |= from.inUse;
			to.diners += from.diners;
			to.reservations.addAll(from.reservations);
			from.reservations.clear();
			free(from);
			merged++;
		}
		if (merged == 0) {
			throw new Fail(ERR_TABLE, "请选择要合并的桌台");
		}
		return tableJson(to);
	}

	private Object tableReserve(Map<String, String> p) {
		Table t = table(need(p, "table_id"));
		Reservation r = new Reservation();
		r.name = need(p, "name");
		r.phone = need(p, "phone");
		r.capacity = String.valueOf(number(need(p, "capacity"), "capacity"));
		r.reserveTime = need(p, "reserve_time");
		r.cancelTime = need(p, "cancel_time");
		if (time(r.cancelTime) <= time(r.reserveTime)) {
			throw new Fail(ERR_PARAM, "取消时间须晚于预订时间");
		}
		t.reservations.add(r);
		t.reservations.sort((a, b) -> a.reserveTime.compareTo(b.reserveTime));
		return tableJson(t);
	}

	/** A reservation lapses once its cancel time has passed. */
	private void dropLapsedReservations() {
		long now = System.currentTimeMillis();
		for (Table t : tables.values()) {
			t.reservations.removeIf(r -> time(r.cancelTime) < now);
		}
	}

	private static void free(Table t) {
		t.inUse = false;
		t.diners = 0;
	}

	private Table table(String id) {
		Table t = tables.get(id);
		if (t == null) {
			throw new Fail(ERR_TABLE, "桌台不存在：" + id);
		}
		return t;
	}

	private Object reminder(Map<String, String> p) {
		Order o = openOrder(need(p, "order_sn"), "催菜");
		o.reminders++;
		return obj("order_sn", o.sn, "remind_count", o.reminders);
	}

	/** New dine-in order for a table; a table that already has an open order gets the dishes added. */
	private Object orderSave(Map<String, String> p, Account user) {
		Table t = table(need(p, "table_id"));
		String capacity = opt(p, "capacity");
		Order o = openOrder(t);
		List<Line> lines = parseCart(need(p, "goods_ids"), o == null ? "点菜" : "加菜", false);
		if (o == null) {
			o = newOrder(user);
			o.tableId = t.id;
		}
		o.lines.addAll(lines);
		addRemark(o, opt(p, "remark"));
		if (!capacity.isEmpty()) {
			o.capacity = String.valueOf(number(capacity, "capacity"));
			t.diners = Integer.parseInt(o.capacity);
		} else if (o.capacity.isEmpty() && t.diners > 0) {
			o.capacity = String.valueOf(t.diners);
		}
		t.inUse = true;
		return orderJson(o);
	}

	/** Adds dishes ("add") or free items ("give") to an open order. */
	private Object orderRenew(Map<String, String> p) {
		boolean give = "give".equals(opt(p, "goods_type"));
		Order o = openOrder(need(p, "order_sn"), give ? "赠送" : "加菜");
		o.lines.addAll(parseCart(need(p, "goods_ids"), give ? "赠送" : "加菜", give));
		addRemark(o, opt(p, "remark"));
		return orderJson(o);
	}

	private Object takeOut(Map<String, String> p, Account user) {
		List<Line> lines = parseCart(need(p, "goods_ids"), "外卖", false);
		Order o = newOrder(user);
		o.type = "外卖";
		o.contact = need(p, "contact");
		o.linkTel = need(p, "telephone");
		o.address = need(p, "address");
		o.invoiceInfo = opt(p, "invoice_info");
		o.invoiceContent = opt(p, "invoice_content");
		o.buyerName = o.contact;
		o.buyerPhone = o.linkTel;
		o.lines.addAll(lines);
		addRemark(o, opt(p, "remark"));
		return orderJson(o);
	}

	/** By order_sn, or the open order of table_id (-232000 when it has none). */
	private Object orderView(Map<String, String> p) {
		String sn = opt(p, "order_sn");
		if (!sn.isEmpty()) {
			return orderJson(order(sn));
		}
		Table t = table(need(p, "table_id"));
		Order o = openOrder(t);
		if (o == null) {
			throw new Fail(ERR_NO_ORDER, t.name + "暂无订单");
		}
		return orderJson(o);
	}

	/** status "1" unpaid, "2" paid, "" all; order_type "meal"/"takeout"/""; newest first. */
	private Object orderList(Map<String, String> p) {
		String key = opt(p, "key_word"), status = opt(p, "status"), kind = opt(p, "order_type");
		String start = opt(p, "start_date"), end = opt(p, "end_date");
		List<Order> all = new ArrayList<>(orders.values());
		Collections.reverse(all);
		List<Object> found = new ArrayList<>();
		for (Order o : all) {
			String day = o.createTime.substring(0, 10);
			boolean stateOk = status.isEmpty() || (status.equals("1") && isOpen(o))
					|| (status.equals("2") && o.status == PAID);
			boolean kindOk = kind.isEmpty() || (kind.equals("takeout") == o.type.equals("外卖"));
			boolean dateOk = (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
			boolean keyOk = key.isEmpty() || o.sn.contains(key) || tableName(o.tableId).contains(key)
					|| tableName(o.tablePreId).contains(key) || o.buyerName.contains(key) || o.buyerPhone.contains(key);
			if (stateOk && kindOk && dateOk && keyOk) {
				found.add(orderJson(o));
			}
		}
		return page(found, p, "order_info");
	}

	/** Puts an open order on a table (freeing its previous one) with the given diners. */
	private Object orderBind(Map<String, String> p) {
		Order o = openOrder(need(p, "order_sn"), "绑定桌台");
		bind(o, table(need(p, "table_id")), need(p, "capacity"));
		return orderJson(o);
	}

	/** CONFIRM binds the table named by table_code and confirms; REFUSE turns a pre-order down. */
	private Object orderConfirm(Map<String, String> p) {
		Order o = openOrder(need(p, "order_sn"), "确认");
		String type = need(p, "confirm_type");
		if (type.equals("CONFIRM")) {
			String code = need(p, "table_code");
			Table t = null;
			for (Table each : tables.values()) {
				t = each.code.equals(code) ? each : t;
			}
			if (t == null) {
				throw new Fail(ERR_TABLE, "桌台不存在：" + code);
			}
			bind(o, t, need(p, "capacity"));
			o.confirm = "2";
			if (o.status == PLACED) {
				setStatus(o, CONFIRMED, "已确认");
			}
		} else if (type.equals("REFUSE")) {
			if (!o.confirm.equals("1")) {
				throw new Fail(ERR_ORDER, "该订单无需确认");
			}
			o.confirm = "3";
			setStatus(o, CLOSED, "已拒绝");
		} else {
			throw new Fail(ERR_PARAM, "confirm_type须为CONFIRM或REFUSE");
		}
		addRemark(o, opt(p, "remark"));
		return orderJson(o);
	}

	/** Attaches the member whose card code is qr_code (or usercode); its discount applies. */
	private Object discount(Map<String, String> p) {
		Order o = openOrder(need(p, "order_sn"), "会员折扣");
		String card = opt(p, "qr_code").isEmpty() ? opt(p, "usercode") : opt(p, "qr_code");
		Member m = members.get(card);
		if (m == null) {
			throw new Fail(ERR_MEMBER, "会员卡无效：" + card);
		}
		o.member = m;
		setStatus(o, DISCOUNTED, "会员折扣");
		return orderJson(o);
	}

	/** Pays the order with the scanned code; its table is freed. */
	private Object qrCode(Map<String, String> p) {
		Order o = openOrder(need(p, "order_sn"), "支付");
		need(p, "qr_code");
		setStatus(o, PAID, "已支付");
		o.paymentTime = now();
		o.paymentName = "扫码支付";
		Table t = tables.get(o.tableId);
		if (t != null && openOrder(t) == null) {
			free(t);
		}
		return obj("order_sn", o.sn, "status", String.valueOf(o.status), "real_amount", money(realAmount(o)));
	}

	private void bind(Order o, Table t, String capacity) {
		Order other = openOrder(t);
		if (other != null && other != o) {
			throw new Fail(ERR_TABLE, t.name + "已有订单" + other.sn);
		}
		Table old = tables.get(o.tableId);
		if (old != null && old != t) {
			free(old);
		}
		o.tableId = t.id;
		o.capacity = String.valueOf(number(capacity, "capacity"));
		t.inUse = true;
		t.diners = Integer.parseInt(o.capacity);
	}

	private Order newOrder(Account user) {
		Order o = new Order();
		o.sn = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", ++orderSeq);
		o.createTime = now();
		o.buyerName = user.firstName;
		setStatus(o, PLACED, "已下单");
		orders.put(o.sn, o);
		return o;
	}

	private static void setStatus(Order o, int status, String desc) {
		o.status = status;
		o.statusDesc = desc;
	}

	private static void addRemark(Order o, String remark) {
		if (!remark.isEmpty()) {
			o.remark = o.remark.isEmpty() ? remark : o.remark + "," + remark;
		}
	}

	private static boolean isOpen(Order o) {
		return o.status >= PLACED && o.status <= DISCOUNTED;
	}

	private Order order(String sn) {
		Order o = orders.get(sn);
		if (o == null) {
			throw new Fail(ERR_ORDER, "订单不存在：" + sn);
		}
		return o;
	}

	/** The order, refused when it is paid or closed (the app's "status refuses" case). */
	private Order openOrder(String sn, String action) {
		Order o = order(sn);
		if (!isOpen(o)) {
			throw new Fail(ERR_ORDER, "订单" + o.statusDesc + "，无法" + action);
		}
		return o;
	}

	private Order openOrder(Table t) {
		for (Order o : orders.values()) {
			if (t.id.equals(o.tableId) && isOpen(o)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Reads the cart string OrderMenuAct builds: entries joined by ","; a dish is "id_count", a set
	 * meal "id_count_side-amount&side-amount" (amount = portion size x portions, per set meal).
	 */
	private List<Line> parseCart(String goodsIds, String group, boolean gift) {
		List<Line> lines = new ArrayList<>();
		for (String entry : goodsIds.split(",")) {
			if (entry.trim().isEmpty()) {
				continue;
			}
			String[] part = entry.trim().split("_", 3);
			Line l = new Line();
			l.goods = goodsById(part[0]);
			l.qty = part.length > 1 ? number(part[1], "数量") : 1;
			l.group = group;
			l.gift = gift;
			if (part.length > 2 && !part[2].isEmpty()) {
				for (String side : part[2].split("&")) {
					String[] s = side.split("-");
					int amount = number(s.length > 1 ? s[1] : "", "搭配数量");
					Integer old = l.sides.get(s[0]);
					l.sides.put(s[0], old == null ? amount : old + amount);
				}
			}
			checkSides(l);
			if (l.qty > 0) {
				l.recId = String.valueOf(nextId++);
				lines.add(l);
			}
		}
		if (lines.isEmpty()) {
			throw new Fail(ERR_PARAM, "请选择菜品");
		}
		return lines;
	}

	/** Each group of a set meal must hold exactly choose_num portions of its own items. */
	private void checkSides(Line l) {
		int used = 0;
		for (Group grp : l.goods.groups) {
			int portions = 0;
			for (Map.Entry<String, Integer> item : grp.items.entrySet()) {
				Integer amount = l.sides.get(item.getKey());
				if (amount != null) {
					if (amount % item.getValue() != 0 || (grp.duplicate.equals("0") && amount > item.getValue())) {
						throw new Fail(ERR_PARAM, l.goods.name + "：" + grp.tagName + "数量不符");
					}
					portions += amount / item.getValue();
					used++;
				}
			}
			if (portions != grp.chooseNum) {
				throw new Fail(ERR_PARAM, l.goods.name + "：" + grp.tagName + "须选" + grp.chooseNum + "份");
			}
		}
		if (used != l.sides.size()) {
			throw new Fail(ERR_PARAM, l.goods.name + "：搭配菜品不属于该套餐");
		}
	}

	private int goodsAmount(Order o) {
		int sum = 0;
		for (Line l : o.lines) {
			sum += l.price() * l.qty;
		}
		return sum;
	}

	private int amount(Order o) {
		int goodsAmount = goodsAmount(o);
		return o.member == null ? goodsAmount : (int) Math.round(goodsAmount * o.member.discount / 100.0);
	}

	private int realAmount(Order o) {
		return amount(o) + (o.type.equals("外卖") ? TAKEOUT_POST_CENTS : 0);
	}

	/** The order as the detail and list parsers read it; every field present ("" when empty). */
	private JSONObject orderJson(Order o) {
		JSONObject goodsInfo = new JSONObject();
		for (Line l : o.lines) {
			JSONArray detail = new JSONArray();
			for (Map.Entry<String, Integer> side : l.sides.entrySet()) {
				detail.put(obj("id", side.getKey(), "name", goods.get(side.getKey()).name,
						"quantity", String.valueOf(side.getValue())));
			}
			int price = l.price();
			int discounted = o.member == null ? price : (int) Math.round(price * o.member.discount / 100.0);
			JSONArray group = goodsInfo.optJSONArray(l.group);
			if (group == null) {
				group = new JSONArray();
				put(goodsInfo, l.group, group);
			}
			group.put(obj("id", l.goods.id, "rec_id", l.recId, "name", l.goods.name, "price", money(price),
					"quantity", String.valueOf(l.qty), "is_discount", l.gift ? "0" : "1",
					"discount_price", money(discounted), "is_finalprice", "0", "goods_detail", detail));
		}
		Member m = o.member;
		JSONObject user = m == null ? new JSONObject()
				: obj("usercode", m.usercode, "username", m.name, "nickname", m.name, "phone", m.phone, "email", "",
						"avatar", "", "discount", String.valueOf(m.discount), "level", m.level, "level_desc", m.levelDesc);
		boolean takeout = o.type.equals("外卖");
		JSONObject extm = !takeout ? new JSONObject()
				: obj("contact", o.contact, "link_tel", o.linkTel, "address", o.address,
						"invoice_info", o.invoiceInfo, "invoice_content", o.invoiceContent,
						"is_invoiced", o.invoiceInfo.isEmpty() ? "0" : "1", "sign_image", "");
		String confirmDesc = o.confirm.equals("1") ? "待确认" : o.confirm.equals("2") ? "已确认"
				: o.confirm.equals("3") ? "已拒绝" : "";
		return obj("order_sn", o.sn, "merchant_id", MERCHANT_ID, "merchant_code", "M" + MERCHANT_ID,
				"merchant_name", MERCHANT_NAME, "merchant_tel", "010-12345678", "branch", BRANCH,
				"order_type", o.type, "operator_type", o.operator, "status", String.valueOf(o.status),
				"status_desc", o.statusDesc, "create_time", o.createTime, "payment_time", o.paymentTime,
				"payment_name", o.paymentName, "goods_amount", money(goodsAmount(o)), "amount", money(amount(o)),
				"post_amount", money(takeout ? TAKEOUT_POST_CENTS : 0), "real_amount", money(realAmount(o)),
				"buyer_remark", o.remark, "buyer_name", o.buyerName, "buyer_phone", o.buyerPhone,
				"buyer_usercode", m == null ? "" : m.usercode, "table_id", o.tableId, "table_code", tableCode(o.tableId),
				"table_name", tableName(o.tableId), "table_capacity", o.capacity,
				"table_code_pre", tableCode(o.tablePreId), "table_name_pre", tableName(o.tablePreId),
				"confirm_status", o.confirm, "confirm_status_desc", confirmDesc, "remind_count", o.reminders,
				"goods_info", goodsInfo, "user_info", user, "extm_info", extm);
	}

	private String tableName(String id) {
		Table t = tables.get(id);
		return t == null ? "" : t.name;
	}

	private String tableCode(String id) {
		Table t = tables.get(id);
		return t == null ? "" : t.code;
	}

	private static JSONArray idNames(Map<String, String> map, String idKey, String nameKey) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> e : map.entrySet()) {
			list.put(obj(idKey, e.getKey(), nameKey, e.getValue()));
		}
		return list;
	}

	/** One page of items under listKey, with total, page_total and current_page. */
	private static JSONObject page(List<Object> items, Map<String, String> p, String listKey) {
		int size = opt(p, "page_size").isEmpty() ? 20 : Math.max(1, number(p.get("page_size"), "page_size"));
		int current = opt(p, "page").isEmpty() ? 1 : Math.max(1, number(p.get("page"), "page"));
		int from = Math.min(items.size(), (current - 1) * size);
		JSONArray list = new JSONArray(items.subList(from, Math.min(items.size(), from + size)));
		return obj(listKey, list, "total", items.size(), "page_total", Math.max(1, (items.size() + size - 1) / size),
				"current_page", current, "page_size", size);
	}

	private static String reply(int code, String message, Object data) {
		return obj("return_code", code, "return_message", message, "data", data).toString();
	}

	private static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			put(o, (String) keysAndValues[i], value == null ? "" : value);
		}
		return o;
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String opt(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private static String need(Map<String, String> p, String key) {
		String value = opt(p, key);
		if (value.isEmpty() || value.equals("null")) {
			throw new Fail(ERR_PARAM, "缺少参数：" + key);
		}
		return value;
	}

	private static int number(String value, String name) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Fail(ERR_PARAM, name + "须为整数：" + value);
		}
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(int cents) {
		return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Millis of a "yyyy-MM-dd HH:mm:ss" time; anything else counts as never lapsing. */
	private static long time(String value) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
		} catch (ParseException e) {
			return Long.MAX_VALUE;
		}
	}

	/** Form fields; each value is decoded twice (form encoding over SignatureUtil's own). */
	private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			map.put(key, eq < 0 ? "" : decode(decode(pair.substring(eq + 1))));
		}
		return map;
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Serves the named placeholder kept beside this class, at prefix + name only. */
	private static void sendFile(HttpExchange ex, String prefix, String name, String type, String disposition)
			throws IOException {
		InputStream in = ex.getRequestURI().getPath().equals(prefix + name)
				? OrderServerStub.class.getResourceAsStream(name) : null;
		if (in == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes("UTF-8"), null);
			return;
		}
		send(ex, 200, type, readAll(in), disposition);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body, String disposition)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (disposition != null) {
			ex.getResponseHeaders().set("Content-Disposition", disposition);
		}
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
