/*
 * Holds one table area, its id and display name, as plain string fields.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 桌台区域信息类
 * 
 */
public class DeskCategoryBean {

	private String id;// 区域id
	private String name;// 区域名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
