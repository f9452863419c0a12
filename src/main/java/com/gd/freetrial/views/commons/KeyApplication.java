/*
 * An Application subclass that runs once at process start. It sets up the crash handler, the QQ,
 * WeChat and Weibo SDK clients, and Universal Image Loader, then exposes them through static
 * fields and the getInstance singleton. Adapters call displayImage on the instance, which
 * delegates to ImageLoaderUtil. OPTIONS_LOADING and OPTIONS_USER are shared display presets that
 * differ only in placeholder image. Every static field here stays null until onCreate runs, and
 * onLowMemory drops the image memory cache.
 */
package com.gd.freetrial.views.commons;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.CrashHandler;
import com.gd.freetrial.utils.imgage.ImageLoaderUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

public class KeyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static KeyApplication mInstance=null;
    private static Context context;
    public static DisplayImageOptions OPTIONS_USER = null;
    public static DisplayImageOptions OPTIONS_LOADING = null;
    public static Tencent mTencent;

    public static KeyApplication getInstance() {
        return mInstance;
    }
    public static IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    public void onCreate() {
        CrashHandler.getInstance().init(getApplicationContext());
        //初始化Tencent对象
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // The WeChat client is created and then registered under the same app id; the static api
        // field holds it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // 创建微博实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY");
        mInstance = this;
        imageLoaderUtil = ImageLoaderUtil.getInstance(this);
        context=this.getApplicationContext();
        // The disk cache lives in Images/ft under the app's own cache directory as resolved by
        // StorageUtils.
        File cacheDir = StorageUtils
                .getOwnCacheDirectory(this, "Images/ft");
        // Memory-cached images are limited to 200 by 200 pixels. Three loader threads at priority
        // 3 take tasks in first-in first-out order, and only one size of each image is kept in
        // memory. The sizes work out to 2 MiB (2 * 1024 * 1024 bytes) of memory cache and 20 MiB
        // with at most 50 files on disk. Downloads time out after 5 s to connect and 30 s to read.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(
                200, 200)
                // default = device screen dimensions 内存缓存文件的最大长宽
                .threadPoolSize(3)
                .threadPriority(3)// 设置线程的优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(20 * 1024 * 1024)
                .diskCacheFileCount(50) //SD卡可以缓存的文件数量
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())//用来生成唯一的图片名称
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000,
                                30 * 1000))// connectTimeout (5 s),
                // readTimeout (30 s)超时时间
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        // ImageLoader must be initialised before it can display images, so this happens inside
        // onCreate before any adapter runs.
        ImageLoader.getInstance().init(config);
        // Shows loading_bg while loading, for an empty URI and on failure. Images are cached in
        // memory and on disk, scaled down by whole-number factors and decoded as RGB_565 at 2
        // bytes per pixel. The view is reset before each load so a reused view does not show an
        // old image.
        OPTIONS_LOADING = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading_bg)
                .showImageForEmptyUri(R.mipmap.loading_bg)
                .showImageOnFail(R.mipmap.loading_bg).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)// RGB_565
                .delayBeforeLoading(0).resetViewBeforeLoading(true)// 防止图片错位
                .build();
        // Same settings as OPTIONS_LOADING, but the placeholder for loading, an empty URI and
        // failure is the user image.
        OPTIONS_USER = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.user)
                .showImageForEmptyUri(R.mipmap.user)
                .showImageOnFail(R.mipmap.user).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)// RGB_565
                .delayBeforeLoading(0).resetViewBeforeLoading(true)// 防止图片错位
                .build();
    }
   public static IWXAPI api ;

    /**
     * Set in onCreate; displayImage and onLowMemory both dereference it.
     */
    public ImageLoaderUtil imageLoaderUtil;

    /**
     * Loads imagePath into imgView through ImageLoaderUtil; adapters reach it through getInstance.
     */
    public void displayImage(String imagePath,ImageView imgView) {
        imageLoaderUtil.displayImage(imagePath, imgView);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears only the memory cache; the disk cache is kept, so images can be reloaded from
        // disk instead of downloaded again.
        imageLoaderUtil.getImageLoader().clearMemoryCache();
    }

}
