/*
 * Holds one order as shown in detail: order number, merchant, buyer, status, money totals, payment
 * time, table data, and for takeout the delivery details. It also holds the list of payments made
 * and the ordered items grouped by tag id. Everything is plain state behind getters and setters
 * that store and return the given references, so a caller that changes a returned list or map
 * changes this order too. The class is Java-serializable, and serialization only succeeds when
 * every object reachable from its fields, including the collections and nested beans, is
 * serializable as well.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 * 订单详情信息类
 * 
 */
public class OrderDetailInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String order_sn; // 订单编号
	private String merchant_id; // 商户id
	private String merchant_code; // 商户编号
	private String merchant_name; // 商户名称
	private String merchant_tel; // 商户服务电话
	private String buyer_usercode; // 购买人userCode，非会员方则为0
	/**
	 * Held as a string, so the codes are "1" to "4" as text, not numbers; status_desc holds the
	 * matching text separately and is not derived from it here.
	 */
	private String status; // 订单状态 1：已下单，2:已付款；3：已完成；4：已撤销
	private String status_desc; // 订单状态描述
	private String buyer_phone; // 购买人手机号
	/**
	 * Money fields are strings in a two-decimal form. A new bean reports "0.00" until a setter
	 * replaces it, though a setter can still store null, so code that parses these amounts meets
	 * both cases.
	 */
	private String goods_amount = "0.00"; // 商品总金额
	private String real_amount = "0.00"; // 实际付款金额
	private String payment_time; // 付款时间
	private String amount = "0.00"; // 外卖订单总金额
	private String post_amount = "0.00"; // 配送费用
	private String table_capacity;// 就餐人数（堂食）

	private String confirm_status; // 0：未审批 1：确认单，2：审批单
	private String confirm_status_desc; // 0：未审批 1：确认单，2：审批单
	private String payment_name;// 付款方式
	private String create_time;// 生成时间
	/**
	 * Per the field comments, this decides which other fields apply: for "0" (dine-in),
	 * table_capacity and the table fields apply and extm_info is null; for "1" (takeout),
	 * extm_info and the post_amount fee apply.
	 */
	private String order_type;// 订单类型 0.堂食，1.外卖
	private String branch;// 堂口名称

	private String operator_type;

	private String table_id;// 桌台id
	private String table_name;// 所属桌台名称
	private String buyer_remark;// 买家留言

	/**
	 * The front-desk table code and name are kept apart from table_id and table_name; this class
	 * does not link or sync the two pairs.
	 */
	private String table_code_pre;// 前台桌台编号
	private String table_name_pre;// 前台桌台名称

	/**
	 * Buyer account data; the VipUserInfoBean type must be serializable for this order to
	 * serialize.
	 */
	private VipUserInfoBean user_info;

	private Extm_InfoBean extm_info;// 外卖用户详细信息（堂食为null）

	/**
	 * The list can hold several payments, each with its own type code, amount and time.
	 */
	private List<Payment_Info> payment_info;

	/**
	 * Keys are tag ids and each value lists the items of that tag. Iteration order is that of
	 * whatever Map the setter received, since this class makes no copy.
	 */
	private Map<String, List<OrderMealInfoBean>> orderMealInfo;// 订单产品列表，按tag_id分组

	public String getTable_code_pre() {
		return table_code_pre;
	}

	public void setTable_code_pre(String table_code_pre) {
		this.table_code_pre = table_code_pre;
	}

	public String getTable_name_pre() {
		return table_name_pre;
	}

	public void setTable_name_pre(String table_name_pre) {
		this.table_name_pre = table_name_pre;
	}

	public String getConfirm_status() {
		return confirm_status;
	}

	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}

	public String getConfirm_status_desc() {
		return confirm_status_desc;
	}

	public void setConfirm_status_desc(String confirm_status_desc) {
		this.confirm_status_desc = confirm_status_desc;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_code() {
		return merchant_code;
	}

	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_tel() {
		return merchant_tel;
	}

	public void setMerchant_tel(String merchant_tel) {
		this.merchant_tel = merchant_tel;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public String getPost_amount() {
		return post_amount;
	}

	public void setPost_amount(String post_amount) {
		this.post_amount = post_amount;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getReal_amount() {
		return real_amount;
	}

	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}

	public String getBuyer_phone() {
		return buyer_phone;
	}

	public void setBuyer_phone(String buyer_phone) {
		this.buyer_phone = buyer_phone;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getBuyer_remark() {
		return buyer_remark;
	}

	public void setBuyer_remark(String buyer_remark) {
		this.buyer_remark = buyer_remark;
	}

	public String getOperator_type() {
		return operator_type;
	}

	public void setOperator_type(String operator_type) {
		this.operator_type = operator_type;
	}

	public Extm_InfoBean getExtm_info() {
		return extm_info;
	}

	public void setExtm_info(Extm_InfoBean extm_info) {
		this.extm_info = extm_info;
	}

	public Map<String, List<OrderMealInfoBean>> getOrderMealInfo() {
		return orderMealInfo;
	}

	public void setOrderMealInfo(
			Map<String, List<OrderMealInfoBean>> orderMealInfo) {
		this.orderMealInfo = orderMealInfo;
	}

	public VipUserInfoBean getUser_info() {
		return user_info;
	}

	public void setUser_info(VipUserInfoBean user_info) {
		this.user_info = user_info;
	}

	public List<Payment_Info> getPayment_info() {
		return payment_info;
	}

	public void setPayment_info(List<Payment_Info> payment_info) {
		this.payment_info = payment_info;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getTable_capacity() {
		return table_capacity;
	}

	public void setTable_capacity(String table_capacity) {
		this.table_capacity = table_capacity;
	}

	public String getBuyer_usercode() {
		return buyer_usercode;
	}

	public void setBuyer_usercode(String buyer_usercode) {
		this.buyer_usercode = buyer_usercode;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

}
