/*
 * Drives orders from the purchase sheet or the order confirmation screen into MovePayActivity
 * against the test server. orders() reads the user's order list straight from the server with the
 * saved session. payStatusOf() pulls PAY_STATUS out of the pay page's HTML, and pageCalls()
 * invokes the "$App" bridge by reflection, as the page script would. link() asks the pay screen's
 * WebViewClient whether it takes a URL. The tests cover an unpaid order that keeps a lesson
 * locked, paid video and audio courses that set AppUtils.PLAYER_TYPE and reload once the course
 * page resumes, payment-app links with and without the apps installed, and the two result pages.
 */
package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.my.MyUnBuyVipActivity;
import com.evledex.yidong.audio.activity.AudioProductActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.other.SerializableMap;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.TestAccess;

@RunWith(RobolectricTestRunner.class)
public class MovePayActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.wifi();
        Host.audioService();
        // The static is reset here too, so a value left by an earlier test in the same JVM cannot
        // leak into this one.
        AppUtils.PLAYER_TYPE = -1;
    }

    @After
    public void tearDown() {
        Host.stopServer();
        AppUtils.PLAYER_TYPE = -1; // the pay screen's signal lives in a static, past this test's "process"
    }

    private static JSONArray orders(String state) throws Exception {
        // The session saved at sign-in is sent as the KEY_SESSION header. The query asks for the
        // first ten orders in the given state, and the tests use "02" for unpaid.
        String session = new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
        Request request = new Request.Builder().header(DataConstant.Net.KEY_SESSION, session)
                .url(Host.server.getBaseUrl() + "app/order/getMyOrder?orderState=" + state + "&pageNum=1&pageSize=10").build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            // The list sits under data.responseList. A missing key throws a JSONException and
            // fails the test.
            return new JSONObject(r.body().string()).getJSONObject("data").getJSONArray("responseList");
        }
    }

    /** What the pay page's "完成" button hands to $App.payStatus. */
    public static String payStatusOf(String payUrl) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(payUrl).build()).execute()) {
            // The pattern takes exactly one digit in quotes. If the page lacks it, find() is false
            // and the assertion fails before group(1) is read.
            Matcher m = Pattern.compile("var PAY_STATUS = \"(\\d)\"").matcher(r.body().string());
            assertTrue(m.find());
            return m.group(1);
        }
    }

    /** The pay page's script calls the bridge the pay screen registered as "$App". */
    public static void pageCalls(MovePayActivity pay, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) pay.findViewById(R.id.move_pay_webview)).getJavascriptInterface("$App");
        // Every argument is a String, so the method is looked up with that many String parameters.
        // For example, "payStatus", "0" finds payStatus(String), and "closePage" with no arguments
        // finds closePage().
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        // setAccessible lets the invoke go through even when the bridge's class itself is not
        // public.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** The pay screen the app asked for, started as the system would; returns it with the page it loaded. */
    private static MovePayActivity payScreen(Intent intent) {
        // The target is checked before the build, so a wrong screen fails with a clear message
        // instead of starting the wrong activity.
        assertEquals(MovePayActivity.class.getName(), intent.getComponent().getClassName());
        Host.onTop(MovePayActivity.class);
        return Robolectric.buildActivity(MovePayActivity.class, intent).setup().get();
    }

    private static String loaded(MovePayActivity pay) {
        return shadowOf((WebView) pay.findViewById(R.id.move_pay_webview)).getLastLoadedUrl();
    }

    private static View lessonRow(ProductDetailActivity page, int position) {
        // The lesson list lives in the coursePage fragment's view. Scrolling and then advancing
        // makes the holder bound; otherwise findViewHolderForAdapterPosition returns null.
        RecyclerView list = page.coursePage.getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        Host.advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "立即支付" on the purchase sheet: the screen the app asks for next. */
    private static Intent payOnSheet(ProductDetailActivity page) {
        page.rootview.findViewById(R.id.purchase).performClick();
        // peek leaves the intent queued, so the get below still returns it.
        Host.waitFor("next screen asked for", () -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void courseOrderUnpaidKeepsLessonLockedPaidUnlocksItAfterReload() throws Exception {
        Host.onTop(ProductDetailActivity.class);
        TransEntity entity = new TransEntity();
        entity.courseId = "102";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("EXTRA_LESSONDETAIL", entity);
        ActivityController<ProductDetailActivity> course = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity page = course.get();
        // The page is ready for the sheet once its first lesson is set up.
        Host.until("lesson 0 set up", () -> page.getCurPlayLesson() != null);
        Host.advance(500);

        // the whole-course sheet; a guest paying is sent to sign in
        page.findViewById(R.id.purchase_tv).performClick();
        Host.advance(500);
        List<String> sheet = Host.texts(page.rootview);
        assertTrue(sheet.toString(), sheet.containsAll(List.of("全套购买", "《红楼梦》人物谈", "全套", "29.9元")));
        // Paying as a guest starts PubWebViewActivity instead of the pay screen.
        assertEquals(PubWebViewActivity.class.getName(), payOnSheet(page).getComponent().getClassName());

        // signed in, the course is ordered; the pay page answers unpaid and the VIP page follows
        Host.signIn("13800000041");
        Intent next = payOnSheet(page);
        // The course page is paused while the pay screen is in front. Its resume below is where it
        // reacts to the pay result.
        course.pause();
        // Exactly one unpaid order is expected, for course 102 with goodsType "01".
        JSONArray unpaid = orders("02");
        assertEquals(1, unpaid.length());
        assertEquals("102", unpaid.getJSONObject(0).getString("goodsId"));
        assertEquals("01", unpaid.getJSONObject(0).getString("goodsType"));
        MovePayActivity pay = payScreen(next);
        // startsWith allows further query parameters after orderId. The confirmed-order test
        // checks the whole URL instead.
        assertTrue(loaded(pay).startsWith(Host.server.getBaseUrl() + "pay/index.html?orderId=" + unpaid.getJSONObject(0).getString("orderId")));
        assertEquals("1", payStatusOf(loaded(pay)));
        // An unpaid status of "1" starts MyUnBuyVipActivity and finishes the pay screen.
        pageCalls(pay, "payStatus", "1");
        assertEquals(MyUnBuyVipActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        course.resume();
        Host.advance(500);
        lessonRow(page, 2).findViewById(R.id.item_layout).performClick();
        // Row 2 stays locked because the order is unpaid.
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());

        // ordered again and paid on the billing side: the page reports paid and the course reloads unlocked
        Intent again = payOnSheet(page);
        course.pause();
        pay = payScreen(again);
        // The order id is read from the loaded URL, because this second order's id was never
        // fetched from the order list.
        String orderId = Uri.parse(loaded(pay)).getQueryParameter("orderId");
        // After markOrderPaid, the server's pay page reports PAY_STATUS "0".
        assertTrue(TestAccess.markOrderPaid(Host.server, orderId));
        assertEquals("0", payStatusOf(loaded(pay)));
        pageCalls(pay, "payStatus", "0");
        // A paid video course leaves PLAYER_TYPE at 1 for the course page to pick up.
        assertEquals(1, (int) AppUtils.PLAYER_TYPE);
        assertTrue(pay.isFinishing());
        course.resume();
        // The course page's resume sets PLAYER_TYPE back to -1 before the reload is awaited.
        assertEquals(-1, (int) AppUtils.PLAYER_TYPE);
        Host.until("reloaded", () -> page.initProductDetailBean != null && "01".equals(page.initProductDetailBean.data.isPay));
        Host.advance(500);
        lessonRow(page, 2).findViewById(R.id.item_layout).performClick();
        // Once the course is bought, the same row-2 click that was refused before now makes lesson
        // 3 the current lesson.
        Host.until("bought lesson plays", () -> page.getCurPlayLesson().lessonName.equals("第三讲：薛宝钗"));
    }

    @Test
    public void audioCourseOrderGoesToThePayPageAndPaidReloadsTheCourseBought() throws Exception {
        ShadowChoreographer.setPaused(true); // the audio page's cover turns without end
        Host.signIn("13800000042");
        Host.onTop(AudioProductActivity.class);
        TransEntity entity = new TransEntity();
        entity.courseId = "203";
        // The audio page is opened as a fresh start, not from the floating player.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioProductActivity.class)
                .putExtra("com.yidong.audio.extra.AUDIO.LESSON.IS.FROM.FLOATINGWINDOW", false)
                .putExtra("EXTRA_LESSONDETAIL", entity);
        ActivityController<AudioProductActivity> course = Robolectric.buildActivity(AudioProductActivity.class, intent).setup();
        AudioProductActivity page = course.get();
        View bar = page.findViewById(R.id.purchase_layout);
        Host.until("purchase bar", bar::isShown);
        Host.advance(500);
        // The bar shows the price and the whole-course button while the course is unbought.
        assertEquals(List.of("¥19.9", "全套购买"), Host.texts(bar));

        page.findViewById(R.id.purchase_tv).performClick();
        Host.advance(500);
        List<String> sheet = Host.texts(page.findViewById(R.id.rootview));
        assertTrue(sheet.toString(), sheet.containsAll(List.of("全套购买", "英语听力训练", "全套", "19.9元")));
        page.findViewById(R.id.purchase).performClick();
        Host.until("pay screen asked for", () -> shadowOf(page).peekNextStartedActivity() != null);
        course.pause();
        MovePayActivity pay = payScreen(shadowOf(page).getNextStartedActivity());
        JSONArray unpaid = orders("02");
        assertEquals("203", unpaid.getJSONObject(0).getString("goodsId"));
        assertTrue(TestAccess.markOrderPaid(Host.server, unpaid.getJSONObject(0).getString("orderId")));
        assertEquals("0", payStatusOf(loaded(pay)));
        pageCalls(pay, "payStatus", "0");
        // For an audio course the paid result leaves PLAYER_TYPE at 3.
        assertEquals(3, (int) AppUtils.PLAYER_TYPE);
        course.resume();
        // The purchase bar hides once the resumed page has reloaded the course as bought.
        Host.until("bought course reloaded", () -> !bar.isShown());
    }

    /** The web view asks the pay screen's client whether it takes over a link the page navigates to. */
    private static boolean link(MovePayActivity pay, String url) {
        WebView web = pay.findViewById(R.id.move_pay_webview);
        // A minimal request is built: a GET on the main frame, with a gesture, not a redirect, and
        // with no headers. It is passed to the shouldOverrideUrlLoading overload that takes a
        // WebResourceRequest.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    private static void install(String packageName) {
        // Only the package name is set. Registering the package is enough for the package manager
        // to report it as installed.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void confirmedOrderPayPageHandsPayLinksToInstalledAppsAndResultPagesShow() throws Exception {
        Host.signIn("13800000043");
        // The goods map is wrapped in a SerializableMap and passed as the "map" extra the
        // confirmation screen reads.
        Map<String, Object> goods = new HashMap<>();
        goods.put("goodsType", "02");
        goods.put("goodsId", "20203");
        goods.put("goodsName", "第三讲");
        goods.put("extendData", "202");
        goods.put("from", "3");
        SerializableMap extra = new SerializableMap();
        extra.setMap(goods);
        Host.onTop(CreateOrderActivity.class);
        CreateOrderActivity confirm = Robolectric.buildActivity(CreateOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class).putExtra("map", extra)).setup().get();
        // The confirmation screen shows its title and both buttons before "去支付" is clicked.
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).containsAll(List.of("创建订单", "取消订单", "去支付")));
        confirm.findViewById(R.id.create_order_pay).performClick();
        Host.until("pay screen asked for", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(confirm).getNextStartedActivity();
        JSONObject order = orders("02").getJSONObject(0);
        assertEquals("20203", order.getString("goodsId"));
        assertEquals("02", order.getString("goodsType"));
        MovePayActivity pay = payScreen(payIntent);
        // Here the whole URL must match: the orderId is the only query parameter.
        assertEquals(Host.server.getBaseUrl() + "pay/index.html?orderId=" + order.getString("orderId"), loaded(pay));

        // without the payment apps: Alipay's link is left to the web view, WeChat's closes the page
        assertFalse(link(pay, "alipays://platformapi/startApp?appId=1"));
        assertTrue(link(pay, "weixin://wap/pay?prepayid=1"));
        assertEquals("没有安装微信!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        Host.advance(800);
        assertTrue(pay.isFinishing());

        // with them installed, each link opens its app
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        // The same pay intent is reused to build a second pay screen for the same order.
        MovePayActivity again = payScreen(payIntent);
        assertTrue(link(again, "weixin://wap/pay?prepayid=1"));
        Intent wechat = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wechat.getDataString());
        assertTrue(link(again, "alipays://platformapi/startApp?appId=1"));
        assertEquals("alipays://platformapi/startApp?appId=1", shadowOf(again).getNextStartedActivity().getDataString());
        pageCalls(again, "closePage");
        assertTrue(again.isFinishing());

        // Both result pages are built without extras; their button shows a toast and finishes the
        // page.
        PaySuc paid = Robolectric.buildActivity(PaySuc.class).setup().get();
        assertEquals("支付结果", ((TextView) paid.findViewById(R.id.tv_title)).getText().toString());
        paid.findViewById(R.id.btn).performClick();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());
        PayFail failed = Robolectric.buildActivity(PayFail.class).setup().get();
        failed.findViewById(R.id.btn).performClick();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }
}
