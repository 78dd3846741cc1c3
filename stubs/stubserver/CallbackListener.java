// Stand-in for the course server that cannot be had: the address the web sign-in page sends the browser
// to (heJiaoYuLoginCallbackForAndroid?...), answered with the session header spelled exactly as the app
// compares it.
package stubserver;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

/**
 * The JDK HTTP server writes header names as "Yi-dong-session", while PubWebViewActivity looks the
 * session up with {@code getName().equals("YI-DONG-SESSION")}. So the sign-in callback that the page
 * redirects to is served here, on its own loopback port, by a minimal HTTP/1.1 responder (one request per
 * connection) that writes header names as given. Only the callback path is answered.
 */
final class CallbackListener {

    static final String PATH = "heJiaoYuLoginCallbackForAndroid";

    private final Function<Request, Response> callback;
    private ServerSocket socket;

    CallbackListener(Function<Request, Response> callback) {
        this.callback = callback;
    }

    /** Binds 127.0.0.1 on a free port; returns the base address of this listener. */
    String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::acceptLoop, "stubserver-callback");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                serve(s);
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket s) throws IOException {
        String target = readHead(s.getInputStream()).split(" ")[1];
        int q = target.indexOf('?');
        Response res = target.startsWith("/" + PATH + "?")
                ? callback.apply(new Request(PATH, StubServer.parseQuery(target.substring(q + 1)), null, null))
                : Response.json(404, Api.error(10404, "接口不存在"));
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(res.status).append(res.status == 200 ? " OK" : " Error").append("\r\n");
        h.append("Content-Type: ").append(res.contentType).append("\r\n");
        for (Map.Entry<String, String> e : res.headers.entrySet()) {
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        h.append("Content-Length: ").append(res.body.length).append("\r\n");
        h.append("Connection: close\r\n\r\n");
        OutputStream out = s.getOutputStream();
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        out.write(res.body);
        out.flush();
    }

    /** The request line and headers (a GET has no body). */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int last4 = 0;
        int c;
        while (last4 != 0x0D0A0D0A && (c = in.read()) >= 0) {
            b.write(c);
            last4 = (last4 << 8) | c;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
