/*
 * Tests the order list for a signed-in account against the stub server. Orders are created
 * directly through the app's order API with the app's session and marked paid on the server via
 * TestAccess. The activity is already showing its empty view at that point, so the list appears
 * only after a tap on the empty view reloads it. The shared OkHttpClient field serves every
 * request in a test.
 */
package com.evledex.yidong.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.TestAccess;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.signIn("13800000012");
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    private JSONObject call(Request.Builder request) throws Exception {
        String session = new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
        // Every request carries the session the app stored at sign-in, so the orders belong to the
        // same account the activity shows. The response is closed after parsing.
        try (Response r = client.newCall(request.header(DataConstant.Net.KEY_SESSION, session).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    /** A paid order for the course, made as the app's purchase makes it and paid on the billing side. */
    private String paidOrder(String courseId) throws Exception {
        // The course id is placed into goodsId of a fixed JSON body. The other codes are sent as
        // they stand.
        String body = "{\"goodsId\":\"" + courseId + "\",\"goodsType\":\"01\",\"orderPayment\":\"01\",\"systemType\":\"01\","
                + "\"callbackParams\":{\"channel\":\"android\"},\"payType\":\"10\"}";
        String id = call(new Request.Builder().url(Host.server.getBaseUrl() + "app/order/addOrder")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)))
                .getJSONObject("data").getString("orderId");
        // markOrderPaid must report success, so an order id the server does not know fails the
        // test here.
        assertTrue(TestAccess.markOrderPaid(Host.server, id));
        return id;
    }

    private String myOrders() throws Exception {
        // orderState=01,03 is the query for orders that are not unpaid; unpaid ones are requested
        // with 02. The whole reply is returned as text so the tests can search it for order ids.
        return call(new Request.Builder().url(Host.server.getBaseUrl()
                + "app/order/getMyOrder?orderState=01,03&pageNum=1&pageSize=10")).toString();
    }

    @Test
    public void emptyViewReloadsListAndPaidOrdersOfferNoDelete() throws Exception {
        Host.onTop(MyOrderActivity.class);
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        View empty = activity.findViewById(R.id.empty_ll);
        // The account has no orders yet, so the activity first settles on its empty view.
        Host.waitFor("empty view", empty::isShown);

        String first = paidOrder("102");
        String second = paidOrder("202");
        // The orders were created after the activity loaded, so they only appear because tapping
        // the empty view reloads the list.
        empty.performClick();
        RecyclerView list = activity.findViewById(R.id.order_status_recyclerview);
        Host.waitFor("orders", () -> list.isShown() && list.getChildCount() == 2);
        assertFalse(empty.isShown());
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("初中数学思维课", "39.9元", "《红楼梦》人物谈", "李晓岚", "29.9元")));

        // delete is for unpaid orders (the request sends orderState 02): a paid row offers none
        Dialog before = ShadowDialog.getLatestDialog();
        list.getChildAt(0).findViewById(R.id.item_order_status_root).performLongClick();
        // The long press opened no dialog: the latest dialog is still the one from before the
        // press, possibly null.
        assertSame(before, ShadowDialog.getLatestDialog());
        String left = myOrders();
        // Both ids are still in the server's list, so the long press deleted nothing.
        assertTrue(left.contains(first) && left.contains(second));
    }
}
