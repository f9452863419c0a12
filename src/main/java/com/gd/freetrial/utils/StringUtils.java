package com.gd.freetrial.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 给文字加颜色，交给 Html.fromHtml 显示：makeHtmlStr("件", "#b4b4b4") gives
     * &lt;font color="#b4b4b4"&gt;件&lt;/font&gt;. The colour is passed with its "#".
     */
    public static String makeHtmlStr(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }
}
