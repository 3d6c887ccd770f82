/*
 * Sets up the Universal Image Loader singleton with default settings once per process start,
 * before any screen asks it to load images.
 */
package com.sellatec.smartorder;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：启动时初始化图片加载器（HomeAct 显示商户图片时要用）。
 */
public class SmartOrderApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
