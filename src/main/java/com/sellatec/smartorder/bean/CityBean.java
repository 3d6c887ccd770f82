/*
 * Holds one city's id and name; toString returns the name, or null when unset, so list widgets
 * display it.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 城市信息类
 * 
 */
public class CityBean {

	private String city_id;// 城市id
	private String city_name;// 城市名称

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	/**
	 * 提交申请时使用城市名称
	 */
	@Override
	public String toString() {
		return city_name;
	}

}
