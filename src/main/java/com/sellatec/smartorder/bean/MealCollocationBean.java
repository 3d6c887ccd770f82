/*
 * Holds one dish inside a set meal: identity, images, the per-portion quantity as text and the
 * selected portion count as an int. It is Serializable, so it can travel in an Intent or Bundle
 * extra.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;

/**
 * 
 * 套餐搭配菜品信息类
 * 
 */
public class MealCollocationBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 菜品id
	private String name;// 菜品名称
	private String b_img;// 菜品大图
	private String img;// 菜品图片
	private String quantity;// 每份包含的数量
	/**
	 * An int that starts at 0 by default, unlike the string-typed quantity.
	 */
	private int num;// 已选份数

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

	public void setB_img(String b_img) {
		this.b_img = b_img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
