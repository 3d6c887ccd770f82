/*
 * Arranges visible children left to right and starts a new row when the next child would pass the
 * usable width. onMeasure and onLayout repeat the same wrapping walk: the first adds up row
 * heights to size the group, and the second places each child at its measured size. Children
 * marked GONE take no space in either pass.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View（备注复选框）从左到右排列，一行放不下时换到下一行。
 */
public class FlowViewGroup extends ViewGroup {

	public FlowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// 一行可用的宽度，未限定宽度时不换行
		int lineMax = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;		// 当前行已占宽度
		int lineHeight = 0;		// 当前行最高子View的高度
		int maxLineWidth = 0;	// 最宽一行的宽度
		int totalHeight = 0;	// 之前各行的高度之和
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The lineWidth > 0 guard keeps a child wider than lineMax on its own row instead of
			// leaving an empty row. With lineMax 300 and widths 120, 120, 120, the third child
			// wraps because 360 > 300.
			if (lineWidth > 0 && lineWidth + childWidth > lineMax) {
				// 换行
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			maxLineWidth = Math.max(maxLineWidth, lineWidth);
		}
		// Adds the last row, which the loop never closes. With no visible children the height
		// stays 0.
		totalHeight += lineHeight;

		int width = maxLineWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize uses the spec size for EXACTLY, caps the content size under AT_MOST, and
		// keeps the content size when unspecified.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 与onMeasure相同的换行规则
		int lineMax = r - l - getPaddingRight();
		// x includes the left padding, so lineMax is the right edge of the content area and not
		// its width.
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + childWidth > lineMax) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

}
