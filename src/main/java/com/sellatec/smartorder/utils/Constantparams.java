package com.sellatec.smartorder.utils;

/**
 * 接口方法名常量，请求时作为"method"字段发送
 */
public class Constantparams {

	/** 用户登录 */
	public static final String method_login = "user.login";
	/** 检查最新版本 */
	public static final String method_checkversion = "app.checkversion";

	/** 商品标签 */
	public static final String method_goods_tag = "goods.tag";
	/** 商品列表 */
	public static final String method_goods_list = "goods.list";
	/** 商品规格详情 */
	public static final String method_goods_view = "goods.view";
	/** 商品详细信息(套餐) */
	public static final String method_goods_details = "goods.details";

	/** 桌台区域 */
	public static final String method_table_tag = "table.tag";
	/** 区域下桌台 */
	public static final String method_table_list = "table.list";
	/** 桌台详情 */
	public static final String method_table_view = "table.view";
	/** 预订列表 */
	public static final String method_table_rervlist = "table.rervlist";
	/** 占台 */
	public static final String method_table_create = "table.create";
	/** 换台 */
	public static final String method_table_change = "table.change";
	/** 取消占台 */
	public static final String method_table_cancel = "table.cancel";
	/** 添加预订 */
	public static final String method_table_reserve = "table.reserve";
	/** 桌台合并 */
	public static final String method_table_merge = "table.merge";
	/** 预订客人到达 */
	public static final String method_table_attend = "table.attend";

	/** 开始上菜 */
	public static final String method_ogoods_begin = "ogoods.begin";
	/** 桌台待菜 */
	public static final String method_ogoods_wait = "ogoods.wait";
	/** 催菜 */
	public static final String method_ogoods_reminder = "ogoods.reminder";

	/** 保存订单 */
	public static final String method_order_save = "order.save";
	/** 加菜更新订单 */
	public static final String method_order_renew = "order.renew";
	/** 取消订单 */
	public static final String method_order_cancel = "order.cancel";
	/** 订单列表 */
	public static final String method_order_list = "order.list";
	/** 订单详情 */
	public static final String method_order_view = "order.view";
	/** 二维码支付 */
	public static final String method_order_qrcode = "order.qrcode";
	/** 会员折扣 */
	public static final String method_order_discount = "order.discount";
	/** 外卖订单 */
	public static final String method_order_takeout = "order.takeout";
	/** 订单绑定桌台 */
	public static final String method_order_bind = "order.bind";
	/** 确认订单 */
	public static final String method_order_confirm = "order.confirm";

	/** 推荐备注 */
	public static final String method_recommend_remark = "recommend.remark";

	/** 省份列表 */
	public static final String method_getProvinceList = "region.province_list";
	/** 城市列表 */
	public static final String method_getCityList = "region.city_list";
	/** 发送验证码 */
	public static final String method_apply_verify = "apply.verify";
	/** 申请入驻 */
	public static final String method_apply_join = "apply.join";
}
