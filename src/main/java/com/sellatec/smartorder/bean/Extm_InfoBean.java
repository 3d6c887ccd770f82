/*
 * Holds the delivery details of a takeout order as plain strings: contact person, phone, address,
 * invoice title and content, whether an invoice is wanted, and the signature field. Values are set
 * and read through accessors that do no checks.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 
 * 外卖用户信息类
 * 
 */
public class Extm_InfoBean implements Serializable {
	/**
	 * Fixed so that Java serialization of an OrderDetailInfoBean, which holds this bean, keeps
	 * reading older streams after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String contact;// 联系人
	private String link_tel;// 联系电话
	private String address;// 地址
	private String invoice_info;// 发票抬头
	private String invoice_content;// 发票内容
	private String is_invoiced;// 是否用发票
	private String sign_image;// 是否有签名

	public String getLink_tel() {
		return link_tel;
	}

	public void setLink_tel(String link_tel) {
		this.link_tel = link_tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getInvoice_info() {
		return invoice_info;
	}

	public void setInvoice_info(String invoice_info) {
		this.invoice_info = invoice_info;
	}

	public String getInvoice_content() {
		return invoice_content;
	}

	public void setInvoice_content(String invoice_content) {
		this.invoice_content = invoice_content;
	}

	public String getIs_invoiced() {
		return is_invoiced;
	}

	public void setIs_invoiced(String is_invoiced) {
		this.is_invoiced = is_invoiced;
	}

	public String getSign_image() {
		return sign_image;
	}

	public void setSign_image(String sign_image) {
		this.sign_image = sign_image;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

}
