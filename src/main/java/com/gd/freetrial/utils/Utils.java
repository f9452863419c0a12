/*
 * Static helpers: regex patterns for phone numbers and numeric codes, message-code constants, a
 * formatter that turns an AMap location fix into a multi-line readable report, and a lookup of the
 * app's version name. Both methods are static synchronized, so they share one class lock and never
 * run at the same time.
 */
package com.gd.freetrial.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;

import java.util.regex.Pattern;

public class Utils {

	// 手机号程序
	public static final Pattern pPhone = Pattern
			.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0,0-9]))\\d{8}$");

	// 验证码程序
	public static final Pattern pCode = Pattern.compile("[0-9]*");

	public static final int MSG_LOCATION_START = 202;
	public static final int MSG_LOCATION_STOP = 200;
	public static final int MSG_LOCATION_FINISH = 100;

	/**
	 * 根据定位结果返回定位信息的字符串
	 * 
	 * @param location
	 * @return
	 */
	public static synchronized String getLocationStr(AMapLocation location) {
		// A null fix yields null rather than an empty report, so callers must check before
		// displaying it.
		if (null == location) {
			return null;
		}
		// Each field is appended as one label-and-value line ending in a newline, so the result
		// can be shown as is in a text view.
		StringBuffer sb = new StringBuffer();
		// Success is decided only by the error code; on failure the report holds the code, message
		// and detail instead of coordinates.
		if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + location.getLocationType() + "\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + location.getProvider() + "\n");

			// The provider name is compared ignoring case with the platform's GPS provider
			// constant to choose which set of fields follows.
			if (location.getProvider().equalsIgnoreCase(
					android.location.LocationManager.GPS_PROVIDER)) {
				// 以下信息只有提供者是GPS时才会有
				sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
				sb.append("角    度    : " + location.getBearing() + "\n");
				// 获取当前提供定位服务的卫星个数
				sb.append("星    数    : "
						+ location.getSatellites() + "\n");
			} else {
				// 提供者是GPS时是没有以下信息的
				sb.append("国    家    : " + location.getCountry() + "\n");
				sb.append("省            : " + location.getProvince() + "\n");
				sb.append("市            : " + location.getCity() + "\n");
				sb.append("城市编码 : " + location.getCityCode() + "\n");
				sb.append("区            : " + location.getDistrict() + "\n");
				sb.append("区域 码   : " + location.getAdCode() + "\n");
				sb.append("地    址    : " + location.getAddress() + "\n");
				sb.append("兴趣点    : " + location.getPoiName() + "\n");
			}
		} else {
			// 定位失败
			sb.append("定位失败" + "\n");
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
			sb.append("错误描述:" + location.getLocationDetail() + "\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns the versionName from this app's own PackageInfo, or null if the lookup throws; flag
	 * 0 asks for no extra package details.
	 */
	public static synchronized String getVersion(Context context) {
		String version = null;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
