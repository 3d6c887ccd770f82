/*
 * Adds no behaviour to TextView; only the XML-inflation constructor exists, so layouts create it.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 套餐菜品加减按钮用的TextView（+/−），外观由布局决定，点击由调用方设置。
 */
public class CustomCreateTextView extends TextView {

	public CustomCreateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
