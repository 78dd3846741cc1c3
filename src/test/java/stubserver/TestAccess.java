package stubserver;

/**
 * Test-side reach into the server stand-in: the code an SMS would have carried, and the billing
 * side's "paid" that the stand-in's pay page never gives; a slow network for media.
 */
public final class TestAccess {
    private TestAccess() {
    }

    public static String smsCode(StubServer server, String phone) {
        return server.lastSmsCode(phone);
    }

    /** Only n more video segment / audio answers go out until the next call; n < 0: all again. */
    public static void holdMedia(StubServer server, int n) {
        server.holdMedia(n);
    }

    public static boolean markOrderPaid(StubServer server, String orderId) {
        return server.markOrderPaid(orderId);
    }
}
