/*
 * Holds one goods category, its id and display name, as plain string fields.
 */
package com.sellatec.smartorder.bean;

/**
 * 
 * 商品分类(标签)信息类
 * 
 */
public class CategoryInfoBean {

	private String id;// 分类id
	private String name;// 分类名称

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
