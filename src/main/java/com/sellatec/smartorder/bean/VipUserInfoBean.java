/*
 * Holds one member's card number, contact, display names, avatar, level and discount as strings.
 * It is Serializable, so it can be passed in an Intent or Bundle.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 
 * 会员用户信息类
 * 
 */
public class VipUserInfoBean implements Serializable {
	/**
	 * Keep this fixed; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String usercode;// 会员卡号
	private String email;// 邮箱
	private String username;// 会员名
	private String avatar;// 头像
	/**
	 * Discount is text; parse it before applying it to any price.
	 */
	private String discount;// 折扣
	/**
	 * level is the code, and level_desc is its readable text.
	 */
	private String level;// 会员等级
	private String level_desc;// 会员等级描述
	private String phone;// 手机号
	private String nickname;// 昵称

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel_desc() {
		return level_desc;
	}

	public void setLevel_desc(String level_desc) {
		this.level_desc = level_desc;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
