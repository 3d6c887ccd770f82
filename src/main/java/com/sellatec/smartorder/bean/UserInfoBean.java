/*
 * Holds the signed-in user's account fields plus merchant, branch, image address, session id and
 * takeout flag, all as strings with getters and setters.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 登录用户信息类
 * 
 */
public class UserInfoBean {

	private String user_id;// 用户id
	private String username;// 用户名
	private String first_name;// 姓名
	private String usercode;// 用户编号
	private String last_login;// 上次登录时间
	/**
	 * This field and SharedPreferencesUtils.setSessionId are separate stores; setting one does not
	 * update the other.
	 */
	private String sessionid;// 会话id
	private String merchant_id;// 商户id
	private String merchant_name;// 商户名称
	private String branch;// 门店名称
	/**
	 * An image address as text; loading it needs the ImageLoader initialised in SmartOrderApp.
	 */
	private String img;// 商户图片地址
	/**
	 * A string flag, so check it with "1".equals(...), which stays null-safe.
	 */
	private String is_takeout;// 是否支持外卖 1是 0否

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIs_takeout() {
		return is_takeout;
	}

	public void setIs_takeout(String is_takeout) {
		this.is_takeout = is_takeout;
	}

}
