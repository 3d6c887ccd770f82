/*
 * Collects a table booking through a dialog: name, phone, party size, booking and cancel times,
 * deposit, type and memo. The two time fields open a combined date and time picker through onClick
 * and dateTimePicKDialog. That picker writes a yyyy-MM-dd HH:mm:ss string into the field and
 * replaces a past moment with the current time. The OK button checks the required fields in a
 * fixed order and shows a toast for the first one that fails. Only when every check passes does it
 * dismiss the dialog and hand the collected strings to the onReverseDeskDialog callback given to
 * the constructor, using isValid for the time comparison.
 */
package com.sellatec.smartorder.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.bean.TableInfoBean;
import com.sellatec.smartorder.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 预订的dialog
 */
public class ReverseDeskDialog extends Dialog implements View.OnClickListener {

	private String desknoString;
	private String title = "";
	private Context mContext;
	private String tableId;
	private List<TableInfoBean> beans;
	private TextView reserve_time;
	private TextView cancel_time;
	/**
	 * These values go to the callback. Each starts empty and is set from its view only when the OK
	 * checks reach it, so an optional field left blank keeps whatever was stored before.
	 */
	private String str_reserve_time = "";
	private String str_cancel_time = "";
	private String str_reserve_custom_name = "";
	private String str_reserve_custom_phone = "";
	private String str_reserve_capacity = "";
	private String str_reserve_deposit = "";
	private String str_booking_type = "";
	private String str_reserve_memo = "";
	private EditText reserve_custom_name;
	private EditText reserve_custom_phone;
	private EditText reserve_capacity;
	private EditText reserve_deposit;
	private EditText booking_type;
	private EditText reserve_memo;

