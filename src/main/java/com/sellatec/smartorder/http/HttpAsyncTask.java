/*
 * Runs one API POST off the main thread and turns the reply into either a callback or an on-screen
 * message. doInBackground sends the request through GlbsNet and publishes a progress value, so
 * onProgressUpdate shows the loading dialog shared through GlbsProp.dialog. onPostExecute closes
 * that dialog again with an empty progress call, hands success bodies to the HttpCallBack, and
 * shows a ResultMessageDialog for errors. The shared GlbsProp.InitLoad state decides whether this
 * task may open or close the dialog, and the error path resets it to 0.
 */
package com.sellatec.smartorder.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.sellatec.smartorder.act.LoginAct;
import com.sellatec.smartorder.interfaces.OpenDeskDialogClick;
import com.sellatec.smartorder.utils.ActUtil;
import com.sellatec.smartorder.utils.Constantparams;
import com.sellatec.smartorder.utils.ConvertStringJson;
import com.sellatec.smartorder.utils.GlbsProp;
import com.sellatec.smartorder.view.LoadingDialog;
import com.sellatec.smartorder.view.ResultMessageDialog;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;

public class HttpAsyncTask extends AsyncTask<Object, String, String[]> {
	
	private Context mContext;  
	private HttpCallBack mCallBack;
	/**
	 * Read once when the task is built, so a task that finds a dialog already open reuses it
	 * instead of stacking a second one.
	 */
	private LoadingDialog loadDialog = GlbsProp.dialog;
	private ResultMessageDialog dialog;
	private String requestName;
	private String loadingInfo = "";
	
	public HttpAsyncTask(Context context,HttpCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    } 

