/*
 * Robolectric tests for the profile screen and the editors it opens, run against a stub server
 * that starts before each test and stops after it. The helpers rebuild what the system would do. A
 * row tap on MyDataActivity records a started intent, the editor is built from that intent and
 * driven, and its result code and intent go back to the profile. Each saved value is checked
 * twice: once on screen, and once in the user record fetched straight from the server's app/me
 * with the app's stored session. That way a change that only updates a label fails.
 */
package com.evledex.yidong.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.bean.SelectAddressBean;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server starts first because every later step in setUp and the tests' direct HTTP
        // calls use Host.server. The stub server it starts is stopped again in tearDown.
        Host.startServer();
        Host.onTop(MainActivity.class);
        Host.audioService();
        Host.signIn("13812345678");
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** The user as the server keeps it (app/me with the app's session). */
    private static JSONObject serverUser() throws Exception {
        // The session comes from the app's own preferences, so this request reads the same account
        // the screens act for. The response is closed by try-with-resources.
        String session = new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).getYiDongSession();
        try (Response me = new OkHttpClient().newCall(new Request.Builder()
                .url(Host.server.getBaseUrl() + "app/me")
                .header(DataConstant.Net.KEY_SESSION, session).build()).execute()) {
            // getJSONObject throws when the reply has no "data" object, so an unexpected reply
            // fails the test instead of yielding null.
            return new JSONObject(me.body().string()).getJSONObject("data");
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of the profile, runs the editor it opens, and hands the editor's result back. */
    private static <T extends Activity> T openEditor(MyDataActivity profile, int row, Class<T> editor) {
        // The click only records the intent under Robolectric. The editor is built from that
        // intent so it gets exactly the extras the profile put there.
        profile.findViewById(row).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // A row wired to the wrong editor fails here, before any typing happens.
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    private static void returnResult(MyDataActivity profile, Activity editor) {
        // This takes the launch record for the started editor, so each editor's result is matched
        // to the request the profile made for it.
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        // receiveResult calls the profile's onActivityResult with the editor's own result code and
        // data. Without it, the profile never learns the new value.
        shadowOf(profile).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void edit(MyDataActivity profile, int row, Class<? extends Activity> editor, String value) {
        Activity e = openEditor(profile, row, editor);
        ((EditText) e.findViewById(R.id.et_text)).setText(value);
        // btn_right_text is the save action in both editors. The empty-name test shows it
        // validates the field before anything else happens.
        e.findViewById(R.id.btn_right_text).performClick();
        returnResult(profile, e);
    }

    @Test
    public void newNicknameAndEmailSavedThroughServerAndShown() throws Exception {
        // MainActivity is kept as a controller so its lifecycle can be driven again after the
        // profile closes.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup();
        MainActivity main = mainController.get();
        Host.advance(500);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        // The tab shows the signed-in number masked, with its middle four digits starred, until a
        // nickname exists.
        Host.waitFor("me tab", () -> text(main, R.id.tv_name).equals("138****5678"));

        main.findViewById(R.id.iv_user_img).performClick();
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class, toProfile).setup().get();
        // "未填写" is the profile's text for a nickname that was never set.
        assertEquals("未填写", text(profile, R.id.tv_my_data_name));
        assertEquals("138****5678", text(profile, R.id.tv_my_data_phone));

        edit(profile, R.id.layout_my_data_name, UpdateNameActivity.class, "小明");
        Host.waitFor("name shown", () -> text(profile, R.id.tv_my_data_name).equals("小明"));
        edit(profile, R.id.layout_my_data_email, UpdateEmailActivity.class, "xm@example.com");
        Host.waitFor("email shown", () -> text(profile, R.id.tv_my_data_email).equals("xm@example.com"));
        // The server is checked after the screen, so these asserts prove the saves reached the
        // server and not just the labels.
        assertEquals("小明", serverUser().getString("nickName"));
        assertEquals("xm@example.com", serverUser().getString("email"));

        // back on the 我的 tab: the tab reloads the user and shows the new name; the profile keeps both
        profile.finish();
        // pause().resume() drives onResume of the main activity, which is where the tab is
        // expected to reload the user.
        mainController.pause().resume();
        Host.waitFor("name on tab", () -> text(main, R.id.tv_name).equals("小明"));
        // The same intent builds a fresh profile instance, so these values must come from what it
        // loads, not from the first instance's views.
        MyDataActivity again = Robolectric.buildActivity(MyDataActivity.class, toProfile).setup().get();
        assertEquals("小明", text(again, R.id.tv_my_data_name));
        assertEquals("xm@example.com", text(again, R.id.tv_my_data_email));
    }

    @Test
    public void editorsRejectEmptyNameAndBadEmail() {
        // Nothing is saved in this test. It checks only the editors' own validation: a toast
        // appears and the editor is not finishing, so it stays open.
        Intent toProfile = new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class);
        MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class, toProfile).setup().get();

        UpdateNameActivity name = openEditor(profile, R.id.layout_my_data_name, UpdateNameActivity.class);
        ((EditText) name.findViewById(R.id.et_text)).setText("");
        name.findViewById(R.id.btn_right_text).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());

        UpdateEmailActivity email = openEditor(profile, R.id.layout_my_data_email, UpdateEmailActivity.class);
        ((EditText) email.findViewById(R.id.et_text)).setText("xm@example");
        email.findViewById(R.id.btn_right_text).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
    }

    /** Row texts of the picker's list. */
    private static List<String> rows(SelectAddressActivity picker) {
        RecyclerView list = picker.findViewById(R.id.rv_address);
        // Measuring and laying out the list makes the RecyclerView create its row views under
        // Robolectric; without this getChildCount is 0. The 5000-pixel height leaves room for
        // every row these tests read, and only laid-out rows are collected.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_str)).getText().toString());
        }
        return out;
    }

    private static void pick(SelectAddressActivity picker, String value) {
        RecyclerView list = picker.findViewById(R.id.rv_address);
        // A value that is not in the list gives index -1, and the lookup then fails with an
        // exception, which fails the test.
        list.getChildAt(rows(picker).indexOf(value)).findViewById(R.id.tv_str).performClick();
    }

    @Test
    public void addressPickerWalksLevelsAndProfileSavesTheThree() throws Exception {
        Intent toProfile = new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class);
        MyDataActivity profile = Robolectric.buildActivity(MyDataActivity.class, toProfile).setup().get();
        SelectAddressActivity picker = openEditor(profile, R.id.layout_my_data_address, SelectAddressActivity.class);
        // "未设置" is the picker's header before any level is chosen.
        assertEquals("未设置", text(picker, R.id.tv_select_accress));
        assertEquals(List.of("北京市", "上海市", "广东省", "浙江省", "江苏省", "四川省"), rows(picker));

        pick(picker, "北京市");
        // Beijing has a single city-level row. Picking it adds only 北京市 to the header and moves on
        // to its districts.
        assertEquals(List.of("市辖区"), rows(picker));
        pick(picker, "市辖区");
        assertEquals("北京市", text(picker, R.id.tv_select_accress));
        assertEquals("东城区", rows(picker).get(0));
        picker.findViewById(R.id.iv_back).performClick();
        // Two back taps undo the district and city levels, which returns the list to the
        // provinces.
        picker.findViewById(R.id.iv_back).performClick();
        assertEquals("北京市", rows(picker).get(0));

        pick(picker, "广东省");
        assertEquals(List.of("广州市", "深圳市", "珠海市"), rows(picker));
        pick(picker, "广州市");
        assertEquals("广东省广州市", text(picker, R.id.tv_select_accress));
        pick(picker, "天河区");
        // Choosing a district ends the walk: the picker sets RESULT_OK with the district bean
        // under "area".
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("天河区", ((SelectAddressBean) result.getSerializableExtra("area")).getValue());

        returnResult(profile, picker);
        Host.waitFor("address shown", () -> text(profile, R.id.tv_my_data_address).equals("广东省广州市天河区"));
        JSONObject user = serverUser();
        // The server keeps province, city and area as separate fields. They are joined with
        // slashes so one assert checks all three.
        assertEquals("广东省/广州市/天河区",
                user.getString("province") + "/" + user.getString("city") + "/" + user.getString("area"));
    }
}
