package stubserver;

/**
 * Test-side reach into the server stand-in: the code an SMS would have carried, and the billing
 * side's "paid" that the stand-in's pay page never gives.
 */
public final class TestAccess {
    private TestAccess() {
    }

    public static String smsCode(StubServer server, String phone) {
        return server.lastSmsCode(phone);
    }

    public static boolean markOrderPaid(StubServer server, String orderId) {
        return server.markOrderPaid(orderId);
    }
}
