/*
 * Holds one dish line of an order: ids, name, prices and quantity as strings, plus the set-meal
 * dishes it contains. It is Serializable together with that list, as long as the list type is
 * serializable, as ArrayList is.
 */
package com.sellatec.smartorder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 订单中的菜品信息类
 * 
 */
public class OrderMealInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;// 商品id
	private String price;// 价格
	private String name;// 商品名称
	private String is_discount;// 是否打折
	/**
	 * discount_price sits beside price; both are text and need parsing before arithmetic.
	 */
	private String discount_price;// 折后价格
	private String quantity;// 数量
	private String is_finalprice;// 是否一口价
	private String rec_id;// 订单商品记录id
	/**
	 * Serializing this bean also serializes the list and each MealCollocationBean in it; a list
	 * type that is not Serializable makes this throw NotSerializableException.
	 */
	private List<MealCollocationBean> mealCollocationBeans;// 套餐搭配(goods_detail)

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}

	public void setDiscount_price(String discount_price) {
		this.discount_price = discount_price;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setIs_finalprice(String is_finalprice) {
		this.is_finalprice = is_finalprice;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public List<MealCollocationBean> getMealCollocationBeans() {
		return mealCollocationBeans;
	}

	public void setMealCollocationBeans(List<MealCollocationBean> mealCollocationBeans) {
		this.mealCollocationBeans = mealCollocationBeans;
	}

}
