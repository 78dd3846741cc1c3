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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The JDK HTTP server writes header names as "Yi-dong-session", while PubWebViewActivity looks the
 * session up with {@code getName().equals("YI-DONG-SESSION")}. So the sign-in callback that the page
 * redirects to is served here, on its own loopback port, by a minimal HTTP/1.1 responder (one request per
 * connection) that writes header names as given. Only GET of the callback path is answered.
 */
final class CallbackListener {

    static final String PATH = "heJiaoYuLoginCallbackForAndroid";

    private final Function<Request, Response> callback;
    private ServerSocket socket;
    private Thread thread;

    CallbackListener(Function<Request, Response> callback) {
        this.callback = callback;
    }

    /** Binds 127.0.0.1 on a free port; returns the base address of this listener. */
    String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        thread = new Thread(this::acceptLoop, "stubserver-callback");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    void stop() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                s.setSoTimeout(10000);
                serve(s);
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket s) throws IOException {
        String head = readHead(s.getInputStream());
        Response res;
        String[] requestLine = head.split("\r\n", 2)[0].split(" ");
        if (requestLine.length < 2) {
            res = Response.json(400, Api.error(10001, "请求格式错误"));
        } else {
            String target = requestLine[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (!"GET".equals(requestLine[0]) || !PATH.equals(path)) {
                res = Response.json(404, Api.error(10404, "接口不存在"));
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                if (q >= 0) {
                    for (String pair : target.substring(q + 1).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                }
                try {
                    res = callback.apply(new Request("GET", path, params, null, null));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    res = Response.json(500, Api.error(10500, "服务器异常"));
                }
            }
        }
        byte[] body = res.body == null ? new byte[0] : res.body;
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(res.status).append(res.status == 200 ? " OK" : " Error").append("\r\n");
        if (res.contentType != null) {
            h.append("Content-Type: ").append(res.contentType).append("\r\n");
        }
        for (Map.Entry<String, String> e : res.headers.entrySet()) {
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        h.append("Content-Length: ").append(body.length).append("\r\n");
        h.append("Connection: close\r\n\r\n");
        OutputStream out = s.getOutputStream();
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** The request line and headers (a GET has no body). */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int last4 = 0;
        int c;
        while (last4 != 0x0D0A0D0A && b.size() < 16384 && (c = in.read()) >= 0) {
            b.write(c);
            last4 = (last4 << 8) | c;
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
