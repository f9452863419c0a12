package com.gd.freetrial.utils.imgage;

import android.content.Context;
import android.widget.ImageView;

import com.gd.freetrial.views.commons.KeyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载：经 Universal Image Loader 显示网络图片，用 KeyApplication.OPTIONS_LOADING 的占位图。
 * The options are read at each display, since KeyApplication builds them after creating this.
 */
public class ImageLoaderUtil {

    private static ImageLoaderUtil mInstance;

    private ImageLoaderUtil() {
    }

    /**
     * The loader itself is set up by KeyApplication, so the context is not kept.
     */
    public static ImageLoaderUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageLoaderUtil();
        }
        return mInstance;
    }

    public void displayImage(String url, ImageView imageView) {
        getImageLoader().displayImage(url, imageView, KeyApplication.OPTIONS_LOADING);
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
