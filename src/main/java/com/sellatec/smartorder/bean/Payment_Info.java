/*
 * One payment recorded against an order, as held in the payment_info list of OrderDetailInfoBean.
 * It carries the payment type's code and name, the amount, the time, a description, the operator,
 * and the coupon code when one was used. Fields are plain strings behind getters and setters with
 * no checks.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 
 * 已支付类型
 * 
 */
public class Payment_Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String payment_code;// 已付类型编号
	private String payment_name;// 已付类型名称
	/**
	 * The amount is kept as text, so summing several payments for an order requires parsing each
	 * entry; a null or empty value would fail a numeric parse.
	 */
	private String payment_amount;// 已付金额
	private String created_at;// 付款时间
	private String payment_desc;// 已付类型描述
	private String operator;// 操作人
	private String source_code;// 优惠码（优惠券使用时才有值）

	public String getPayment_code() {
		return payment_code;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getPayment_amount() {
		return payment_amount;
	}

	public void setPayment_amount(String payment_amount) {
		this.payment_amount = payment_amount;
	}

	public String getPayment_desc() {
		return payment_desc;
	}

	public void setPayment_desc(String payment_desc) {
		this.payment_desc = payment_desc;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSource_code() {
		return source_code;
	}

	public void setSource_code(String source_code) {
		this.source_code = source_code;
	}

}
