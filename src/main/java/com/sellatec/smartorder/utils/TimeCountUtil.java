/*
 * A countdown timer that makes a verification-code TextView unclickable, with a seconds-left
 * label, on every tick. When time runs out it makes the view clickable again, with new text and
 * colours.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;

/**
 * 获取验证码倒计时
 */
public class TimeCountUtil extends CountDownTimer {
	
	private TextView send_verfication_code;
	private Context mContext;
	public TimeCountUtil(Context context,long millisInFuture, long countDownInterval, TextView tView) {
		super(millisInFuture, countDownInterval);
		send_verfication_code = tView;
		mContext=context;
	}
	
	@Override
	public void onFinish() {
		send_verfication_code.setText("重新获取验证码");
		send_verfication_code.setClickable(true);
		send_verfication_code.setBackgroundColor(mContext.getResources().getColor(R.color.home_lighter_gray_alph));
		send_verfication_code.setTextColor(mContext.getResources().getColor(R.color.login_input_gray));
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		send_verfication_code.setClickable(false);
		// Integer division rounds down, so 59999 ms left shows "59".
		send_verfication_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		send_verfication_code.setBackgroundColor(mContext.getResources().getColor(R.color.home_light_gray_alph));
		send_verfication_code.setTextColor(mContext.getResources().getColor(R.color.desk_dialog_blue));
	}
	
}
