/*
 * Holds one province's id and name; toString returns the name, so a spinner's ArrayAdapter shows
 * it.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 省份信息类
 * 
 */
public class ProvinceBean {

	private String province_id;// 省份id
	private String province_name;// 省份名称

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	/**
	 * 下拉框显示及提交申请时使用省份名称
	 */
	@Override
	public String toString() {
		// Returns null when the name was never set.
		return province_name;
	}

}