	/**
	 * Hides the soft keyboard from the focused view, if it has a window token, before closing, so
	 * the keyboard does not stay up after the dialog goes; both the cancel button and a successful
	 * OK close through here.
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

	/**
	 * The context must be an Activity because dateTimePicKDialog casts mContext to Activity to
	 * inflate the picker layout.
	 */
	public ReverseDeskDialog(Activity context, List<TableInfoBean> list, String title,
			String deskno, onReverseDeskDialog onclick) {
		super(context, R.style.desk_dialog);
		this.mContext = context;
		this.title = title;
		this.desknoString = deskno;
		this.onclick = onclick;
		this.beans = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_reverse_dialog);
		initView();
	}

	private void initView() {
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Window window = getWindow();
		// The dialog width is 80% of the display width, truncated to int; a 1080 px wide screen
		// gives 864 px.
		int width = (int) (m.getDefaultDisplay().getWidth() * 0.8);
		window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		TextView desk_no = (TextView) findViewById(R.id.desk_no);
		desk_no.setText(desknoString);

		TextView desk_dialog_cancel = (TextView) findViewById(R.id.desk_dialog_cancel);
		desk_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView desk_dialog_ok = (TextView) findViewById(R.id.desk_dialog_ok);
		desk_dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: name present, phone present, phone format, party size,
				// booking time, cancel time, cancel after booking. The first failing check shows
				// its toast and stops, and nothing reaches the callback. With no callback set, OK
				// does nothing at all.
				if (onclick != null) {
					// 姓名
					if (TextUtils.isEmpty(reserve_custom_name.getText())) {
						Toast.makeText(mContext, "姓名为必填项", Toast.LENGTH_SHORT)
								.show();
					} else {
						str_reserve_custom_name = reserve_custom_name
								.getText().toString();
						// 电话
						if (TextUtils.isEmpty(reserve_custom_phone.getText())) {
							Toast.makeText(mContext, "电话为必填项", Toast.LENGTH_SHORT)
									.show();
						} else {
							str_reserve_custom_phone = reserve_custom_phone
									.getText().toString();							
							if (StringUtils.isPhoneNumberValid(str_reserve_custom_phone)) {
								// 人数
						if (!reserve_capacity.getText().toString().equals("")) {
								str_reserve_capacity = reserve_capacity.getText()
										.toString();
								// 预定时间
								if (!reserve_time.getText().toString().equals(
										"")) {
									str_reserve_time = reserve_time.getText()
											.toString();
									// 取消时间
									if (!cancel_time.getText().toString()
											.equals("")) {
										str_cancel_time = cancel_time.getText()
												.toString();
										// 取消时间不可早于预订时间
										if (isValid(str_reserve_time,
												str_cancel_time)) {
											// 保证金
											if (!reserve_deposit.getText()
													.toString().equals("")) {
												str_reserve_deposit = reserve_deposit
														.getText().toString();
											}
											// 预定类型
											if (!booking_type.getText()
													.toString().equals("")) {
												str_booking_type = booking_type
														.getText().toString();
											}
											// 备注
											if (!reserve_memo.getText()
													.toString().equals("")) {
												str_reserve_memo = reserve_memo
														.getText().toString();
											}
											// The dialog closes first, then the callback receives
											// the eight strings; deposit, type and memo may be
											// empty.
											dismiss();
											onclick.onClickOk(
													str_reserve_custom_name,
													str_reserve_custom_phone,
													str_reserve_capacity,
													str_reserve_time,
													str_cancel_time,
													str_reserve_deposit,
													str_booking_type,
													str_reserve_memo);
										} else {
											Toast.makeText(mContext,
													"取消时间早于预约时间",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(mContext, "取消时间为必填项",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(mContext, "预定就餐时间为必填项",
											Toast.LENGTH_SHORT).show();
								}
						} else {
							Toast.makeText(mContext, "人数为必填项",
									Toast.LENGTH_SHORT).show();
						}	
							} else {
								Toast.makeText(mContext, "联系电话不符合格式",
										Toast.LENGTH_SHORT).show();	
							}
					
							
						}
					}
				}
			}
		});

		// 初始化变量
		reserve_custom_name = (EditText) findViewById(R.id.reserve_custom_name);
		// The views are looked up after the button listeners are attached; this works because the
		// listeners only read them on a click, after initView has finished.
		reserve_custom_phone = (EditText) findViewById(R.id.reserve_custom_phone);
		reserve_capacity = (EditText) findViewById(R.id.reserve_capacity);
		reserve_time = (TextView) findViewById(R.id.reserve_time);
		reserve_time.setOnClickListener(this);

		cancel_time = (TextView) findViewById(R.id.cancel_time);
		cancel_time.setOnClickListener(this);
		reserve_deposit = (EditText) findViewById(R.id.reserve_deposit);
		booking_type = (EditText) findViewById(R.id.booking_type);
		reserve_memo = (EditText) findViewById(R.id.reserve_memo);

	}

	public interface onReverseDeskDialog {
		void onClickOk(String custom_name, String custom_phone,
				String reserve_capacity, String reserve_time,
				String cancel_time, String reserve_deposit, String booking_type,
				String reserve_memo);
	}

	private onReverseDeskDialog onclick;

	/**
	 * Both time fields share this handler and pass the picker the TextView that should receive the
	 * result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reserve_time:
			dateTimePicKDialog(reserve_time);
			break;
		case R.id.cancel_time:
			dateTimePicKDialog(cancel_time);
			break;

		default:
			break;
		}
	}

	/**
	 * monthOfYear from the picker is zero-based, hence the +1, and the text has no zero padding,
	 * so month index 0, day 5 is written as -1-5 after the year.
	 */
	public void selectDate(final TextView curDateText) {
		DatePickerDialog mdatePicker = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						curDateText.setText(new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1))
								.append("-").append((dayOfMonth)));
					}
				}, 2014, 7, 2);
		mdatePicker.show();
	}

	/**
	 * Builds an AlertDialog around the inflated date and time pickers. The negative button clears
	 * the target field, which then fails the required-time check on OK.
	 */
	public void dateTimePicKDialog(final TextView inputDate) {

		LinearLayout dateTimeLayout = (LinearLayout) ((Activity) mContext)
				.getLayoutInflater().inflate(R.layout.datetime_dialog, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.timepicker);
		// The picker shows 12-hour mode, but getCurrentHour still returns 0 to 23, so the built
		// string is in 24-hour form as the HH pattern expects.
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {

			}
		});
		new AlertDialog.Builder(mContext)
				.setView(dateTimeLayout)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								StringBuffer sb = new StringBuffer();
								// Fields are appended without padding: month index 2, day 9 at
								// 14:05 gives -3-9 14:5:00 after the year, which the parse and
								// format below turn into -03-09 14:05:00.
								sb.append(datePicker.getYear())
										.append("-")
										.append(datePicker.getMonth() + 1)
										.append("-")
										.append(datePicker.getDayOfMonth())
										.append(" ")
										.append(timePicker.getCurrentHour())
										.append(":")
										.append(timePicker.getCurrentMinute())
										.append(":").append("00");
								String date = sb.toString();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// 已过去的时间改为当前时间
								if (!isEnable(date)) {
									date = sdf.format(new Date());
								} else {
									try {
										date = sdf.format(sdf.parse(date));
									} catch (ParseException e) {
										Log.e("dateTimePicKDialog",
												"dateTimePicKDialog==>时间转换失败");
									}
								}
								inputDate.setText(date);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								inputDate.setText("");

							}
						}).show();
	}

	/**
	 * Returns true only when both strings parse and startTime is strictly earlier than endTime; a
	 * parse failure is logged and gives false.
	 */
	public boolean isValid(String startTime, String endTime) {
		boolean isvalid = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1;
		try {
			date1 = sdf.parse(startTime);
			Date date2 = sdf.parse(endTime);
			if (date1.getTime() < date2.getTime()) {
				// 如果date1<date2,返回true
				isvalid = true;
				return isvalid;
			}
		} catch (ParseException e) {
			Log.e("isValid", "isValid==>时间转换失败");
		}
		return isvalid;
	}

	/**
	 * Returns false only for a parsable time earlier than the current clock; a parse failure is
	 * logged and counts as true.
	 */
	public boolean isEnable(String time) {
		long timeNow = System.currentTimeMillis();
		SimpleDateFormat sdfDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = sdfDateFormat.parse(time);
			if (date.getTime() < timeNow) {
				return false;
			}
		} catch (ParseException e) {
			Log.e("isEnable", "isEnable==>时间转换失败");
		}

		return true;
	}

}
