/*
 * Base activity that wraps every screen in a shared layout with a header bar and two content
 * frames, one inside a ScrollView and one not. Subclasses must call super.onCreate first, which
 * installs that layout, before their own setContentView inflates into one of the frames. Protected
 * helpers adjust the header's back button, home button, title and right-hand text. onPause and
 * KeyBoardCancle hide the soft keyboard, and loadFragment swaps fragments into a container.
 */
package com.sellatec.smartorder.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.fragment.BackHandledFragment;

public class SmartOrderBaseAct extends FragmentActivity {

	private ImageButton app_back_imagebtn, app_back_home_imagebtn;
	private LinearLayout smartorder_app_header_layout,title_center_layout;
	private TextView app_header_title_tv, app_home_tv;
	protected float density = 1.0f;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This calls the framework's setContentView directly, because the overrides below look up
		// frames that exist only once this base layout is set.
		super.setContentView(R.layout.smart_order_base_activity);
		// density is read here so subclasses can convert dp to pixels, for example 2.0 means 1 dp
		// is 2 px.
		this.calculateScreenSize();
		app_back_imagebtn = (ImageButton) findViewById(R.id.app_back_imagebtn);
		app_home_tv = (TextView) findViewById(R.id.app_home_tv);
		app_back_imagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		app_back_home_imagebtn = (ImageButton) findViewById(R.id.app_back_home_imagebtn);
		app_back_home_imagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SmartOrderBaseAct.this, HomeAct.class);
				// With CLEAR_TOP, an existing HomeAct in the task is brought forward and the
				// activities above it are finished.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		});
		app_header_title_tv = (TextView) findViewById(R.id.app_header_title_tv);
		smartorder_app_header_layout = (LinearLayout) findViewById(R.id.smartorder_app_header_layout);

	}

	/**
	 * The base layout from onCreate must already be set, or the frame lookup finds nothing.
	 */
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(layoutResID, null);
		// This overload always uses the scrolling frame, so the content scrolls as a whole.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.app_frame_content);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.addView(content, layoutParams);
	}

	/**
	 * With isScroll false, the ScrollView is hidden and the plain container is shown. With true,
	 * visibility stays as the base layout defines it. addView appends, so a second call stacks
	 * another layout in the same frame.
	 */
	public void setContentView(int layoutResID, boolean isScroll) {
		FrameLayout frameLayout = null;
		ScrollView scrollview_layout = (ScrollView) findViewById(R.id.scrollview_layout);
		LinearLayout scrollview_noscroll_layout = (LinearLayout) findViewById(R.id.scrollview_noscroll_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(layoutResID, null);
		if (!isScroll) {
			scrollview_layout.setVisibility(View.GONE);
			scrollview_noscroll_layout.setVisibility(View.VISIBLE);
			frameLayout = (FrameLayout) findViewById(R.id.app_frame_content_noscroll);
		} else {
			frameLayout = (FrameLayout) findViewById(R.id.app_frame_content);
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.addView(content, layoutParams);
	}

	/**
	 * 设置标题中间的自定义View
	 * 
	 * @param headercenter
	 */
	public void setTitleCenterView(View headercenter) {
		// The text title is hidden so the custom view takes its place. Each call adds one more
		// view to the centre layout.
		app_header_title_tv.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		title_center_layout=(LinearLayout) findViewById(R.id.title_center_layout);
		title_center_layout.setVisibility(View.VISIBLE);
		title_center_layout.addView(headercenter, layoutParams);
	}

	/**
	 * 设置标题item 的显示文本
	 * @param title
	 */
	protected void _setTitle(String title) {
		app_header_title_tv.setText(title);
	}

	/**
	 * 左边返回部分 控件隐藏
	 */
	protected void _setLeftBackGone() {
		// INVISIBLE rather than GONE keeps the button's space in the header row.
		app_back_imagebtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 左边返回部分 点击事件
	 */
	protected void _setLeftBackListener(View.OnClickListener listener) {
		app_back_imagebtn.setOnClickListener(listener);
	}

	/**
	 * 右边设置或其他图片按钮 控件隐藏
	 */
	protected void _setRightHomeGone() {
		app_back_home_imagebtn.setVisibility(View.INVISIBLE);
	}
	/**
	 * 右边设置或其他图片按钮 控件图片
	 */
	protected void _setRightHomeImage(int resid) {
		app_back_home_imagebtn.setImageResource(resid);
	}

	/**
	 * 右边设置或其他图片按钮 点击事件
	 */
	protected void _setRightHomeListener(View.OnClickListener listener) {
		app_back_home_imagebtn.setOnClickListener(listener);
	}
	
	/**
	 * 右边设置或其他 
	 */
	protected void _setRightHomeText(String text) {
		app_home_tv.setText(text);
	}
	
	/**
	 * 右边设置或其他 可见
	 */
	protected void _setRightHomeText() {
		// This no-argument overload only makes the text visible; set the text with the String
		// overload.
		app_home_tv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 右边设置或其他 文本 点击事件
	 */
	protected void _setRightHomeTextViewListener(View.OnClickListener listener) {
		app_home_tv.setOnClickListener(listener);
	}
	
	/**
	 * 头布局消失
	 */
	protected void _setHeaderGone() {
		smartorder_app_header_layout.setVisibility(View.GONE);
	}

	public class BarClickLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	}

	/*
	 * 获取屏幕宽度
	 */
	public int _getScreenWidth() {
		WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		/** 获取宽度 */
		return display.getWidth();
	}

	/**
	 * 加载fragment
	 * 
	 * @param fragment
	 * @param id
	 * @param params
	 */
	public void loadFragment(final BackHandledFragment fragment, int id,
			Bundle params) {
		// Arguments are set only when params is given; with null, the fragment keeps any arguments
		// it already has.
		if (params != null) {
			fragment.setArguments(params);
		}
		FragmentManager fgmanager = getSupportFragmentManager();
		FragmentTransaction fTransaction = fgmanager.beginTransaction();
		// replace removes whatever fragment is in container id and tags the new one "other".
		// commitAllowingStateLoss lets this run even after the activity's state is saved, at the
		// cost that the change may be lost if the activity is later restored.
		fTransaction.replace(id, fragment, "other");
		fTransaction.commitAllowingStateLoss();
	}

	public void calculateScreenSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		Log.i("density", "density===>" + density);
	}

	/**
	 * 影藏键盘
	 */
	@Override
	protected void onPause() {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each check must pass, because with no focused view there is no window token to hide the
		// keyboard from.
		if (imm.isActive()
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onPause();
	}

	public void KeyBoardCancle() {
		// peekDecorView returns null if the window's decor view has not been created yet. In that
		// case there is no keyboard to hide and nothing is done.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

}
