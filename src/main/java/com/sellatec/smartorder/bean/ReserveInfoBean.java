/*
 * Holds one table booking: guest name, booking time, phone, party size and table name, all as
 * strings.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 桌台预订信息类
 * 
 */
public class ReserveInfoBean {

	private String name;// 预订人姓名
	private String reserve_time;// 预订时间
	private String phone;// 联系电话
	/**
	 * Party size is text here, unlike the int capacity in TableInfoBean, so parse it before
	 * numeric use.
	 */
	private String capacity;// 就餐人数
	private String table_name;// 桌台名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReserve_time() {
		return reserve_time;
	}

	public void setReserve_time(String reserve_time) {
		this.reserve_time = reserve_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

}
