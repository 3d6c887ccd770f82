/*
 * Shows a message beside an image that swings back and forth while the dialog is open. The
 * constructor stores the text. onCreate inflates load_dialog, and initView sets the text, builds
 * two rotations that start each other when they end, and starts the first.
 */
package com.sellatec.smartorder.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sellatec_smartorder.R;

public class LoadingDialog extends Dialog {

	private Animation mClockwiseAnim,mAntiClockwiseAnim;
	private String infoString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_dialog);
		initView();
	}


	private void initView() {
		TextView info_loading=(TextView) findViewById(R.id.info_loading);
		// A null message keeps the layout's own text.
		if(infoString!=null)
			info_loading.setText(infoString);
		final ImageView load_backImage=(ImageView) findViewById(R.id.load_backimage);
		// Clears any animation already on the image before the swing starts.
		load_backImage.setAnimation(null);
		//设置绕自身中心的旋转，在0°与-240°之间来回转动
		mClockwiseAnim=new RotateAnimation(0,-240,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mAntiClockwiseAnim=new RotateAnimation(-240,0,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each end starts the opposite rotation, so the image keeps swinging from 0° to
				// -240° and back, one full cycle per second from two 500 ms halves. Fill-after
				// keeps each end angle, so the next rotation starts where the last stopped.
				if (animation == mClockwiseAnim) {
					load_backImage.startAnimation(mAntiClockwiseAnim);
				}
				if (animation == mAntiClockwiseAnim) {
					load_backImage.startAnimation(mClockwiseAnim);
				}
			}
		};

		// 设定插值器，加速插值
		mClockwiseAnim.setInterpolator(new AccelerateInterpolator());
		// 设定持续时间：0.5秒钟
		mClockwiseAnim.setDuration(500);
		// 设定动画结束后保持动画状态
		mClockwiseAnim.setFillEnabled(true);
		// 设定动画结束后不回到动画开始之前的状态
		mClockwiseAnim.setFillAfter(true);
		// 设置动画监听器
		mClockwiseAnim.setAnimationListener(animationListener);
		// 设定插值器，加速插值
		mAntiClockwiseAnim.setInterpolator(new AccelerateInterpolator());
		// 设定持续时间：0.5秒钟
		mAntiClockwiseAnim.setDuration(500);
		// 设定动画结束后不回到动画开始之前的状态
		mAntiClockwiseAnim.setFillAfter(true);
		// 设定动画结束后保持动画状态
		mAntiClockwiseAnim.setFillEnabled(true);
		// 设置动画监听器
		mAntiClockwiseAnim.setAnimationListener(animationListener);
		// 开启动画
		load_backImage.startAnimation(mClockwiseAnim);
	}


	public LoadingDialog(Context context,String info) {
		// The load_dialog style is applied here; the layout is set later in onCreate.
		super(context,R.style.load_dialog);
		infoString=info;
	}
}
