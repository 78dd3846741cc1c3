/*
 * Static helpers for network checks, click debouncing, package version lookup, top-activity
 * checks, formatting of prices and durations, and Glide image loading. Two loaders fetch a bitmap
 * with a blocking Glide call on an RxJava IO thread and hand it to an OnLoadImageComplete callback
 * on the main thread. The other loader writes straight into an ImageView through a Glide target.
 * The only shared state is the last-click timestamp that isFastDoubleClick reads and updates.
 */
package com.evledex.yidong.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.other.GlideRoundTransform;
import com.zhy.autolayout.utils.AutoUtils;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Formatter;

public class FunctionUtils {

    // 检查网络状态
    public static boolean checkNetworkInfo() {
        // Starts false, so a null ConnectivityManager, no active network or any exception all
        // report no network.
        boolean bExistNet = false;
        try {
            try {
                // 获得网络连接服务
                ConnectivityManager cm = (ConnectivityManager) MyApplication.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {

                    NetworkInfo info = cm.getActiveNetworkInfo();

                    // All three must hold; an active network that is still connecting reports
                    // false.
                    if (info != null && info.isAvailable() && info.isConnected()) {

                        bExistNet = true;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bExistNet = false;
            }
        } catch (Throwable e) {
        }
        return bExistNet;
    }

    /**
     * 点击间隔500毫秒检测，用来处理快速多次点击处理,默认500毫秒
     *
     * @return
     */
    private static long lastClickTime;

    /**
     * lastClickTime starts at 0, so the first call always returns false; the timestamp is shared
     * by every caller in the process.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: accepted click at 1000 ms, next at 1300 ms gives 300 and returns true; a
        // difference of 0 or less counts as a fresh click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        // Updated only on accepted clicks, so after an accepted click at 1000, clicks at 1300 and
        // 1450 are rejected and one at 1600 is accepted.
        lastClickTime = time;
        return false;
    }

    /**
     * Unlike checkNetworkInfo, this looks at every network the system reports and returns true
     * when any one of them is CONNECTED, not only the active one.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /***
     * 判断是不是wifi环境
     *
     * @return
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Mobile data or no active network both give false.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前应用版本
     *
     * @param mContext
     * @return
     */
    public static String getVersionName(Context mContext) {
        // Returns an empty string when the package lookup fails.
        String versionName = "";
        try {

            // ---get the package info---
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            Log.d("getVersionName---", e.toString());
        }

        return versionName;
    }

    /**
     * 获取当前应用版本
     *
     * @param mContext
     * @return
     */
    public static Integer versionCode(Context mContext) {
        // Returns 0 when the package lookup fails.
        Integer versionCode = 0;
        try {

            // ---get the package info---
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            Log.d("getVersionName---", e.toString());
        }

        return versionCode;
    }

    /**
     * 检测当前activity 名字
     *
     * @param context
     * @param curClass
     * @return
     */
    public static boolean isTopActivity(Context context, String curClass) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the first task that getRunningTasks(1) returns.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String clsName = cn.getClassName();
        // Substring match: curClass "Main" also matches "MainActivity" or "com.app.MainActivityB".
        if (clsName.contains(curClass)) {
            isTop = true;
        }

        return isTop;
    }

    /**
     * 检测app当前状态
     *
     * @param context
     * @param curClass
     * @return true-前台 false后台
     */
    public static boolean isTopApp(Context context, String curClass) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Same test as isTopActivity: true when the top activity's class name contains curClass.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String clsName = cn.getClassName();
        if (clsName.contains(curClass)) {
            isTop = true;
        }

        return isTop;
    }

