/*
 * Callbacks a scrollable view reports to: scroll position changes, touch down, and release or
 * cancel with a ScrollState.
 */
package com.gd.freetrial.test.common;

public interface ObservableScrollViewCallbacks {
	/**
	 * 页内滚动回调
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	/**
	 * 按下
	 */
	void onDownMotionEvent();

	/**
	 * 抬起
	 */
	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
