package com.sellatec.smartorder.update;

public interface DownloadCallback {
	/**
	 * 下载准备
	 */
	public void onDownloadPreare();

	/**
	 * 当前进度
	 * @param len
	 */
	public void onChangeProgress(int len);

	/**
	 * 下载完成的回调函数
	 */
	public void onCompleted(boolean isSuccess, String error);

	/**
	 * 文件名称
	 * @param fileName
	 */
	public void onFileName(String fileName);

	/**
	 * 是否取消
	 */
	public boolean onCancel();

	/**
	 * 文件大小
	 * @param fileSize
	 */
	public void onDownloadFileSize(int fileSize);
}
