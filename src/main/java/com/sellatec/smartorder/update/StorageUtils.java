/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.sellatec.smartorder.update;

import android.os.Environment;

/**
 * 存储卡工具类
 */
public class StorageUtils {

	/**
	 * 外部存储是否已挂载可用
	 */
	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
