/*
 * Receives a finished request's API method name and its raw response body.
 */
package com.sellatec.smartorder.http;

public interface HttpCallBack {	
	public void httpCallBack(String requestName,String result);

}
