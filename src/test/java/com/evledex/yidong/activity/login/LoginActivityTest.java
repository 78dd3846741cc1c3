/*
 * Robolectric tests of the phone sign-in and phone-binding screens, driven by clicks, where each
 * next screen is built from the intent the previous one started. SMS codes are read from the
 * server through TestAccess, and the result of each step is read from the latest toast. The first
 * test walks the checks a phone must pass before a code is sent, the countdown, and a wrong code
 * followed by the right one. The second binds a signed-in user first by web sign-in, reusing
 * PubWebViewActivityTest.signInOnPage, and then by a phone code.
 */
package com.evledex.yidong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.PubWebViewActivity;
import com.evledex.yidong.activity.PubWebViewActivityTest;
import com.evledex.yidong.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.TestAccess;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SharedPreferencesUtils prefs;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.audioService();
        prefs = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Host.stopServer();
    }

    /**
     * Clearing the toasts first makes the wait end on a toast from this click, not an earlier one.
     */
    private static String toastAfter(View button) {
        ShadowToast.reset();
        button.performClick();
        Host.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the code into the code boxes and taps 确定; returns the toast shown. */
    private static String enterCode(Activity codeScreen, String code) {
        // Every box is emptied, last first, so no digit from an earlier try remains; the whole
        // code is then set on the first box.
        ViewGroup boxes = codeScreen.findViewById(R.id.verificationcodeview);
        for (int i = boxes.getChildCount() - 1; i >= 0; i--) {
            ((EditText) boxes.getChildAt(i)).setText("");
        }
        ((EditText) boxes.getChildAt(0)).setText(code);
        return toastAfter(codeScreen.findViewById(R.id.btn_code_login));
    }

    /**
     * Reads the next intent the screen started, checks its target, marks that class as on top and
     * builds the activity from the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Host.onTop(cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void smsSignInChecksPhoneAndSignsInWithTheServersCode() {
        // The checks come in order: an empty phone, then a number rejected as malformed, then the
        // unticked terms box; each stops before a code is sent.
        Host.onTop(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        View getCode = login.findViewById(R.id.btn_get_code);
        assertEquals("请输入手机号！", toastAfter(getCode));
        phone.setText("12812345678");
        assertEquals("请输入正确手机号！", toastAfter(getCode));
        phone.setText("13812345678");
        assertEquals("请阅读并同意使用条款和隐私政策", toastAfter(getCode));

        // the terms link opens the terms page
        TextView manual = login.findViewById(R.id.tv_manual);
        // The first clickable span in the terms text is the link to the terms page.
        ClickableSpan[] links = ((Spanned) manual.getText()).getSpans(0, manual.length(), ClickableSpan.class);
        links[0].onClick(manual);
        AgreementActivity terms = next(login, AgreementActivity.class);
        assertEquals("使用条款和隐私政策", ((TextView) terms.findViewById(R.id.header_title)).getText().toString());

        ((CheckBox) login.findViewById(R.id.iv_cb_manual)).setChecked(true);
        // With the box ticked, the code is sent and the login screen finishes in favour of the
        // code screen.
        assertEquals("验证码发送成功", toastAfter(getCode));
        assertTrue(login.isFinishing());
        CodeLoginActivity codeScreen = next(login, CodeLoginActivity.class);
        // The masked number keeps its first three and last four digits.
        assertEquals("已发送信息到您的手机号为138****5678",
                ((TextView) codeScreen.findViewById(R.id.tv_phone_code)).getText().toString());
        Button resend = codeScreen.findViewById(R.id.btn_get_code);
        // Resending stays disabled during a countdown from 60 s that drops by one for each 1000 ms
        // of clock.
        assertFalse(resend.isEnabled());
        assertEquals("60s后重新获取", resend.getText().toString());
        Host.advance(1000);
        assertEquals("59s后重新获取", resend.getText().toString());

        // The real code comes from the server; wrong is any other six digits, so 111111 is used
        // when the code itself is 000000.
        String code = TestAccess.smsCode(Host.server, "13812345678");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误或已过期", enterCode(codeScreen, wrong));
        assertFalse(codeScreen.isFinishing());
        assertFalse(codeScreen.isLogin());

        // The right code finishes the screen, stores the user with this phone and sends the login
        // broadcast.
        assertEquals("登录成功", enterCode(codeScreen, code));
        assertTrue(codeScreen.isFinishing());
        assertTrue(codeScreen.isLogin());
        assertEquals("13812345678", prefs.getUserInfo().getData().getPhone());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.evledex.yidong.login.succ".equals(i.getAction())));
    }

    @Test
    public void bindingByWebSignInAndByPhoneCode() throws Exception {
        Host.signIn("13900000001"); // another user already holds this phone

        // LoginBindPhoneActivity: its panel per startType, then the web sign-in with type 1
        Host.onTop(LoginBindPhoneActivity.class);
        // startType 3 shows the continue panel rather than the bind form.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginBindPhoneActivity.class)
                .putExtra("startType", 3);
        LoginBindPhoneActivity bind = Robolectric.buildActivity(LoginBindPhoneActivity.class, start).setup().get();
        assertTrue(bind.findViewById(R.id.layout_bind_phone_continue).isShown());
        assertFalse(bind.findViewById(R.id.layout_bind_phone).isShown());
        bind.findViewById(R.id.btn_bind_continue).performClick();
        // The web page is started for a result, so its intent is taken from that request, and it
        // asks for type 1.
        Host.waitFor("web sign-in opened", () -> shadowOf(bind).peekNextStartedActivityForResult() != null);
        Intent webIntent = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(1, webIntent.getIntExtra("type", 0));
        PubWebViewActivity web = Robolectric.buildActivity(PubWebViewActivity.class, webIntent).setup().get();
        assertEquals(webIntent.getStringExtra("mUrlStr"),
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        PubWebViewActivityTest.signInOnPage(web);
        Host.waitFor("web sign-in done", web::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The web page's result is passed back by hand, and it switches the screen to its success
        // panel.
        shadowOf(bind).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(bind.findViewById(R.id.layout_bind_phone_succ).isShown());
        assertFalse(bind.findViewById(R.id.layout_bind_phone_continue).isShown());
        // The session is kept so the test can check that binding a phone does not replace it.
        String session = prefs.getYiDongSession();

        // BindPhoneActivity: a phone held by another user is refused, a free one is bound by its code
        Host.onTop(BindPhoneActivity.class);
        BindPhoneActivity phoneScreen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText phone = phoneScreen.findViewById(R.id.et_phone);
        ((CheckBox) phoneScreen.findViewById(R.id.iv_cb_manual)).setChecked(true);
        // The phone the signed-in user took at the start is refused before any code is sent.
        phone.setText("13900000001");
        assertEquals("请更换手机号绑定", toastAfter(phoneScreen.findViewById(R.id.btn_get_code)));
        phone.setText("13900000002");
        assertEquals("验证码发送成功", toastAfter(phoneScreen.findViewById(R.id.btn_get_code)));
        // Binding opens the code screen with type 2; a correct code keeps the session, gives the
        // stored user the new phone and leaves the nickname from the web sign-in.
        CodeLoginActivity codeScreen = next(phoneScreen, CodeLoginActivity.class);
        assertEquals(2, codeScreen.getIntent().getIntExtra("type", 0));
        assertEquals("登录成功", enterCode(codeScreen, TestAccess.smsCode(Host.server, "13900000002")));
        assertEquals(session, prefs.getYiDongSession());
        assertEquals("13900000002", prefs.getUserInfo().getData().getPhone());
        assertEquals("演示用户", prefs.getUserInfo().getData().getNickName());
    }
}
