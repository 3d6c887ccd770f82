/*
 * Describes one option group of a product, such as a tag with its allowed number of picks and its
 * list of choice entries, and carries it between Android components as a Parcel. writeToParcel and
 * createFromParcel must handle the six fields in the same order, since a Parcel has no field
 * names. goods_id has no accessor and is set only when a bean is rebuilt from a parcel.
 */
package com.sellatec.smartorder.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 产品配置信息类
 * 
 */
public class CollocationBean implements Parcelable {
	private static final long serialVersionUID = 1L;

	private String goods_id;// 商品id
	private String tag_name;// 标签名称
	private String is_duplicate;// 是否允许多个 0不允许 1允许
	private String is_required;// 是否必选 0 否 1是
	private int choose_num;// 可选份数
	private List<MealCollocationBean> detail;// 产品配置内容

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getIs_required() {
		return is_required;
	}

	public void setIs_required(String is_required) {
		this.is_required = is_required;
	}

	public int getChoose_num() {
		return choose_num;
	}

	public void setChoose_num(int choose_num) {
		this.choose_num = choose_num;
	}

	public String getIs_duplicate() {
		return is_duplicate;
	}

	public void setIs_duplicate(String is_duplicate) {
		this.is_duplicate = is_duplicate;
	}

	public List<MealCollocationBean> getDetail() {
		return detail;
	}

	public void setDetail(List<MealCollocationBean> detail) {
		this.detail = detail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goods_id);
		dest.writeString(tag_name);
		dest.writeString(is_duplicate);
		dest.writeString(is_required);
		dest.writeInt(choose_num);
		// writeList stores each element through Parcel.writeValue, so every MealCollocationBean in
		// detail must be a type that method accepts, or writing throws at runtime.
		dest.writeList(detail);
	}

	public static final Parcelable.Creator<CollocationBean> CREATOR = new Parcelable.Creator<CollocationBean>() {
		@Override
		public CollocationBean[] newArray(int size) {
			return new CollocationBean[size];
		}

		@Override
		public CollocationBean createFromParcel(Parcel source) {
			CollocationBean collocationBean = new CollocationBean();
			collocationBean.goods_id = source.readString();
			collocationBean.tag_name = source.readString();
			collocationBean.is_duplicate = source.readString();
			collocationBean.is_required = source.readString();
			collocationBean.choose_num = source.readInt();
			// readList appends to the list it is given, so a fresh empty list is made first; the
			// Creator's own class loader is used to resolve the element classes.
			collocationBean.detail = new ArrayList<MealCollocationBean>();
			source.readList(collocationBean.detail, getClass().getClassLoader());
			return collocationBean;
		}
	};
}
