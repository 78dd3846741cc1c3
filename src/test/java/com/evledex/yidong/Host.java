package com.evledex.yidong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.yidong.audio.service.AudioService;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.audio.player.GsyAudioPlayer;
import com.evledex.yidong.download.DownloadManager;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.DbMananger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;
import stubserver.TestAccess;

/**
 * Plays the host's part for the tests and the launcher: the server stand-in on loopback, the
 * running task list, and the passing of time on the main looper while the network answers.
 */
public final class Host {
    public static StubServer server;

    private Host() {
    }

    /**
     * Starts the server stand-in on a free loopback port and points the app at it. Each test is a
     * fresh start of the app's process: the singletons a previous test's Application made are gone.
     */
    public static StubServer startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DbMananger.class, DownloadManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(GsyAudioPlayer.class, "gsyAudioPlayer", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        // the application's request manager holds the Glide it was made with, and that Glide a disk
        // cache in its first test's directory: a second cache there would clobber the new one's files
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        GsyAudioPlayer.mService = null;
        GSYVideoManager.releaseAllVideos();
        server = new StubServer();
        DataConstant.Net.APP_DOMAIN_ADDRESS = server.start(0);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Creates and starts AudioService as the system would for the app's startService, and answers
     * the app's bindService with the service's own binder.
     */
    public static AudioService audioService() {
        Context context = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().startCommand(0, 1).get();
        IBinder binder = service.onBind(new Intent(context, AudioService.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, AudioService.class), binder);
        return service;
    }

    /**
     * Signs a user in as the app's SMS sign-in would leave it: asks the server for a code, logs in
     * with it, and keeps the session and the user where the app keeps them.
     */
    public static void signIn(String phone) throws Exception {
        OkHttpClient client = new OkHttpClient();
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        String base = server.getBaseUrl();
        client.newCall(new Request.Builder().url(base + "app/sendSMS")
                .post(RequestBody.create(json, "{\"phone\":\"" + phone + "\",\"smsTemplateCode\":\"LOGIN\"}"))
                .build()).execute().close();
        String code = TestAccess.smsCode(server, phone);
        String session;
        try (Response login = client.newCall(new Request.Builder().url(base + "app/loginWithPhoneCode")
                .post(RequestBody.create(json, "{\"phone\":\"" + phone + "\",\"token\":\"" + code + "\"}"))
                .build()).execute()) {
            session = login.header(DataConstant.Net.KEY_SESSION);
        }
        String user;
        try (Response me = client.newCall(new Request.Builder().url(base + "app/me")
                .header(DataConstant.Net.KEY_SESSION, session).build()).execute()) {
            user = me.body().string();
        }
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        prefs.saveYiDongSession(session);
        prefs.saveUserInfo(user);
    }

    /**
     * The signed-in user (signIn) has bought the course: an album order as the course page's
     * purchase sheet places it, then marked paid on the billing side.
     */
    public static void buyCourse(String courseId) throws Exception {
        buy("{\"goodsType\":\"01\",\"goodsId\":\"" + courseId + "\",\"orderPayment\":\"01\","
                + "\"systemType\":\"01\",\"payType\":\"10\"}");
    }

    /** The signed-in user (signIn) has bought a month's membership (plan p30), marked paid on the billing side. */
    public static void buyVip() throws Exception {
        buy("{\"goodsType\":\"03\",\"configId\":\"p30\"}");
    }

    private static void buy(String body) throws Exception {
        String session = new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
        String orderId;
        try (Response order = new OkHttpClient().newCall(new Request.Builder()
                .url(server.getBaseUrl() + "app/order/addOrder").header(DataConstant.Net.KEY_SESSION, session)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .build()).execute()) {
            orderId = JsonParser.parseString(order.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("orderId").getAsString();
        }
        if (!TestAccess.markOrderPaid(server, orderId)) {
            throw new AssertionError("order " + orderId + " not paid");
        }
    }

    /** The device's network: Wi-Fi connected. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** The device's network: none. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper (and lets background threads answer) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run on in short steps, while the network answers, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            advance(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Advances the main looper's clock, letting network answers in as it goes. */
    public static void advance(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The running task list as the device would report it with this activity on top. */
    public static void onTop(Class<? extends Activity> activity) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context.getPackageName(), activity.getName());
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The intent the device's launcher starts the app with. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.evledex.yidong", MainActivity.class.getName());
    }

    /** Every text below the view that stands on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
