/*
 * Fragments tell their host activity which one is showing. onCreate takes the activity as
 * BackHandledInterface, and each onStart reports the fragment itself, so the host can forward the
 * back key to whichever fragment started last.
 */
package com.sellatec.smartorder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellatec.smartorder.act.SmartOrderBaseAct;

/**
 * 可处理返回键的fragment基类。显示时把自己交给宿主activity（实现BackHandledInterface），
 * 宿主因此知道当前显示的是哪个fragment。
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * Set in onCreate, so onStart relies on onCreate having run; a host that does not implement
	 * the interface fails there with ClassCastException.
	 */
	protected BackHandledInterface mBackHandledInterface;

	/**
	 * 返回键被按下时调用
	 * 
	 * @return 已处理返回true，否则false
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 宿主activity须实现BackHandledInterface
		mBackHandledInterface = (BackHandledInterface) getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		// 告诉宿主当前显示的fragment
		mBackHandledInterface.setSelectedFragment(this);
	}

	/**
	 * 加载fragment，交给宿主SmartOrderBaseAct.loadFragment
	 * 
	 * @param fragment
	 * @param id 容器id
	 * @param bundle 参数
	 */
	public void loadFragment(BackHandledFragment fragment, int id, Bundle bundle) {
		((SmartOrderBaseAct) getActivity()).loadFragment(fragment, id, bundle);
	}

}
