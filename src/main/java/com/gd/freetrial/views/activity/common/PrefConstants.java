/*
 * Reads and writes int values in the app's default SharedPreferences.
 */
package com.gd.freetrial.views.activity.common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 应用的 SharedPreferences 读写；没有存过的键读出 0。
 */
public class PrefConstants {

    public static int getAppPrefInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putAppPrefInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
