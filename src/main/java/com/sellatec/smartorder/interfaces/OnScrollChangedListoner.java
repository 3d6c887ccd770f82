/*
 * Single-method callback that hands an arbitrary item over when scrolling changes.
 */
package com.sellatec.smartorder.interfaces;

public interface OnScrollChangedListoner {
	public void onScrollChanged(Object item);
}
