/*
 * Robolectric tests of the me tab (child 2 of tab_layout) for a signed-in user and for a guest.
 * openMeTab builds MainActivity from the launcher and switches tabs, after which each test waits
 * for the VIP state text, a sign the tab's data has loaded. tap() clicks a view and returns the
 * class of the activity the click started, so each entry's target screen is checked in one line.
 * Other checks cover phone masking, the share sheet, and redeeming an exchange code that turns on
 * membership.
 */
package com.evledex.yidong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.MainActivity;
import com.evledex.yidong.activity.PubWebViewActivity;
import com.evledex.yidong.activity.my.MyBuyVipActivity;
import com.evledex.yidong.activity.my.MyDataActivity;
import com.evledex.yidong.activity.my.MyDownloadActivity;
import com.evledex.yidong.activity.my.MyOrderActivity;
import com.evledex.yidong.activity.my.MyUnBuyVipActivity;
import com.evledex.yidong.activity.my.SettingActivity;
import com.evledex.yidong.activity.my.WatchingHistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.onTop(MainActivity.class);
        Host.audioService();
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /** Opens the app from the launcher and taps the 我的 tab. */
    private void openMeTab() {
        // Each advance lets startup work run, first before the tab tap and again after it.
        main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Host.advance(500);
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        Host.advance(500);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen the app asked for. */
    private String tap(int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signedInShowsUserAndVipStateAndEntriesOpenTheirScreens() throws Exception {
        Host.signIn("13812345678");
        openMeTab();
        Host.waitFor("VIP state", () -> text(R.id.tv_vip_state).equals("未开通"));

        assertFalse(main.findViewById(R.id.tv_login).isShown());
        // The name and phone show the number with its middle four digits masked.
        assertEquals("138****5678", text(R.id.tv_name));
        assertEquals("138****5678", text(R.id.tv_phone));

        assertEquals(MyDataActivity.class.getName(), tap(R.id.iv_user_img));
        // Without membership the VIP entry opens MyUnBuyVipActivity.
        assertEquals(MyUnBuyVipActivity.class.getName(), tap(R.id.layout_my_vip));
        assertEquals(MyOrderActivity.class.getName(), tap(R.id.layout_my_order));
        assertEquals(WatchingHistoryActivity.class.getName(), tap(R.id.layout_look_history));
        assertEquals(MyDownloadActivity.class.getName(), tap(R.id.layout_download));
        assertEquals(SettingActivity.class.getName(), tap(R.id.iv_setting));

        // invite: the share sheet; WeChat is on the device, the share reports back
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        main.findViewById(R.id.layout_invitation_friend).performClick();
        Host.advance(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.dialog_share_wechat).performClick();
        Host.advance(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeCodeOpensVip() throws Exception {
        Host.signIn("13812345678");
        openMeTab();
        Host.waitFor("VIP state", () -> text(R.id.tv_vip_state).equals("未开通"));

        // Code and password are typed into the exchange dialog and confirmed.
        exchange("YD30A7K2M9", "418263");
        Host.waitFor("success toast", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        // back on the tab, the membership now shows as opened
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        Host.waitFor("VIP opened", () -> text(R.id.tv_vip_state).equals("已开通"));
        // With membership open, the same entry now opens MyBuyVipActivity.
        assertEquals(MyBuyVipActivity.class.getName(), tap(R.id.layout_my_vip));
    }

    private void exchange(String code, String password) {
        main.findViewById(R.id.layout_integral_exchange).performClick();
        // The cast assumes the exchange dialog is an AlertDialog and was the last dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_integral_exchange_account)).setText(code);
        ((EditText) dialog.findViewById(R.id.dialog_integral_exchange_pwd)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void guestSeesLoginAndIsSentToSignIn() {
        openMeTab();
        Host.waitFor("VIP state", () -> text(R.id.tv_vip_state).equals("未开通"));

        // A guest sees the login text in place of the user info block.
        assertFalse(main.findViewById(R.id.layout_user_info).isShown());
        String signIn = PubWebViewActivity.class.getName();
        // Every entry that needs an account sends a guest to PubWebViewActivity; watch history
        // opens without one.
        assertEquals(signIn, tap(R.id.tv_login));
        assertEquals(signIn, tap(R.id.iv_user_img));
        assertEquals(signIn, tap(R.id.layout_my_vip));
        assertEquals(signIn, tap(R.id.layout_my_order));
        assertEquals(signIn, tap(R.id.layout_integral_exchange));
        assertEquals(WatchingHistoryActivity.class.getName(), tap(R.id.layout_look_history));
    }
}
