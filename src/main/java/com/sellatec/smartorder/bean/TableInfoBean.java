/*
 * Holds one dining table with both public fields and accessors. The ints track current and maximum
 * guests, and toString yields the name for list adapters.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 桌台信息类
 * 
 */
public class TableInfoBean {

	/**
	 * The fields are public, so code may bypass the setters; both paths write the same storage.
	 */
	public String id;// 桌台id
	public String code;// 桌台编号
	public String name;// 桌台名称
	public String alias;// 桌台别名
	/**
	 * Defaults to 0 when never set; ContentValuesUtils stores it as an integer column value.
	 */
	public int capacity;// 当前就餐人数
	public int capacity_max;// 最多容纳人数
	public String tag_id;// 所属区域id
	public String tag_name;// 所属区域名称
	/**
	 * Status codes are strings, so compare them with equals against "0", "10" or "20", not with
	 * ==.
	 */
	public String status;// 状态 0空台 10占用 20预订
	public String status_desc;// 状态描述

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getCapacity_max() {
		return capacity_max;
	}

	public void setCapacity_max(int capacity_max) {
		this.capacity_max = capacity_max;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getStatus() {
		return status;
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

	/**
	 * 桌台下拉列表(ArrayAdapter)显示桌台名称
	 */
	@Override
	public String toString() {
		return name;
	}

}
