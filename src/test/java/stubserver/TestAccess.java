package stubserver;

import java.io.File;

/**
 * Test-side reach into the server stand-in: the code an SMS would have carried, and the billing
 * side's "paid" that the stand-in's pay page never gives; a slow network for media; the version
 * and APK the update check answers.
 */
public final class TestAccess {
    private TestAccess() {
    }

    /** The latest SMS code sent to the phone, or null. */
    public static String smsCode(StubServer server, String phone) {
        return server.store.smsCodes.get(phone);
    }

    /** Only n more video segment / audio answers go out until the next call; n < 0: all again. */
    public static void holdMedia(StubServer server, int n) {
        server.mediaHeld = n >= 0;
        server.mediaPermits.drainPermits();
        server.mediaPermits.release(n >= 0 ? n : 10000);
    }

    /**
     * Marks an unpaid order paid, as the billing service would on a completed payment (no endpoint
     * does this: the pay page answers unpaid). A VIP order extends the user's membership; course and
     * lesson orders make the goods bought.
     */
    public static boolean markOrderPaid(StubServer server, String orderId) {
        Store store = server.store;
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            if (o == null || o.deleted || !"02".equals(o.orderState)) {
                return false;
            }
            o.orderState = "01";
            o.payDate = Store.now();
            if ("03".equals(o.goodsType)) {
                o.expireDate = store.grantVip(store.users.get(o.userId), o.vipType, o.days);
            }
            return true;
        }
    }

    /** The file that the version answer's apkFile points at (served under download/). Null: none. */
    public static void setApk(StubServer server, File apkFile) {
        server.apk = apkFile;
    }

    /** The version that app/version/getVersion answers. */
    public static void setVersion(StubServer server, int versionNumber, String versionIntro, boolean force) {
        server.versionNumber = String.valueOf(versionNumber);
        server.versionIntro = versionIntro;
        server.isForce = force ? "1" : "0";
    }
}
