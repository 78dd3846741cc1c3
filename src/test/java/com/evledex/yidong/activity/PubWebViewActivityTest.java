/*
 * Robolectric tests of the web sign-in page, where signInOnPage acts as the browser. It fetches
 * the page the WebView was told to load, submits the form with the values already in it, and
 * passes each address to the activity's WebViewClient. One test starts as a guest on the main
 * screen and checks the stored user, the login broadcast and the tab shown afterwards. The other
 * sends a callback to a closed port first, then signs in again on the same page.
 */
package com.evledex.yidong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evledex.yidong.Host;
import com.evledex.yidong.R;
import com.evledex.yidong.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class PubWebViewActivityTest {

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

    /**
     * Plays the browser on the sign-in page: loads it, submits its form as filled in, and hands
     * each address the page goes to to the activity's WebViewClient.
     */
    public static void signInOnPage(PubWebViewActivity web) throws Exception {
        WebView view = web.findViewById(R.id.webView);
        // The page URL is loaded asynchronously, so the test waits until the shadow has recorded
        // one.
        Host.waitFor("sign-in page", () -> shadowOf(view).getLastLoadedUrl() != null);
        String pageUrl = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, pageUrl, null);
        // Redirects are not followed, so the Location header of the form's answer can be handed to
        // the client.
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        String page;
        try (Response r = browser.newCall(new Request.Builder().url(pageUrl).build()).execute()) {
            page = r.body().string();
        }
        client.onPageFinished(view, pageUrl);
        // Each input whose name comes before its value becomes a query parameter on the action
        // URL; for example, <input name="a" value="1"> adds a=1.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
        assertTrue(action.find());
        HttpUrl.Builder submit = HttpUrl.parse(action.group(1)).newBuilder();
        Matcher input = Pattern.compile("<input name=\"(\\w+)\"[^>]*value=\"([^\"]*)\"").matcher(page);
        while (input.find()) {
            submit.addQueryParameter(input.group(1), input.group(2));
        }
        String submitUrl = submit.build().toString();
        // The WebView loads the submit address itself (false), while the redirect target is a
        // callback the activity takes over (true).
        assertFalse(client.shouldOverrideUrlLoading(view, submitUrl));
        String next;
        try (Response r = browser.newCall(new Request.Builder().url(submitUrl).build()).execute()) {
            next = r.header("Location");
        }
        assertTrue(client.shouldOverrideUrlLoading(view, next));
    }

    @Test
    public void webSignInStoresSessionBroadcastsAndFetchesUser() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup().get();
        Host.advance(1000);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getUserInfo() == null);

        // a guest tapping 课程 is sent to sign in
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(PubWebViewActivity.class.getName(), login.getComponent().getClassName());
        Host.onTop(PubWebViewActivity.class);
        PubWebViewActivity web = Robolectric.buildActivity(PubWebViewActivity.class, login).setup().get();
        signInOnPage(web);

        // Finishing and a stored user both follow the callback's server calls, so the test polls
        // for both.
        Host.waitFor("signed in", () -> web.isFinishing() && prefs.getUserInfo() != null);
        assertTrue(web.isLogin());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.evledex.yidong.login.succ".equals(i.getAction())));
        assertEquals("演示用户", prefs.getUserInfo().getData().getNickName());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem());
    }

    @Test
    public void aFailedCallbackIsToldAndTheSignInCanBeDoneAgain() throws Exception {
        Host.onTop(PubWebViewActivity.class);
        PubWebViewActivity web = Robolectric.buildActivity(PubWebViewActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webView);
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so the callback's request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "http://localhost:" + closed + "/heJiaoYuLoginCallbackForAndroid?ticket=t"));
        Host.waitFor("failure told", () -> "服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        // A failed callback leaves the page open, so the same activity can be used to sign in
        // again.
        assertFalse(web.isFinishing());

        signInOnPage(web);
        Host.waitFor("signed in", () -> web.isFinishing() && web.isLogin());
    }
}
