/*
 * Declares one callback through which a host receives the currently selected BackHandledFragment.
 */
package com.sellatec.smartorder.fragment;

public interface BackHandledInterface {

	/**
	 * 主界面設置當前fragment到BaseFragmentActivity
	 * 
	 * @param selectedFragment
	 */
	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);

}