    @SuppressWarnings("unchecked")
	@Override
	protected String[] doInBackground(Object... params) {
        // Waits 200 ms before publishing progress; an interrupt only restores the thread's flag,
        // and the request is still sent.
        try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			Log.e("doInBackground", "doInBackground:线程终止"); 
			Thread.currentThread().interrupt();
		}
        // Any non-empty progress value opens the dialog; the text itself is ignored, because
        // onProgressUpdate builds its own message.
        publishProgress("正在努力加载中·····");
        // The API method name; onPostExecute routes results by it.
        requestName = (String) params[1];
        // params must be {URL, method name, HashMap of form fields} in that order, as
        // requestSmartOrder passes them; a third element of another Map type throws
        // ClassCastException. The body is wrapped as a one-element array, and onPostExecute parses
        // result[0].
        return new String[] {GlbsNet.doPost(mContext,new HttpPost(), (String) params[0], (HashMap<String, String>) params[2])};
        
        
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only InitLoad states 0, 1 and 4 touch the dialog; with 2 or 3 both opening and closing
        // are skipped and the dialog is left as it is.
        if (GlbsProp.InitLoad == 4 || GlbsProp.InitLoad == 0 || GlbsProp.InitLoad == 1){
        	super.onProgressUpdate(values);
            try {
            	// Inside the gate, only state 4 gets the initialising text; for states 0 and 1 the
            	// dialog message is empty.
            	if(GlbsProp.InitLoad > 1){
       			 loadingInfo="开始为您初始化数据...";}
       		 else{loadingInfo = "";}
                // 有进度内容时显示加载框，空进度时关闭加载框
                if (values != null && values.length != 0) { 
                // A new dialog is published to GlbsProp.dialog so that later tasks and closing
                // calls find it.
                if(loadDialog == null){
               	 loadDialog = GlbsProp.getProgressDialog(mContext, loadingInfo);
               	 GlbsProp.dialog = loadDialog;
               	
               	 loadDialog.show(); 
                }
                }
                else if (loadDialog != null) {
               	 // For every state that passes the gate (0, 1, 4) this test is true, so an empty
               	 // update dismisses the dialog and resets InitLoad to 0.
               	 if(GlbsProp.InitLoad<=2 || GlbsProp.InitLoad == 4){
               	 loadDialog.dismiss();
               	 GlbsProp.dialog = null;
               	 //初始化标签为0.
               	 GlbsProp.InitLoad = 0;
               	 }
               	
                }
            } catch (Exception e) {
				LogUtil.ePrint(e);
            }
        }
        
    }
    @Override
	protected void onCancelled() {
		// Clearing the global makes the next task create a fresh dialog rather than reuse the
		// dismissed one.
		if (loadDialog != null) {
			loadDialog.dismiss();
			GlbsProp.dialog = null;
		}
		super.onCancelled();
	}

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
	   	          
     	// Ordinary requests close the dialog before the result is handled; in states 2 to 4 it
     	// stays open unless the error branch below resets the state.
     	if(GlbsProp.InitLoad==0 || GlbsProp.InitLoad==1){
        		 publishProgress(); 
     	}
     	String return_code = ConvertStringJson.getJSONCode(result[0]);
        if ("0".equals(return_code)) {
            mCallBack.httpCallBack(requestName, result[0]);
        } else if (return_code.equals("-232000") && requestName.equals(Constantparams.method_order_view)) {
        	mCallBack.httpCallBack(requestName, result[0]);
        } else {
        	
        	// An error ends the download chain: close the shared dialog as its last step would.
        	if (GlbsProp.InitLoad > 1) {
        		GlbsProp.InitLoad = 0;
        		publishProgress();
        	}
	        	for (int i = 0; i < result.length; i++) {
	               Log.e("result", "resultUnCon" + result[i]);
	
	        	}
        	String resultMessage = "";            
        	//如果返回值中返回错误代码为“-112004”或者"-240016"或者"-232030"时，需要重新登录
			if (return_code.equals("-112004") || return_code.equals("-240016") 
					|| return_code.equals("-232030")) {
        		
            	resultMessage = ConvertStringJson.getResultMessage(result[0]);
            	Log.i("112004", return_code);
            	// mContext must be an Activity here, because confirming the dialog casts it to
            	// open LoginAct with "Relogin".
            	dialog = new ResultMessageDialog(mContext, resultMessage,new OpenDeskDialogClick(){
					@Override
					public void onClickOk(String inputno) {
						//重新登录. 
						ActUtil.fromAct((Activity) mContext, LoginAct.class,"Relogin");
                    }
					@Override
					public void onClickOk(String name, String clsname) {
						
                    }
            	});
				dialog.show();
				// Returning skips the generic error dialog, so only the relogin prompt appears.
				return;
            }
        		// Message precedence: the server's message comes first. The offline text replaces
        		// it when checkNetState returns 0. If it is still empty, the raw body is used. Any
        		// result containing "Html" becomes the server-failure text. For example, an empty
        		// body while offline yields the offline text.
        		resultMessage = ConvertStringJson.getResultMessage(result[0]);

            //检查当前网络是否可用
            if (checkNetState() == 0)
                resultMessage = "当前网络不可用";

            if ("".equals(resultMessage) && !result[0].equals("")) {
                resultMessage = result[0];
            }
            if(resultMessage.contains("Html")){
            	resultMessage = "服务器崩溃，请稍后重试";
            }
            Log.e("resultMessage", "resultMessage: " + resultMessage);
            dialog = new ResultMessageDialog(mContext, resultMessage);
            dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    /***
	 * 获取当前网络情况
	 * 
	 * @return 网络状态
	 */
	// 0是非连接状态，1是wifi状态，2是移动状态，3是其他状态。
	public int checkNetState() {
		// Stays 0 when there is no ConnectivityManager, no active network, or an active network
		// that is not available; any type other than mobile or Wi-Fi maps to 3.
		int state = 0;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 判断网络是否已连接
		if (conManager != null) {
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null){
				// 已经连接上网络
				if (network.isAvailable()) {
					switch (network.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						state = 2;
						break;
					case ConnectivityManager.TYPE_WIFI:
						state = 1;
						break;
					default:
						state = 3;
						break;
					}
				}

			}

		}
		return state;
	}

    
}
