/*
 * Shows reservations as swipeable pages in a ViewPager, one inflated dialog_reverse_info view per
 * ReserveInfoBean, with a row of dot images marking the current page. initView, run from onCreate,
 * fills each page's name, phone, time, table and capacity texts. It then builds one dot per page
 * and attaches a ViewPagerAdapter and a page listener that repaints the dots. The single button
 * closes the dialog, and dismiss hides the soft keyboard first.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.adapter.ViewPagerAdapter;
import com.sellatec.smartorder.bean.ReserveInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ShowReserveInfoDialog extends Dialog {

	private String desknoString;
	private String type = "";
	private Context mContext;
	/**
	 * The constructor replaces this list with the one passed in; its size sets how many pages and
	 * dots are built.
	 */
	private List<ReserveInfoBean> reserveInfo = new ArrayList<ReserveInfoBean>();
	private ViewPager reserve_info_viewpager;
	private List<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private ViewGroup viewPictures;
	private LinearLayout reserve_info_point;

	/**
	 * Hides the soft keyboard from the focused view, if it has a window token, before closing.
	 */
	public void dismiss() {
		InputMethodManager mimm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mimm.isActive() && getCurrentFocus() != null)
			if (getCurrentFocus().getWindowToken() != null) {
				mimm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		super.dismiss();
	}

	public ShowReserveInfoDialog(Activity context,
			List<ReserveInfoBean> reserveInfo) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.reserveInfo = reserveInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_reserve_info_dialog);
		initView();
	}

	private void initView() {
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		int width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		TextView booking_info_ok = (TextView) findViewById(R.id.booking_info_ok);
		booking_info_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// =========================start viewpager=====================
		reserve_info_viewpager = (ViewPager) findViewById(R.id.reserve_info_viewpager);
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		// Each reservation gets its own freshly inflated layout; an empty list gives no pages and
		// no dots.
		for (int i = 0; i < reserveInfo.size(); i++) {
			View view = inflater.inflate(R.layout.dialog_reverse_info, null);
			TextView reserve_name = (TextView) view
					.findViewById(R.id.reserve_name);
			TextView reserve_tel = (TextView) view
					.findViewById(R.id.reserve_tel);
			TextView reserve_time = (TextView) view
					.findViewById(R.id.reserve_time);
			TextView reserve_table_no = (TextView) view
					.findViewById(R.id.reserve_table_no);
			TextView reserve_capacity = (TextView) view
					.findViewById(R.id.reserve_capacity);
			reserve_name.setText(reserveInfo.get(i).getName());
			reserve_tel.setText(reserveInfo.get(i).getPhone());
			reserve_time.setText(reserveInfo.get(i).getReserve_time());
			reserve_table_no.setText(reserveInfo.get(i).getTable_name());
			reserve_capacity.setText(reserveInfo.get(i).getCapacity());
			pageViews.add(view);
		}

		// Point
		imageViews = new ImageView[pageViews.size()];
		reserve_info_point = (LinearLayout) findViewById(R.id.reserve_info_point);
		for (int i = 0; i < imageViews.length; i++) {
			imageView = new ImageView(mContext);
			// Each dot is 20 by 20 pixels with 5 pixels of padding on its left and right.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			imageView.setPadding(5, 0, 5, 0);
			imageViews[i] = imageView;
			// The pager opens on page 0, so only the first dot starts as selected.
			if (i == 0) {
				imageViews[i].setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.slide_pot_selected));
			} else {
				imageViews[i].setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.slide_pot_unselected));
			}
			reserve_info_point.addView(imageViews[i]);
		}
		reserve_info_viewpager.setAdapter(new ViewPagerAdapter(pageViews));
		reserve_info_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// On each page change every dot is repainted: the dot at the selected position
				// gets the selected drawable and all others the unselected one. Moving to page 2
				// of 4 lights dot 2 and clears dots 0, 1 and 3.
				for (int i = 0; i < imageViews.length; i++) {
					if (i == position) {
						imageViews[i].setImageDrawable(mContext.getResources()
								.getDrawable(R.drawable.slide_pot_selected));
					} else {
						imageViews[i]
								.setImageDrawable(mContext
										.getResources()
										.getDrawable(
												R.drawable.slide_pot_unselected));
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// =====================end viewpager===========================

	}

}
