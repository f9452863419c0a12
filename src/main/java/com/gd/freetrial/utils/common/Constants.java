/*
 * Shared constants: IDs for the Weibo, WeChat and QQ SDKs, plus one static mutable list of
 * activities.
 */
package com.gd.freetrial.utils.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存常量
 *
 */
public class Constants {
	public static final String WB_APP_ID = "YOUR_WB_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/** 在list保存activity，统一管理，方便退出 */
	public static List<Activity> activityList = new ArrayList<Activity>();
}
