/*
 * Turns bean lists into ContentValues rows, one per bean in list order, for bulk database inserts.
 * Columns guarded with a null check get "" instead of null; the others, such as alias, status and
 * the image fields, are put as returned, null included. An empty list yields an empty list, and a
 * null list throws.
 */
package com.sellatec.smartorder.utils;

import android.content.ContentValues;

import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.bean.TableInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 将实体类转换为数据库行(列名与DBCreateString中的表一致)。
 * 表中not null的列在值为null时存""，否则整批保存会被回滚。
 */
public class ContentValuesUtils {

	/**
	 * 桌台列表 -> TableInfoBean表的行
	 */
	public static List<ContentValues> getTableListContentValues(
			List<TableInfoBean> beans) {
		// A new list on each call; the beans themselves are only read.
		List<ContentValues> listValues = new ArrayList<ContentValues>();
		for (int i = 0; i < beans.size(); i++) {
			TableInfoBean bean = beans.get(i);
			ContentValues values = new ContentValues();
			values.put("id", bean.getId() == null ? "" : bean.getId());
			values.put("name", bean.getName() == null ? "" : bean.getName());
			values.put("code", bean.getCode() == null ? "" : bean.getCode());
			values.put("alias", bean.getAlias());
			// capacity and capacity_max are ints, so they are always present, with 0 when unset.
			values.put("capacity", bean.getCapacity());
			values.put("capacity_max", bean.getCapacity_max());
			values.put("tag_id", bean.getTag_id() == null ? "" : bean.getTag_id());
			values.put("tag_name", bean.getTag_name() == null ? "" : bean.getTag_name());
			values.put("status", bean.getStatus());
			values.put("status_desc", bean.getStatus_desc());
			listValues.add(values);
		}
		return listValues;
	}

	/**
	 * 商品列表 -> MealInfoBean表的行
	 */
	public static List<ContentValues> getGoodListContentValues(
			List<MealInfoBean> beans) {
		List<ContentValues> listValues = new ArrayList<ContentValues>();
		for (int i = 0; i < beans.size(); i++) {
			MealInfoBean bean = beans.get(i);
			ContentValues values = new ContentValues();
			// This uses the same guard as tables for id, name and code, so a bean with those unset
			// still produces a full row.
			values.put("id", bean.getId() == null ? "" : bean.getId());
			values.put("name", bean.getName() == null ? "" : bean.getName());
			values.put("meal_num", bean.getMeal_num());
			values.put("code", bean.getCode() == null ? "" : bean.getCode());
			values.put("is_takeout", bean.getIs_takeout());
			values.put("is_new", bean.getIs_new());
			values.put("b_img", bean.getB_img());
			values.put("g_img", bean.getG_img());
			values.put("img", bean.getImg());
			values.put("is_hot", bean.getIs_hot());
			values.put("hot_star", bean.getHot_star());
			values.put("price", bean.getPrice());
			values.put("original_price", bean.getOriginal_price());
			values.put("name_en", bean.getName_en());
			values.put("tag_id", bean.getTag_id() == null ? "" : bean.getTag_id());
			values.put("goods_no", bean.getGoods_no());
			values.put("find_code", bean.getFind_code());
			// goods_type is guarded like id and name, while the price fields and find_code are
			// not.
			values.put("goods_type", bean.getGoods_type() == null ? "" : bean.getGoods_type());
			values.put("desc", bean.getDesc());
			listValues.add(values);
		}
		return listValues;
	}
}
