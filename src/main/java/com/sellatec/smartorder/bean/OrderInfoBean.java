/*
 * Holds one row of an order list as server-supplied strings: order number and type, merchant and
 * branch, amount, status and its description, time, tables, buyer and confirmation state. Every
 * value is a String, codes and numbers included, so comparisons need equals and arithmetic needs
 * parsing first.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 订单列表信息类
 * 
 */
public class OrderInfoBean {

	private String order_sn;// 订单编号
	private String order_type;// 订单类型 堂食/外卖
	private String operator_type;// 下单类型 用户/商户/客户
	private String merchant_id;// 商户id
	private String merchant_name;// 商户名称
	private String branch;// 门店名称
	/**
	 * Money is held as text; parse it before adding or comparing amounts, and StringUtils.twoDemal
	 * formats a double back with two decimals.
	 */
	private String amount;// 订单金额
	private String buyer_remark;// 买家留言
	/**
	 * status holds the code and status_desc the readable text; show the latter and test the
	 * former.
	 */
	private String status;// 订单状态
	private String status_desc;// 订单状态描述
	private String create_time;// 下单时间
	private String table_code;// 桌台编号
	private String table_name;// 桌台名称
	private String buyer_name;// 下单人
	private String buyer_phone;// 下单人电话
	/**
	 * The _pre pair is a separate table code and name beside table_code and table_name, so one
	 * order can carry two table identities.
	 */
	private String table_code_pre;// 前台桌台编号
	private String table_name_pre;// 前台桌台名称
	/**
	 * Use the "1".equals(confirm_status) form, because the field stays null when it was never set.
	 */
	private String confirm_status;// 0：未审批 1：确认单，2：审批单

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOperator_type() {
		return operator_type;
	}

	public void setOperator_type(String operator_type) {
		this.operator_type = operator_type;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBuyer_remark(String buyer_remark) {
		this.buyer_remark = buyer_remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_desc() {
		return status_desc;
	}

	public void setStatus_desc(String status_desc) {
		this.status_desc = status_desc;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setTable_code(String table_code) {
		this.table_code = table_code;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	public void setBuyer_phone(String buyer_phone) {
		this.buyer_phone = buyer_phone;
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

}
