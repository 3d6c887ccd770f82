/*
 * Screen that shows an update description, downloads an APK on request and hands the finished file
 * to the system installer. A click on the update button starts a DownloadAsyncTask, which reports
 * back through the DownloadCallback methods here: total size, file name, cumulative bytes and
 * completion. Progress and error display go through mHandler, so they run on the main thread. The
 * isCancel flag is shared with the task, which polls it through onCancel. The cancel button, the
 * back key and a successful install set RESULT_FIRST_USER and close the screen.
 */
package com.sellatec.smartorder.update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sellatec_smartorder.R;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.view.ShowMessageViewMenu;

import java.io.File;

public class AppUpdateAct extends Activity implements DownloadCallback {
	/** 当前activity的名字标识 */
	private String TAG = getClass().getName();
	/** 更新进度条 */
	private ProgressBar mPbProgress;
	private TextView mTvProgress;
	private TextView mTvSize;
	private Button mBtnCancel;
	private Button mBtnUpdate;
	/**
	 * Set by the cancel button, the back key or a lack of storage space; the running task stops
	 * reading once it sees it through onCancel.
	 */
	private boolean isCancel = false;
	/**
	 * Total bytes reported by the server; downloadSize below holds the bytes received so far, and
	 * both feed the UPDATE_PROGRESS display.
	 */
	private int fileSize = 0;
	private int downloadSize = 0;
	private int progress = 0;
	/** apk存放路径 */
	private static final String APK_ROOT_PATH = "/SellaTec/APK/";
	private String fileName = "";
	private static final int BYTES_PER_KB = 1024;
	/**
	 * Checked once at class load and reused for every start and retry.
	 */
	private static final boolean AVAILABLE = StorageUtils
			.externalMemoryAvailable();
	/**
	 * Message codes for mHandler: 1 to 3 show errors, and 4 refreshes the progress text and bar.
	 */
	public static final int SHOW_TOAST_ERROR_SDCARD_STATE = 1;
	public static final int SHOW_TOAST_ERROR_SDCARD_SIZE = 2;
	public static final int SHOW_TOAST_ERROR_SDCARD_UNKNOW = 3;
	public static final int UPDATE_PROGRESS = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		getApkRootPath();
	}

	private void setupViews() {
		setContentView(R.layout.app_update_act);
		/** 更新描述 */
		TextView tvContent = (TextView) findViewById(R.id.app_update_tv_content);
		// The description, the update_type and the download URL all come from the starting
		// intent's extras.
		tvContent.setText(getIntent().getStringExtra("content"));
		/** 更新进度条 */
		mPbProgress = (ProgressBar) findViewById(R.id.app_update_pb_progress);
		/** 更新进度 */
		mTvProgress = (TextView) findViewById(R.id.app_update_tv_progress);
		/** 更新大小 */
		mTvSize = (TextView) findViewById(R.id.app_update_tv_file_size);

		/* 取消 */
		mBtnCancel = (Button) findViewById(R.id.app_update_btn_cancel);
		/* 立即更新 */
		mBtnUpdate = (Button) findViewById(R.id.app_update_btn_update);
		// For update type "2" the cancel button is relabelled to exit, but its click behaviour
		// stays the same.
		if (getIntent().getStringExtra("update_type").equals("2")) {
			mBtnCancel.setText("退出");
		}
		/** 取消更新添加响应 */
		mBtnCancel.setOnClickListener(mBtnListener);
		/** 立即更新添加响应 */
		mBtnUpdate.setOnClickListener(mBtnListener);
	}

	/** 按钮响应逻辑 */
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.app_update_btn_update) {
				if (AVAILABLE) {
					String url = getIntent().getStringExtra("url");
					String path = getApkRootPath();
					if (url != null && !url.equals("")) {
						// Greying and disabling the button keeps a second click from starting a
						// parallel download.
						mBtnUpdate.setTextColor(Color.GRAY);
						mBtnUpdate.setClickable(false);
						// A fresh task is built because an AsyncTask instance can execute only
						// once; the path ends with '/', so the task appends the file name
						// directly.
						mDownloadAsyncTask = new DownloadAsyncTask(
								AppUpdateAct.this);
						mDownloadAsyncTask.execute(url, path);
						// Draws the progress line at once, before any size or bytes are reported.
						mHandler.sendEmptyMessage(UPDATE_PROGRESS);
					} else {
						// A missing or empty URL is reported with the same retry dialog as a
						// network failure.
						mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_UNKNOW);
					}
				} else {
					mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_STATE);
				}
			} else if (view.getId() == R.id.app_update_btn_cancel) {
				// If no download was started, this cancels the unstarted task created at field
				// initialization.
				isCancel = true;
				mDownloadAsyncTask.cancel(true);
				setResult(RESULT_FIRST_USER);
				finish();
			}

		}
	};

	/**
	 * Created on the main thread together with the activity, so messages sent from the task's
	 * background size callback are still handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_TOAST_ERROR_SDCARD_STATE) {
				Toast.makeText(AppUpdateAct.this, "没有找到SD卡，请检查SD卡是否正常！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == SHOW_TOAST_ERROR_SDCARD_SIZE) {
				Toast.makeText(AppUpdateAct.this, "SD卡空间不足，请清理之后再升级！",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == SHOW_TOAST_ERROR_SDCARD_UNKNOW) {

				// Offers a retry: the single-argument OK callback stops the old task and repeats
				// the update button's start logic.
				ShowMessageViewMenu dialog = new ShowMessageViewMenu(
						AppUpdateAct.this, "更新失败，请检查网络状态是否稳定！",
						new OpenDeskDialogClick() {
							@Override
							public void onClickOk(String inputno) {

								mDownloadAsyncTask.cancel(true);
								if (AVAILABLE) {
									String url = getIntent().getStringExtra(
											"url");
									String path = getApkRootPath();
									if (url != null && !url.equals("")) {
										mBtnUpdate.setTextColor(Color.GRAY);
										mBtnUpdate.setClickable(false);
										mDownloadAsyncTask = new DownloadAsyncTask(
												AppUpdateAct.this);
										mDownloadAsyncTask.execute(url, path);
										mHandler.sendEmptyMessage(UPDATE_PROGRESS);
									} else {
										mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_UNKNOW);
									}
								} else {
									mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_STATE);
								}
							}

							@Override
							public void onClickOk(String arg1, String arg2) {
							}
						});
				dialog.show();
			} else if (msg.what == UPDATE_PROGRESS) {
				float downloaded = downloadSize;
				float total = fileSize;
				// Example: 512,000 of 2,048,000 bytes gives 25% and "500KB/2000KB". While fileSize
				// is still 0, the division gives NaN and the int cast shows 0%.
				int currentProgress = (int) ((downloaded / total) * 100);
				mTvProgress.setText(currentProgress + "%");
				mTvSize.setText((int) (downloadSize / (float) BYTES_PER_KB) + "KB/"
						+ (int) (fileSize / (float) BYTES_PER_KB) + "KB");
				// The bar's maximum is the file size in bytes, so the raw byte count is the
				// position.
				mPbProgress.setProgress(downloadSize);
			}
		}

	};

	/** 获取APK存放的路径 */
	private static String getApkRootPath() {
		// Files go under the external storage root plus /SellaTec/APK/; installApk and the task
		// both rely on this same path.
		return Environment.getExternalStorageDirectory().getPath() + APK_ROOT_PATH;
	}

	/**
	 * Opens the package installer on the downloaded file and closes this screen; if the file is
	 * absent, nothing happens and the screen stays open.
	 */
	private void installApk() {
		File apkFile = new File(getApkRootPath() + fileName);
		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			startActivity(intent);
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}

	/**
	 * Initialized here so the cancel paths have a task object before any download starts; it is
	 * replaced on each start or retry.
	 */
	private DownloadAsyncTask mDownloadAsyncTask = new DownloadAsyncTask(this);

	@Override
	public void onDownloadPreare() {
	}

	@Override
	public void onChangeProgress(int len) {
		// len is the cumulative byte count from the task, not a chunk size.
		downloadSize = len;
		mHandler.sendEmptyMessage(UPDATE_PROGRESS);
	}

	@Override
	public void onCompleted(boolean isSuccess, String error) {
		// The error text is not shown; every reported failure opens the retry dialog.
		if (isSuccess) {
			installApk();
		} else {
			mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_UNKNOW);
		}
	}

	@Override
	public void onFileName(String fileName) {
		// Stored so installApk can find the file the task wrote under the same root path.
		this.fileName = fileName;
	}

	@Override
	public boolean onCancel() {
		// Polled by the task before each buffer read and again in onPostExecute.
		return isCancel;
	}

	@Override
	public void onDownloadFileSize(int totaSize) {
		// Called from the task's background thread before any bytes are written, to compare the
		// reported size with free space.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availaBlock = stat.getAvailableBlocks();
		// Free space is block size times available blocks. For example, 4,096-byte blocks with
		// 1,000 free give 4,096,000 bytes, so a 5,000,000-byte APK is refused and the task is
		// stopped.
		if (totaSize > blockSize * availaBlock) {
			mHandler.sendEmptyMessage(SHOW_TOAST_ERROR_SDCARD_SIZE);
			isCancel = true;
			mDownloadAsyncTask.cancel(true);
		} else {
			// The bar's range becomes the file size, so later setProgress calls can take byte
			// counts.
			mPbProgress.setMax(totaSize);
			this.fileSize = totaSize;
			mHandler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// Back acts like the cancel button: it stops the task, reports RESULT_FIRST_USER and
		// closes the screen; other keys get default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			isCancel = true;
			mDownloadAsyncTask.cancel(true);
			setResult(RESULT_FIRST_USER);
			finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
