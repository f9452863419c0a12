/*
 * Reads this app's versionCode from the PackageManager.
 */
package com.gd.freetrial.views.activity.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class SAppUtil {

    /**
     * 本应用的 versionCode，取不到时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details; only the versionCode field is read.
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 is the fallback when the package lookup fails.
            return 0;
        }
    }
}
