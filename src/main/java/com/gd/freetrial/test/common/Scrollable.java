package com.gd.freetrial.test.common;

import android.view.ViewGroup;

/**
 * 可滚动的
 */
public interface Scrollable {

	/**
	 * 获得y拖动距离
	 */
	int getCurrentScrollY();

	/**
	 * 滚动到
	 */
	void scrollVerticallyTo(int scrollY);

	/**
	 * 设置scrollViewCallBack
	 */
	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	/**
	 * 设置TouchInterceptionViewGroup
	 */
	void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}
