/*
 * Describes one product as listed for ordering: identity, names, price, count, images, flags and
 * its option groups. Callers may read or write the public fields directly as well as through the
 * getters and setters. Only eight fields cross a Parcel, written and read in this exact order: id,
 * name, price, meal_num, meal_unit, tag_id, goods_type and mCollocationBeans. Every other field,
 * such as img, desc, original_price or is_hot, comes back at its Java default (null or 0) in the
 * copy made by createFromParcel. Adding a field to the parcel means adding it at the same position
 * in both methods.
 */
package com.sellatec.smartorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 产品信息类
 * 
 */
public class MealInfoBean implements Parcelable {
	private static final long serialVersionUID = 1L;

	public String id;// 产品id
	public String name;// 产品名称
	public String price;// 商品价格
	/**
	 * Kept as an int for counting, separate from the string quantity field; this class does not
	 * keep the two in step.
	 */
	public int meal_num; // 商品数量
	public String tag_id;// 商品标签id
	public String meal_total_money;// 当前商品总金额
	public String meal_unit;// 商品单位
	public String desc;// 商品描述
	public String meal_category;// 商品分类
	public String img;// 商品图片地址
	public String g_img;// 商品大图
	public String b_img;// 商品大图
	public String name_en;// 商品英文名
	public String goods_no;// 商品编号
	public String find_code;// 商品查询码
	public String quantity;// 数量
	public String code;// 商品编号
	public String original_price;// 商品原价
	public int hot_star; // 商品星数
	public int is_hot; // 1是 0 否
	public int is_new;// 1 是 0 否
	public int is_takeout; // 1是 0 否
	public String goods_type;// 商品销售类型

	/**
	 * Each CollocationBean in this list parcels itself, including its own list of detail entries,
	 * so a whole product with its options crosses a Parcel in one call.
	 */
	public List<CollocationBean> mCollocationBeans;// 产品配置信息

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public List<CollocationBean> getmCollocationBeans() {
		return mCollocationBeans;
	}

	public void setmCollocationBeans(List<CollocationBean> mCollocationBeans) {
		this.mCollocationBeans = mCollocationBeans;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getFind_code() {
		return find_code;
	}

	public void setFind_code(String find_code) {
		this.find_code = find_code;
	}

	public String getGoods_no() {
		return goods_no;
	}

	public void setGoods_no(String goods_no) {
		this.goods_no = goods_no;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIs_takeout() {
		return is_takeout;
	}

	public void setIs_takeout(int is_takeout) {
		this.is_takeout = is_takeout;
	}

	public int getIs_new() {
		return is_new;
	}

	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}

	public String getB_img() {
		return b_img;
	}

	public void setB_img(String b_img) {
		this.b_img = b_img;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getG_img() {
		return g_img;
	}

	public void setG_img(String g_img) {
		this.g_img = g_img;
	}

	public int getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(int is_hot) {
		this.is_hot = is_hot;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getHot_star() {
		return hot_star;
	}

	public void setHot_star(int hot_star) {
		this.hot_star = hot_star;
	}

	public String getName_en() {
		return name_en;
	}

	public void setName_en(String name_en) {
		this.name_en = name_en;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getMeal_total_money() {
		return meal_total_money;
	}

	public void setMeal_total_money(String meal_total_money) {
		this.meal_total_money = meal_total_money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getMeal_num() {
		return meal_num;
	}

	public void setMeal_num(int meal_num) {
		this.meal_num = meal_num;
	}

	public String getMeal_unit() {
		return meal_unit;
	}

	public void setMeal_unit(String meal_unit) {
		this.meal_unit = meal_unit;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMeal_category() {
		return meal_category;
	}

	public void setMeal_category(String meal_category) {
		this.meal_category = meal_category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeInt(meal_num);
		dest.writeString(meal_unit);
		dest.writeString(tag_id);
		dest.writeString(goods_type);
		// Written last, so createFromParcel must read it last; a null list is written as a marker
		// that readList turns into no elements.
		dest.writeList(mCollocationBeans);
	}

	public static final Parcelable.Creator<MealInfoBean> CREATOR = new Parcelable.Creator<MealInfoBean>() {
		@Override
		public MealInfoBean[] newArray(int size) {
			return new MealInfoBean[size];
		}

		@Override
		public MealInfoBean createFromParcel(Parcel source) {
			// Starts from a bean with every field at its default. The reads below must follow
			// writeToParcel step for step, since a shifted read would put one field's data into
			// another.
			MealInfoBean mealInfoBean = new MealInfoBean();
			mealInfoBean.id = source.readString();
			mealInfoBean.name = source.readString();
			mealInfoBean.price = source.readString();
			mealInfoBean.meal_num = source.readInt();
			mealInfoBean.meal_unit = source.readString();
			mealInfoBean.tag_id = source.readString();
			mealInfoBean.goods_type = source.readString();
			// readList fills the given list rather than returning one, so the list is created
			// here; the Creator's class loader lets Parcel find the CollocationBean class and its
			// CREATOR.
			mealInfoBean.mCollocationBeans = new ArrayList<CollocationBean>();
			source.readList(mealInfoBean.mCollocationBeans, getClass()
					.getClassLoader());
			return mealInfoBean;
		}
	};
}
