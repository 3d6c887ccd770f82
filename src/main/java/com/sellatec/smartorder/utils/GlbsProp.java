/*
 * Holds static state shared across screens for the process lifetime: one loading dialog, an
 * initial-load flag and the cart's list of chosen dishes.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;

import com.sellatec.smartorder.bean.MealInfoBean;
import com.sellatec.smartorder.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享的属性
 */
public class GlbsProp {

	/** 全局共用的加载框，同时进行的请求共用一个 */
	public static LoadingDialog dialog = null;

	/** 数据初始化标记，HttpAsyncTask据此决定加载框的显示与关闭 */
	public static int InitLoad = 0;

	/** 购物车：已点的菜品 */
	public static List<MealInfoBean> tempBeans = new ArrayList<MealInfoBean>();

	/**
	 * 创建加载框
	 * 
	 * @param context
	 * @param loadingInfo
	 *            加载提示文字
	 * @return
	 */
	public static LoadingDialog getProgressDialog(Context context,
			String loadingInfo) {
		// Each call builds a new dialog and leaves GlbsProp.dialog untouched; assigning it is the
		// caller's job.
		return new LoadingDialog(context, loadingInfo);
	}
}
