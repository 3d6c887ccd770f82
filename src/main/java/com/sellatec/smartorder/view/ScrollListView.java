/*
 * Measures the list under an AT_MOST spec with a very large height, so it takes the height of all
 * its rows and leaves scrolling to an outer container.
 */
package com.sellatec.smartorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：测量为全部内容的高度，不再自己滚动。
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以AT_MOST加最大高度测量，ListView会把所有行的高度都算进去
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Shifting MAX_VALUE right by 2 keeps the size within the 30 bits that MeasureSpec leaves
		// beside the mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
