/*
 * Downloads one file over HTTP into a given directory in the background and reports to a
 * DownloadCallback. execute takes the URL and the target directory path. The worker thread reports
 * the content length and chosen file name, streams the body to disk while publishing cumulative
 * byte counts, and returns "success" or "fail". onPostExecute turns that result and the callback's
 * cancel flag into onCompleted, while a cancelled task instead disconnects its connection.
 */
package com.sellatec.smartorder.update;

import android.net.Proxy;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

	private DownloadCallback downCallBack;
	/**
	 * Kept in a field so onCancelled can disconnect it.
	 */
	private HttpURLConnection urlConn;

	public DownloadAsyncTask(DownloadCallback callBack) {
		this.downCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground.
		downCallBack.onDownloadPreare();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			String url = params[0];
			String apkPath = params[1];

			urlConn = getURLConnection(url);
			is = urlConn.getInputStream();
			// getContentLength gives -1 when the server sends no length, and the value is passed
			// on unchanged.
			int length = urlConn.getContentLength();
			downCallBack.onDownloadFileSize(length);
			String apkFileName = "";
			// Takes the name from Content-Disposition when present: attachment; filename="app.apk"
			// gives app.apk. Without a filename= part, hVs[1] throws and the download fails.
			if (urlConn.getHeaderField("Content-Disposition") != null
					&& !urlConn.getHeaderField("Content-Disposition").equals("")) {
				String headerV = urlConn.getHeaderField("Content-Disposition");
				String[] hVs = headerV.split("filename=");
				apkFileName = hVs[1].split(";")[0].replace("\"", "").trim();
			} else {
				// Otherwise the last URL segment is used: .../files/app.apk gives app.apk.
				apkFileName = url.substring(url.lastIndexOf("/") + 1);
			}
			// Strips any directory part so the file stays inside apkPath.
			apkFileName = baseName(apkFileName);
			downCallBack.onFileName(apkFileName);
			File dir = new File(apkPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (dir != null) {
				File file = new File(apkPath + apkFileName);
				// An older file with the same name is deleted so the new download starts empty.
				if (file.exists()) {
					file.delete();
				}
				if (file != null && !file.exists()) {
					file.createNewFile();
				}
			}
			fos = new FileOutputStream(apkPath + apkFileName);
			byte[] buffer = new byte[1024];

			int ch = 0;
			int count = 0;
			// The cancel flag is checked before every read, so a cancel stops the copy after at
			// most one more 1 KB chunk.
			while ((!downCallBack.onCancel())
					&& (ch = is.read(buffer)) != -1) {
				count += ch;
				// count is cumulative, and publishProgress hands it to onProgressUpdate on the UI
				// thread.
				publishProgress(count);
				fos.write(buffer, 0, ch);
			}
			fos.flush();
			return "success";
		} catch (Exception e) {
			Log.e("updatException", "更新出现异常");
			return "fail";
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A return inside finally replaces the earlier result, so a close failure turns
				// "success" into "fail".
				return "fail";
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		downCallBack.onChangeProgress(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		// A set cancel flag overrides the result and reports the download as cancelled.
		if (downCallBack.onCancel()) {
			downCallBack.onCompleted(false, "版本更新下载已取消。");
		} else {
			if ("success".equals(result)) {
				downCallBack.onCompleted(true, null);
			} else {
				downCallBack.onCompleted(false, "版本更新失败，请稍后重试。");
			}
		}
		super.onPostExecute(result);
	}
	@Override
	protected void onCancelled() {
		// After cancel(true), this runs instead of onPostExecute; disconnecting releases the
		// connection the worker was reading.
		if(urlConn!=null){
			urlConn.disconnect();
		}
		super.onCancelled();
	}
	private static String baseName(String name) throws IOException {
		// Cuts at the last / or \: ../dir/app.apk gives app.apk. An empty, "." or ".." result is
		// rejected.
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String n = name.substring(idx + 1);
		if (n.length() == 0 || n.equals(".") || n.equals("..")) {
			throw new IOException("invalid file name");
		}
		return n;
	}

	/**
	 * 网络请求
	 */
	private HttpURLConnection getURLConnection(String url) throws Exception {
		HttpURLConnection connection = null;
		// Uses the system's default HTTP proxy when one is set, and a direct connection otherwise.
		if (Proxy.getDefaultHost() != null) {
			java.net.Proxy p = new java.net.Proxy(
					java.net.Proxy.Type.HTTP,
					new InetSocketAddress(Proxy.getDefaultHost(), Proxy
							.getDefaultPort()));
			connection = (HttpURLConnection) new URL(url)
					.openConnection(p);
		} else {
			connection = (HttpURLConnection) new URL(url)
					.openConnection();
		}
		return connection;
	}
}
