/*
 * Tests the VIP purchase page: plans loaded from the server, the auto-renew toggle that swaps plan
 * sets, VIP course and agreement links, the help dialog, ordering a plan, and the pay web page.
 * They also cover the membership page reached after a payment, which refuses a second auto-renew
 * plan. The pay-status helpers come from MovePayActivityTest, and payments are completed on the
 * server through TestAccess. AppUtils.PLAYER_TYPE is a static the pay screen sets, so it is reset
 * on both sides of every test.
 */
package com.evledex.yidong.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MovePayActivity;
import com.evledex.yidong.activity.MovePayActivityTest;
import com.evledex.yidong.activity.ProductDetailActivity;
import com.evledex.yidong.activity.ProtocolActivity;
import com.evledex.yidong.activity.PubWebViewActivity;
import com.evledex.yidong.bean.TransEntity;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.TestAccess;

@RunWith(RobolectricTestRunner.class)
public class MyUnBuyVipActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.audioService();
        // Reset before the test too, so a value left by an earlier test cannot satisfy the check
        // after the payment.
        AppUtils.PLAYER_TYPE = -1;
    }

    @After
    public void tearDown() {
        Host.stopServer();
        AppUtils.PLAYER_TYPE = -1; // the pay screen's signal lives in a static, past this test's "process"
    }

    /** The VIP page as the video course page opens it (startActivity(MyUnBuyVipActivity.class, "video")). */
    private static MyUnBuyVipActivity open() {
        Host.onTop(MyUnBuyVipActivity.class);
        // The extra "str" = "video" matches how the video course page opens this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyUnBuyVipActivity.class).putExtra("str", "video");
        return Robolectric.buildActivity(MyUnBuyVipActivity.class, intent).setup().get();
    }

    private static JSONObject get(String path) throws Exception {
        String session = new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
        Request.Builder request = new Request.Builder().url(Host.server.getBaseUrl() + path);
        // A guest has no stored session, so the header is added only when one exists.
        if (session != null) {
            request.header(DataConstant.Net.KEY_SESSION, session);
        }
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** A tap, and the frame after it (ButterKnife takes one click per frame). */
    private static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
        Host.advance(100);
    }

    @Test
    public void plansListedPayOrdersUnpaidAnswerLeavesUserNonVip() throws Exception {
        // a guest sees the plans; paying asks for sign-in
        MyUnBuyVipActivity guest = open();
        RecyclerView plans = guest.findViewById(R.id.my_un_buy_vip_recyclerview);
        // With no session the page still loads four plans. Paying then opens the sign-in web page
        // instead of ordering.
        Host.waitFor("plans", () -> plans.getAdapter().getItemCount() == 4);
        tap(guest, R.id.my_un_buy_vip_pay);
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(PubWebViewActivity.class.getName(), login.getComponent().getClassName());

        Host.signIn("13800000031");
        MyUnBuyVipActivity page = open();
        RecyclerView list = page.findViewById(R.id.my_un_buy_vip_recyclerview);
        RecyclerView courses = page.findViewById(R.id.my_un_buy_vip_recyclerview1);
        Host.waitFor("plans and VIP courses", () -> list.getAdapter().getItemCount() == 4 && courses.getAdapter().getItemCount() == 4);
        Host.advance(100);
        assertTrue(Host.texts(list).toString(), Host.texts(list).containsAll(List.of("30天", "18", "90天", "50")));
        // the auto-renew toggle swaps the plan set
        tap(page, R.id.my_un_buy_vip_checked);
        // Turning auto-renew on replaces the four fixed-term plans with three auto-renew ones and
        // shows the renewal notice.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list).toString(), Host.texts(list).containsAll(List.of("包月", "15", "包年", "148")));
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("到期自动续费1个月，可随时取消"));
        tap(page, R.id.my_un_buy_vip_checked);
        // The toggle is turned back off, then row 1 is chosen; the order checked below is named
        // "90天会员".
        list.getChildAt(1).performClick();

        // a VIP course opens its course page
        courses.getChildAt(0).performClick();
        Intent course = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), course.getComponent().getClassName());
        // The first VIP course opens the course page with course id 101 in its TransEntity.
        assertEquals("101", ((TransEntity) course.getSerializableExtra("EXTRA_LESSONDETAIL")).courseId);

        // agreements and help
        tap(page, R.id.my_un_buy_vip_bt1);
        Intent terms = shadowOf(page).getNextStartedActivity();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, terms).setup().get();
        // The terms link loads the agreement from the app's bundled assets, not from the server.
        assertEquals("file:///android_asset/protocol1.html",
                shadowOf((WebView) protocol.findViewById(R.id.protocol_webview)).getLastLoadedUrl());
        tap(page, R.id.my_un_buy_vip_help);
        DialogFragment help = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SimpleAlertDialog");
        assertTrue(help.getDialog().isShowing());
        help.getDialog().findViewById(R.id.dialog_alert_tv).performClick();
        Host.advance(100);
        // The dialog's text view dismisses it, and after that the fragment no longer holds a
        // dialog.
        assertNull(help.getDialog());

        // pay: the order for the chosen plan is on the server, unpaid, and the pay page opens
        tap(page, R.id.my_un_buy_vip_pay);
        // Ordering goes through the server first, so the test waits for the start. peek does not
        // consume the intent, and the next line then takes it.
        Host.waitFor("pay page", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(MovePayActivity.class.getName(), payIntent.getComponent().getClassName());
        JSONArray unpaid = get("app/order/getMyOrder?orderState=02&pageNum=1&pageSize=10").getJSONObject("data").getJSONArray("responseList");
        assertEquals(1, unpaid.length());
        assertEquals("90天会员", unpaid.getJSONObject(0).getString("goodsName"));
        // Exactly one unpaid order exists, for the chosen 90-day plan, and the VIP page finishes
        // once the pay page opens.
        assertTrue(page.isFinishing());

        Host.onTop(MovePayActivity.class);
        MovePayActivity pay = Robolectric.buildActivity(MovePayActivity.class, payIntent).setup().get();
        String url = shadowOf((WebView) pay.findViewById(R.id.move_pay_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Host.server.getBaseUrl() + "pay/index.html?orderId="));
        // The pay URL reports status "1" while the order is unpaid; after payment the same URL
        // gives "0".
        assertEquals("1", MovePayActivityTest.payStatusOf(url));
        // An unpaid order gives no membership: getUserVip returns null data.
        assertTrue(get("app/userVip/getUserVip").isNull("data"));

        // no plans came (server unreachable): paying asks for a plan first
        Host.stopServer();
        // With the server stopped, a fresh page loads no plans, so paying stops at the toast.
        tap(open(), R.id.my_un_buy_vip_pay);
        assertEquals("请先选择会员方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidMonthlyPlanOpensMembershipWhichRefusesAnotherMonthlyPlan() throws Exception {
        Host.signIn("13800320032"); // the four masked digits come again at the end
        MyUnBuyVipActivity page = open();
        RecyclerView list = page.findViewById(R.id.my_un_buy_vip_recyclerview);
        Host.waitFor("plans", () -> list.getAdapter().getItemCount() == 4);
        // Tapping the toggle's label also switches to the auto-renew plans. No row is picked; the
        // membership checked below (vipType 20, 30 days) shows which plan was ordered.
        tap(page, R.id.my_un_buy_vip_checked_tv);
        tap(page, R.id.my_un_buy_vip_pay);
        Host.waitFor("pay page", () -> shadowOf(page).peekNextStartedActivity() != null);
        Host.onTop(MovePayActivity.class);
        MovePayActivity pay = Robolectric.buildActivity(MovePayActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) pay.findViewById(R.id.move_pay_webview)).getLastLoadedUrl();

        // the billing side completes the payment; the page then reports paid
        assertTrue(TestAccess.markOrderPaid(Host.server, Uri.parse(url).getQueryParameter("orderId")));
        assertEquals("0", MovePayActivityTest.payStatusOf(url));
        // Replaying the page's payStatus "0" makes the pay screen set PLAYER_TYPE to 0 and open
        // the membership page.
        MovePayActivityTest.pageCalls(pay, "payStatus", "0");
        assertEquals(0, (int) AppUtils.PLAYER_TYPE);
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyBuyVipActivity.class.getName(), next.getComponent().getClassName());

        JSONObject vip = get("app/userVip/getUserVip").getJSONObject("data");
        assertEquals("20", vip.getString("vipType"));
        Host.onTop(MyBuyVipActivity.class);
        MyBuyVipActivity member = Robolectric.buildActivity(MyBuyVipActivity.class, next).setup().get();
        TextView days = member.findViewById(R.id.my_buy_vip_date2);
        Host.waitFor("membership", () -> days.getText().toString().equals("剩余天数：30天"));
        // The start date must be the server's creVipDate, in milliseconds, formatted with this
        // pattern. The VIP number must also match the server's.
        assertEquals("开通日期：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(vip.getLong("creVipDate"))),
                ((TextView) member.findViewById(R.id.my_buy_vip_date1)).getText().toString());
        assertEquals("会员号：" + vip.getString("vipNum"), ((TextView) member.findViewById(R.id.my_buy_vip_num)).getText().toString());
        // The name is the signed-in number with its middle four digits masked, ending in the same
        // 0032.
        assertEquals("138****0032", ((TextView) member.findViewById(R.id.my_buy_vip_name)).getText().toString());

        // while the monthly plan runs, another auto-renew plan is refused; a fixed-term plan is ordered
        RecyclerView plans = member.findViewById(R.id.my_buy_vip_recyclerview);
        Host.waitFor("plans", () -> plans.getAdapter().getItemCount() == 4);
        tap(member, R.id.my_buy_vip_checked);
        tap(member, R.id.my_buy_vip_pay);
        assertEquals("请先取消包月", ShadowToast.getTextOfLatestToast());
        // With auto-renew on, the membership page refuses with a toast and starts nothing.
        assertNull(shadowOf(member).getNextStartedActivity());
        tap(member, R.id.my_buy_vip_checked);
        tap(member, R.id.my_buy_vip_pay);
        Host.waitFor("pay page", () -> shadowOf(member).peekNextStartedActivity() != null);
        assertEquals(MovePayActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        JSONArray unpaid = get("app/order/getMyOrder?orderState=02&pageNum=1&pageSize=10").getJSONObject("data").getJSONArray("responseList");
        // With auto-renew off the order goes through. The first unpaid order is the 30-day plan,
        // since the earlier monthly order is paid and no longer in state 02.
        assertEquals("30天会员", unpaid.getJSONObject(0).getString("goodsName"));
    }
}
