/*
 * Callback for a dialog's OK click, delivering one or two input strings.
 */
package com.sellatec.smartorder.interfaces;

public interface OpenDeskDialogClick {
	public void onClickOk(String inputno);
	public void onClickOk(String alumCode,String inputno);
}