    /**
     * 格式化价格保留两位小数
     *
     * @param price
     * @return
     */
    public static String formatPrice(Double price) {
        String result = "";
        try {
            // Example: 3.5 becomes "3.50" and 12.0 becomes "12.00".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位，会以0补足
            // A null price makes format throw; the catch then leaves the empty string as the
            // result.
            result = decimalFormat.format(price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 构造[免费XXX分钟体验课]
     *
     * @param time
     * @return
     */
    public static String formatFreeTime(String time) {
        // parseInt throws on null or non-numeric text, and nothing here catches it.
        int freeTime = Integer.parseInt(time);
        if (freeTime > 0)
        {
            // Integer division drops leftover seconds: "125" gives "2分", "45" gives "45秒", and "0"
            // or a negative value gives "0分".
            if(freeTime/60 > 0)
                return freeTime / 60 + "分";
            else
                return freeTime + "秒";
        }
        else
            return "0分";
    }

    /**
     * 构造[免费XXX分钟体验课]
     *
     * @param time
     * @return
     */
    public static String formatFreeTime(int time) {
        // Same rule with the longer unit words: 600 gives "10分钟" and 30 gives "30秒钟".
        int freeTime = time;
        if (freeTime > 0)
        {
            if(freeTime/60 > 0)
                return freeTime / 60 + "分钟";
            else
                return freeTime + "秒钟";
        }
        else
            return "0分钟";
    }



    /**
     * The argument is treated as whole seconds: 3725 gives "1:02:05" and 125 gives "02:05"; hours
     * never wrap, so 90000 gives "25:00:00".
     */
    public static String stringForTime(long timeMs) {
        Formatter mFormatter = new Formatter();

        long totalSeconds = timeMs ;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours   = totalSeconds / 3600;

        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();

    }

    public static void useGlideLoadImage(final Context context, final ImageView imageView, final String url ){

        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null or recycled bitmap is ignored, leaving the placeholder or the earlier
                // image in place.
                if (resource != null && !resource.isRecycled()) {
                    imageView.setImageBitmap(resource);
                    // The tag is set only after a successful load, so it names the url whose
                    // bitmap the view now shows.
                    imageView.setTag(url);
                }
            }

        };

        // Caches the original download on disk, and shows the avatar placeholder both while
        // loading and on failure.
        Glide.with(context).load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.icon_avatar_placeholder)
                .error(R.drawable.icon_avatar_placeholder)
                .into(simpleTarget);

    }

    /**
     * 使用glide、rxjava 方式加载图片
     */
    public static void userGlideAndRxjavaLoadImage(Context context, String url, OnLoadImageComplete callback){
        // generate runs the generator once for the single subscriber; because it emits one bitmap
        // and then completes, the blocking get() runs on the IO thread and the result arrives on
        // the main thread.
        Observable
                .generate(new Consumer<Emitter<Bitmap>>() {
                    @Override
                    public void accept(Emitter<Bitmap> emitter) throws Exception {
                        // The bitmap is requested as a square of this width.
                        int width = AutoUtils.getPercentWidthSizeBigger(420);
                        Bitmap bitmap = Glide.with(context)
                                .load(url)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.icon_avatar_placeholder)
                                .error(R.drawable.icon_avatar_placeholder)
                                .into(width, width)
                                .get();
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if(bitmap != null && !bitmap.isRecycled() && callback != null){
                            callback.onLoadImageComplete(url, bitmap);
                        }
                    }

                    // Load failures are dropped here, so the callback is never called for them.
                    @Override public void onError(Throwable e) { }

                    @Override public void onComplete() { }

                });


    }


    /**
     * 使用glide、rxjava 方式加载圆角图片
     */
    public static void userGlideAndRxjavaLoadRoundImage(final Context context, final String url, final OnLoadImageComplete callback){

        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null && !resource.isRecycled()) {
                    callback.onLoadImageComplete(url, resource);
                }
            }

        };

        Observable
                .generate(new Consumer<Emitter<Bitmap>>() {
                    @Override
                    public void accept(Emitter<Bitmap> emitter) throws Exception {
                        // Converts 72 dp to pixels for a square target; at density 2.0 this is 144
                        // by 144.
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72 , context.getResources().getDisplayMetrics());
                        // Center-crops and then rounds the corners; DiskCacheStrategy.ALL keeps
                        // both the source and the transformed result on disk.
                        GlideDrawable drawable = Glide.with(context)
                                .load(url)
                                .transform(new CenterCrop(context),
                                        new GlideRoundTransform(context))
                                .diskCacheStrategy(DiskCacheStrategy .ALL)
                                .crossFade()
                                .into(width, width)
                                .get();

                        // The result is cast to a bitmap drawable to get at its Bitmap; an
                        // exception here or from get() ends the stream.
                        GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) drawable;
                        Bitmap bitmap = glideBitmapDrawable.getBitmap();
                        emitter.onNext(bitmap);
                        emitter.onComplete();
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bitmap) -> {

                    // Runs on the main thread; errors go to the empty second lambda, so failures
                    // give no callback.
                    if(bitmap != null && !bitmap.isRecycled() && callback != null){
                        callback.onLoadImageComplete(url, bitmap);
                    }

                    }, (throwable) -> { });

    }

    /**
     * Called on the main thread by both RxJava loaders with the requested url and the loaded
     * bitmap.
     */
    public interface OnLoadImageComplete{
        void onLoadImageComplete(String url, Bitmap bitmap);
    }

}
