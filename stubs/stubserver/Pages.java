// Stand-in for the course server that cannot be had: the web pages it serves (the sign-in page of the
// sign-in service, the pay page of the billing service, the share page).
package stubserver;

import stubserver.StubServer.Response;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HTML pages. The sign-in page's form goes to login/submit, which answers with a redirect to
 * {@code heJiaoYuLoginCallbackForAndroid?ticket=...}: the URL the app's web view intercepts. The pay page
 * reports the order's state through the app's JavaScript bridge {@code $App.payStatus("0" paid / "1" not
 * paid)}; nothing here takes a payment, so an order stays unpaid.
 */
final class Pages {

    private Pages() {
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + escape(title) + "</title>\n"
                + "<style>body{font-family:sans-serif;margin:24px;color:#333}"
                + "input,button{display:block;width:100%;margin:8px 0;padding:10px;font-size:16px;box-sizing:border-box}"
                + "button{background:#687BAA;color:#fff;border:0;border-radius:4px}.err{color:#C33}.muted{color:#888}</style>\n"
                + "</head>\n<body>\n" + body + "\n</body>\n</html>\n";
    }

    /** The sign-in page; error is shown above the form after a failed attempt. */
    static Response login(String base, String error) {
        StringBuilder b = new StringBuilder();
        b.append("<h2>账号登录</h2>\n");
        if (error != null) {
            b.append("<p class=\"err\">").append(escape(error)).append("</p>\n");
        }
        b.append("<form id=\"login\" method=\"get\" action=\"").append(escape(base)).append("login/submit\">\n");
        b.append("<input name=\"account\" placeholder=\"账号\" value=\"demo\">\n");
        b.append("<input name=\"password\" type=\"password\" placeholder=\"密码\" value=\"demo123\">\n");
        b.append("<button type=\"submit\">登录</button>\n");
        b.append("</form>\n");
        b.append("<p class=\"muted\">演示账号：demo，密码：demo123</p>");
        return Response.html(200, page("账号登录", b.toString()));
    }

    /** The billing stand-in's page for an order; state is the order's state as listed ("01" paid). */
    static Response pay(Store.Order o, String state) {
        boolean paid = "01".equals(state) || "03".equals(state);
        String payStatus = paid ? "0" : "1";
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.creDate));
        StringBuilder b = new StringBuilder();
        b.append("<h2>订单支付</h2>\n");
        b.append("<p>订单号：").append(escape(o.orderNo)).append("</p>\n");
        b.append("<p>商品：").append(escape(o.goodsName)).append("</p>\n");
        b.append("<p>金额：").append(escape(o.orderPrice)).append("元</p>\n");
        b.append("<p>下单时间：").append(date).append("</p>\n");
        b.append("<p id=\"state\">支付状态：").append(paid ? "已支付" : "未支付").append("</p>\n");
        if (!paid) {
            b.append("<p class=\"muted\">当前环境不提供支付服务，订单保持未支付。</p>\n");
        }
        b.append("<button id=\"done\" onclick=\"done()\">完成</button>\n");
        b.append("<button id=\"close\" onclick=\"closePage()\">返回</button>\n");
        b.append("<script>\n");
        b.append("var PAY_STATUS = \"").append(payStatus).append("\"; // 0: paid, 1: not paid\n");
        b.append("function done() { if (window.$App) { $App.payStatus(PAY_STATUS); } }\n");
        b.append("function closePage() { if (window.$App) { $App.closePage(); } }\n");
        b.append("</script>");
        return Response.html(200, page("订单支付", b.toString()));
    }

    /**
     * The share page. Its hash says what was shared: {@code #/?courseId=..&lessonId=..&isVideo=..} shows
     * the lesson and a link that opens it in the app (yidong://switch?...); {@code #/download} offers the
     * app's installer.
     */
    static Response share(String base) {
        String b = "<h2 id=\"title\">移动课堂</h2>\n"
                + "<p id=\"desc\"></p>\n"
                + "<a id=\"open\" style=\"display:none\"><button>在App中打开</button></a>\n"
                + "<a id=\"download\" style=\"display:none\"><button>下载App</button></a>\n"
                + "<script>\n"
                + "var BASE = \"" + escape(base) + "\";\n"
                + "function get(path, done) {\n"
                + "  var x = new XMLHttpRequest(); x.open('GET', BASE + path);\n"
                + "  x.onload = function () { try { done(JSON.parse(x.responseText)); } catch (e) {} };\n"
                + "  x.send();\n"
                + "}\n"
                + "function query(s) {\n"
                + "  var q = {}; s.split('&').forEach(function (p) { var i = p.indexOf('=');\n"
                + "    if (i > 0) q[decodeURIComponent(p.substring(0, i))] = decodeURIComponent(p.substring(i + 1)); });\n"
                + "  return q;\n"
                + "}\n"
                + "function showDownload() {\n"
                + "  get('app/version/getVersion?type=ANDROID', function (r) {\n"
                + "    if (r.data && r.data.apkFile) { var a = document.getElementById('download');\n"
                + "      a.href = r.data.apkFile; a.style.display = 'block'; }\n"
                + "  });\n"
                + "}\n"
                + "var hash = location.hash.replace(/^#\\/?/, '');\n"
                + "if (hash.indexOf('download') === 0) {\n"
                + "  document.getElementById('desc').textContent = '下载移动课堂，随时随地学习。';\n"
                + "} else {\n"
                + "  var q = query(hash.replace(/^\\?/, ''));\n"
                + "  get('app/getLessonInfo?courseId=' + encodeURIComponent(q.courseId || '') + '&lessonId='\n"
                + "      + encodeURIComponent(q.lessonId || ''), function (r) {\n"
                + "    if (r.data) { document.getElementById('title').textContent = r.data.lessonName;\n"
                + "      document.getElementById('desc').textContent = r.data.lessonRemark || ''; }\n"
                + "  });\n"
                + "  var open = document.getElementById('open');\n"
                + "  open.href = 'yidong://switch?courseId=' + encodeURIComponent(q.courseId || '') + '&lessonId='\n"
                + "      + encodeURIComponent(q.lessonId || '') + '&isVideo=' + encodeURIComponent(q.isVideo || '0');\n"
                + "  open.style.display = 'block';\n"
                + "}\n"
                + "showDownload();\n"
                + "</script>";
        return Response.html(200, page("移动课堂", b));
    }
}
