/*
 * Static helpers shared by all callers: a short toast, a single result dialog held in a static
 * field between showResultDialog and dismissDialog, and PNG encoding of a bitmap.
 */
package com.gd.freetrial.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * QQ、微信分享页用的小工具：提示、结果对话框、图片转字节。
 */
public class Util {

    /** showResultDialog 打开的对话框，dismissDialog 关掉它 */
    private static Dialog mDialog;

    public static void toastMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showResultDialog(Context context, String msg, String title) {
        // Each call replaces the stored reference, so after two calls dismissDialog closes only
        // the second dialog.
        mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton("知道了", null).create();
        mDialog.show();
    }

    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a second call to dismissDialog does
        // nothing.
        mDialog = null;
    }

    /**
     * 压成 PNG 字节（微信缩略图），needRecycle 为 true 时回收原图
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compressing; the caller must not draw bmp again when needRecycle
            // is true.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
