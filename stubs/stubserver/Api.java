// Stand-in for the course server that cannot be had: its endpoints. Answers have the shapes of the app's
// beans (field name = JSON key); errors carry the BaseBean code/message the app reads.
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every endpoint the app calls, with the response fields the app reads. Content endpoints read the data
 * file and mark what the signed-in user has bought; account, membership, order and history endpoints
 * keep their state in the {@link Store}. Endpoints for the user's own records need the YI-DONG-SESSION
 * header: without one they answer HTTP 401 with code 10006 (用户未登录), with an unknown one 10007.
 * app/me and app/userVip/getUserVip answer such a request with HTTP 200, success false, the same code
 * and no data instead (the app reads data null as "signed out" / "no VIP").
 */
final class Api {

    private static final int LOGINFIRST = 10006;
    private static final int SESSION_UNAVAILABLE = 10007;

    private static final Pattern VIDEO_PLAYLIST = Pattern.compile("media/video/(\\w+)\\.m3u8");
    private static final Pattern VIDEO_SEGMENT = Pattern.compile("media/video/(\\w+)/(\\d+)\\.ts");
    private static final Pattern AUDIO = Pattern.compile("media/audio/(\\w+)\\.wav");
    private static final Pattern IMAGE = Pattern.compile("media/img/([\\w-]+)\\.png");

    private final StubServer server;
    private final Store store;

    Api(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** A ready response (pages, media, sign-in with its header) or a body sent as JSON, HTTP 200. */
    Response dispatch(Request r) throws Exception {
        Object body = route(r);
        return body instanceof Response ? (Response) body : Response.json(200, body);
    }

    private Object route(Request r) throws Exception {
        switch (r.path) {
            // content
            case "app/banner": return banner(r);
            case "app/course/getByPage/v1.2.0": return coursesByPage(r);
            case "app/getCourseByCategory/v1.2.0": return courseByCategory(r);
            case "app/getCourseVideoList/v1.2.0": return courseLessons(r, true);
            case "app/getCourseAudioList/v1.2.0": return courseLessons(r, false);
            case "app/getLessonInfo": return lessonInfo(r);
            case "app/getLecturerInfo": return lecturerInfo(r);
            case "app/video/checkAuthentication": return mediaInfo(r);
            case "app/lesson/getRecCourse": return recommendedCourses(r);
            case "app/lesson/getMyCouLess": return myCourses(r);
            // account
            case "app/sendSMS": return sendSms(r);
            case "app/loginWithPhoneCode": return loginWithPhoneCode(r);
            case "app/getHeJiaoYuLoginUriForAndroid": return ok(base() + "login/index.html");
            case "app/me": return me(r);
            case "app/updateUser": return updateUser(r);
            case "app/phoneCanBind": return phoneCanBind(r);
            case "app/improveInformation": return improveInformation(r);
            case "app/logout": store.endSession(r.session); return ok(null);
            // membership and orders
            case "app/vipConfig/getSwitch": return switches();
            case "app/vipConfig/getVipConfig": return vipConfig(r);
            case "app/userVip/getUserVip": return userVip(r);
            case "app/order/addOrder": return addOrder(r);
            case "app/order/payOrderById": return payOrderById(r);
            case "app/order/getMyOrder": return myOrders(r);
            case "app/order/deleteMyOrder": return deleteOrder(r);
            case "cmbuy/virtualCodeExchange": return exchangeCode(r);
            // history and statistics (visit records are only answered: nothing reads them)
            case "app/WatchHistory/saveHistory": return saveHistory(r);
            case "app/WatchHistory/selectHistory": return ok(historyList(requireUser(r)));
            case "app/WatchHistory/deleteHistory": return deleteHistory(r);
            case "statistics/visit/addTimeHistory": return ok(null);
            // self-update
            case "app/version/getVersion": return version();
            // pages
            case "login/index.html": return Pages.login(base(), null);
            case "login/submit": return loginSubmit(r);
            case "pay/index.html": return payPage(r);
            case "share/index.html": return Pages.share(base());
            default: break;
        }
        if (r.path.startsWith("media/")) {
            return media(r);
        }
        if (r.path.startsWith("download/")) {
            return download(r);
        }
        throw new ApiError(404, 10404, "接口不存在");
    }

    // ---------------------------------------------------------------- envelope

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static String required(Request r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(400, 10001, "缺少参数" + name);
        }
        return v;
    }

    /** The signed-in user; 10006 without a session header, 10007 for a session the server does not know. */
    private Store.User requireUser(Request r) {
        if (r.session == null || r.session.isEmpty()) {
            throw new ApiError(401, LOGINFIRST, "用户未登录");
        }
        Store.User u = store.userForSession(r.session);
        if (u == null) {
            throw new ApiError(401, SESSION_UNAVAILABLE, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The signed-in user or null; content endpoints use it only to mark what the user has bought. */
    private Store.User optionalUser(Request r) {
        return store.userForSession(r.session);
    }

    /** The answer of app/me and app/userVip/getUserVip without a valid session: HTTP 200, no data. */
    private static Map<String, Object> noUser(Request r) {
        boolean none = r.session == null || r.session.isEmpty();
        return error(none ? LOGINFIRST : SESSION_UNAVAILABLE, none ? "用户未登录" : "登录已失效，请重新登录");
    }

    private String base() {
        return server.getBaseUrl();
    }

    private String img(String name) {
        return base() + "media/img/" + name + ".png";
    }

    private String videoUrl(Store.Lesson l) {
        return base() + "media/video/" + l.lessonId + ".m3u8";
    }

    private String audioUrl(Store.Lesson l) {
        return base() + "media/audio/" + l.lessonId + ".wav";
    }

    private Store.Course course(String courseId) {
        Store.Course c = store.courses.get(courseId);
        if (c == null) {
            throw new ApiError(404, 10004, "课程不存在");
        }
        return c;
    }

    private Store.Lesson lesson(String lessonId) {
        Store.Lesson l = store.lessons.get(lessonId);
        if (l == null) {
            throw new ApiError(404, 10004, "课节不存在");
        }
        return l;
    }

    // ---------------------------------------------------------------- paging

    /** The rows of one page (pageNum from 1, pageSize rows): [from, to) of total. */
    private static int[] window(int total, Request r, int defaultSize) {
        int pageSize = r.intParam("pageSize", defaultSize);
        long from = (long) (Math.max(1, r.intParam("pageNum", 1)) - 1) * pageSize;
        if (from >= total) {
            return new int[]{total, total};
        }
        return new int[]{(int) from, (int) Math.min(total, from + pageSize)};
    }

    private static <T> List<T> page(List<T> all, Request r, int defaultSize) {
        int[] w = window(all.size(), r, defaultSize);
        return new ArrayList<>(all.subList(w[0], w[1]));
    }

    // ---------------------------------------------------------------- shapes

    private static String isPay(boolean bought) {
        return bought ? "01" : "00";
    }

    /** Lesson fields of the home page's rails and of the course pages' lists. */
    private Map<String, Object> lessonItem(Store.Lesson l, boolean asVideo) {
        Store.Course c = l.course;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonId", l.lessonId);
        m.put("lessonName", l.lessonName);
        m.put("lessonRemark", l.lessonRemark);
        m.put("lessonVideo", asVideo && c.hasVideo() ? videoUrl(l) : "");
        m.put("lessonVideoImg", img("lesson-" + l.lessonId));
        m.put("audioImg", img("audio-" + l.lessonId));
        m.put("audioTopImg", img("audiotop-" + c.courseId));
        m.put("priceStatus", l.priceStatus);
        return m;
    }

    /** MainPageCourseBean.Data.CourseList; lessonCount > 0 adds that many lessons as courseLessons. */
    private Map<String, Object> courseItem(Store.Course c, Store.User u, int lessonCount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("courseId", c.courseId);
        m.put("courseName", c.courseName);
        m.put("cover", img(c.cover));
        m.put("categoryImg", img(c.cover));
        m.put("androidPrice", c.androidPrice);
        m.put("androidCostPrice", c.androidCostPrice);
        m.put("isVideo", c.isVideo);
        m.put("priceStatus", c.priceStatus);
        m.put("isPay", isPay(store.courseBought(u, c)));
        m.put("videoNum", c.hasVideo() ? c.lessons.size() : 0);
        m.put("audioNum", c.hasAudio() ? c.lessons.size() : 0);
        m.put("watchNum", store.watchNum(c));
        List<Map<String, Object>> lecturers = new ArrayList<>();
        for (String name : store.lecturerNames(c)) {
            lecturers.add(Map.of("lecturerName", name));
        }
        m.put("lecturers", lecturers);
        if (lessonCount > 0) {
            List<Map<String, Object>> lessons = new ArrayList<>();
            for (Store.Lesson l : c.lessons.subList(0, Math.min(lessonCount, c.lessons.size()))) {
                Map<String, Object> lm = lessonItem(l, true);
                lm.put("lessonChapter", l.lessonChapter);
                lm.put("watchNum", String.valueOf(store.watchNum(l)));
                lessons.add(lm);
            }
            m.put("courseLessons", lessons);
        }
        return m;
    }

    // ---------------------------------------------------------------- content

    private Object banner(Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Banner b : store.data.banners) {
            if (!b.bannerType.equals(r.param("bannerType"))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bannerTitle", b.bannerTitle);
            m.put("color", b.color);
            m.put("imgUrl", img(b.img));
            m.put("linkType", b.linkType);
            m.put("linkUrl", b.linkUrl == null ? null : base() + b.linkUrl);
            m.put("linkId", b.linkId);
            m.put("isVideo", b.isVideo);
            data.add(m);
        }
        return ok(data);
    }

    /** Home page: categories (paged), each with its courses and the first lessons of each course. */
    private Object coursesByPage(Request r) {
        Store.User u = optionalUser(r);
        List<Store.Category> cats = new ArrayList<>();
        for (Store.Category c : store.data.categories) {
            if (!store.coursesOfCategory(c.categoryId).isEmpty()) {
                cats.add(c);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Category cat : page(cats, r, 10)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("categoryId", cat.categoryId);
            m.put("categoryName", cat.categoryName);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Store.Course c : store.coursesOfCategory(cat.categoryId)) {
                items.add(courseItem(c, u, 5));
            }
            m.put("course", items);
            list.add(m);
        }
        return ok(Map.of("list", list));
    }

    /** All courses of one category. */
    private Object courseByCategory(Request r) {
        Store.User u = optionalUser(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Course c : store.coursesOfCategory(required(r, "categoryId"))) {
            items.add(courseItem(c, u, 0));
        }
        return ok(Map.of("total", items.size(), "course", items));
    }

    /**
     * A course with one page of its lessons, in the video form (getCourseVideoList) or the audio form
     * (getCourseAudioList). A course without that form answers an empty lesson list.
     */
    private Object courseLessons(Request r, boolean video) {
        Store.User u = optionalUser(r);
        Store.Course c = course(required(r, "courseId"));
        List<Store.Lesson> all = (video ? c.hasVideo() : c.hasAudio()) ? c.lessons : new ArrayList<>();
        List<String> lecturerNames = store.lecturerNames(c);
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (Store.Lesson l : page(all, r, 10)) {
            Map<String, Object> m = lessonItem(l, video);
            m.put("lessonAudio", c.hasAudio() ? audioUrl(l) : "");
            m.put("androidPrice", l.androidPrice);
            m.put("isPay", isPay(store.lessonBought(u, l)));
            m.put("courseId", c.courseId);
            m.put("lecturerNameList", lecturerNames);
            lessons.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courseId", c.courseId);
        data.put("courseName", c.courseName);
        data.put("courseIntro", c.courseIntro);
        data.put("isVideo", c.isVideo);
        data.put("isAudio", c.isAudio);
        data.put("androidPrice", c.androidPrice);
        data.put("androidCostPrice", c.androidCostPrice);
        data.put("priceStatus", c.priceStatus);
        data.put("isPay", isPay(store.courseBought(u, c)));
        if (video) {
            boolean vipLessons = "02".equals(c.priceStatus);
            for (Store.Lesson l : c.lessons) {
                vipLessons |= "02".equals(l.priceStatus);
            }
            data.put("smallMember", vipLessons);
        }
        data.put("total", all.size());
        data.put("lessonResponseList", lessons);
        return ok(data);
    }

    /** The lesson's texts; the share page shows its name and remark. */
    private Object lessonInfo(Request r) {
        Store.Lesson l = lesson(required(r, "lessonId"));
        String courseId = r.param("courseId");
        if (courseId != null && !courseId.isEmpty() && !courseId.equals(l.course.courseId)) {
            throw new ApiError(404, 10004, "课节不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonName", l.lessonName);
        m.put("lessonRemark", l.lessonRemark);
        m.put("lessonIntro", l.lessonIntro);
        m.put("lessonSubstance", l.lessonSubstance);
        return ok(m);
    }

    private Object lecturerInfo(Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Store.Lecturer l : store.lecturersOf(course(required(r, "courseId")))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lecturerName", l.lecturerName);
            m.put("lecturerIntro", l.lecturerIntro);
            m.put("lecturerPhoto", img(l.lecturerPhoto));
            all.add(m);
        }
        return ok(page(all, r, 20));
    }

    /**
     * The lesson's media addresses. Given for every lesson of the course: the app decides from
     * priceStatus/isPay and the VIP state what it plays (free, trial up to the free time, or the purchase
     * sheet), and it asks for the addresses before that decision.
     */
    private Object mediaInfo(Request r) {
        Store.Lesson l = lesson(required(r, "lessonId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("audio", l.course.hasAudio() ? audioUrl(l) : "");
        m.put("video", l.course.hasVideo() ? List.of(Map.of("vtype", "高清", "vurl", videoUrl(l))) : List.of());
        return ok(m);
    }

    /** Recommended courses, or the courses of one price status (priceStatus=02: the VIP courses). */
    private Object recommendedCourses(Request r) {
        String priceStatus = r.param("priceStatus");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Course c : store.courses.values()) {
            if (priceStatus == null ? c.recommend : priceStatus.equals(c.priceStatus)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("courseId", c.courseId);
                m.put("courseName", c.courseName);
                m.put("courseRemark", c.courseRemark);
                m.put("courseVideoImg", img(c.cover));
                m.put("isAudio", c.isAudio);
                list.add(m);
            }
        }
        return ok(list);
    }

    /**
     * My courses (type "0"): courses the user bought or studied, latest purchase or study first, paged,
     * each with the lesson last studied (else the first).
     */
    private Object myCourses(Request r) {
        Store.User u = requireUser(r);
        Map<String, Long> activity = new LinkedHashMap<>();
        Map<String, String> lastLesson = new LinkedHashMap<>();
        for (Store.Order o : store.ordersOf(u.userId)) {
            if ("01".equals(o.orderState) && "01".equals(o.goodsType)) {
                activity.merge(o.goodsId, o.payDate, Math::max);
            }
        }
        for (Store.History h : store.historyOf(u)) { // newest first
            lastLesson.putIfAbsent(h.courseId, h.lessonId);
            activity.merge(h.courseId, h.date, Math::max);
        }
        List<String> ids = new ArrayList<>(activity.keySet());
        ids.sort(Comparator.comparing(activity::get, Comparator.reverseOrder()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : page(ids, r, 10)) {
            Store.Course c = store.courses.get(id);
            Store.Lesson last = lastLesson.containsKey(id) ? store.lessons.get(lastLesson.get(id)) : c.lessons.get(0);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", "0");
            m.put("courseId", c.courseId);
            m.put("courseName", c.courseName);
            m.put("lessonId", last.lessonId);
            m.put("lessonName", last.lessonName);
            m.put("remark", c.courseRemark);
            m.put("videoImg", img(c.cover));
            m.put("isVideo", c.isVideo);
            list.add(m);
        }
        return ok(Map.of("list", list));
    }

    // ---------------------------------------------------------------- account

    /** UserBean.Data; the app keeps it whole and MyDataActivity reads email and address from it. */
    private Map<String, Object> userData(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickName", u.nickName);
        m.put("phone", u.phone);
        m.put("headPortrait", img(u.headPortrait));
        m.put("email", u.email);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("area", u.area);
        return m;
    }

    private Object sendSms(Request r) {
        store.issueSmsCode(required(r, "phone"), r.param("smsTemplateCode"));
        return ok(null);
    }

    private Object loginWithPhoneCode(Request r) {
        String phone = required(r, "phone");
        if (!store.useSmsCode(phone, required(r, "token"))) {
            throw new ApiError(400, 10002, "验证码错误或已过期");
        }
        Store.User u;
        synchronized (store) {
            u = store.userByPhone(phone);
            if (u == null) {
                u = store.newUser();
                u.phone = phone;
            }
        }
        return signedIn(u, ok(userData(u)));
    }

    /** The answer carries the new session in the YI-DONG-SESSION header. */
    private Response signedIn(Store.User u, Object body) {
        Response res = Response.json(200, body);
        res.headers.put(StubServer.SESSION_HEADER, store.newSession(u));
        return res;
    }

    private Object me(Request r) {
        Store.User u = optionalUser(r);
        return u == null ? noUser(r) : ok(userData(u));
    }

    /** Stores the profile fields sent: nameStr (the nickname), email, province, city, area. */
    private Object updateUser(Request r) {
        Store.User u = requireUser(r);
        synchronized (store) {
            if (r.param("nameStr") != null) {
                u.nickName = r.param("nameStr");
            }
            if (r.param("email") != null) {
                u.email = r.param("email");
            }
            if (r.param("province") != null) {
                u.province = r.param("province");
                u.city = r.param("city");
                u.area = r.param("area");
            }
        }
        return ok(null);
    }

    /** data: true when no other user has the phone. */
    private Object phoneCanBind(Request r) {
        Store.User owner = store.userByPhone(required(r, "phone"));
        return ok(owner == null || owner == optionalUser(r));
    }

    /** Binds the phone to the signed-in user after checking the SMS code. */
    private Object improveInformation(Request r) {
        Store.User u = requireUser(r);
        String phone = required(r, "phone");
        synchronized (store) {
            Store.User owner = store.userByPhone(phone);
            if (owner != null && owner != u) {
                throw new ApiError(409, 10005, "该手机号已绑定其他账号");
            }
            if (!store.useSmsCode(phone, required(r, "token"))) {
                throw new ApiError(400, 10002, "验证码错误或已过期");
            }
            u.phone = phone;
        }
        return ok(null);
    }

    /** The sign-in page's form: a known account goes on to the callback with a one-time ticket. */
    private Response loginSubmit(Request r) {
        String account = r.param("account");
        String password = r.param("password");
        Store.WebAccount a = account == null || password == null ? null : store.webAccount(account, password);
        if (a == null) {
            return Pages.login(base(), "账号或密码错误");
        }
        Response res = Response.of(302, "text/html;charset=UTF-8", new byte[0]);
        res.headers.put("Location", server.getCallbackBaseUrl() + CallbackListener.PATH + "?ticket="
                + store.issueTicket(a));
        return res;
    }

    /**
     * Signs in the web account of a ticket (its user is made on first sign-in, without a phone).
     * Served by {@link CallbackListener}, where the sign-in page's redirect points.
     */
    Response loginCallback(Request r) {
        Store.WebAccount a = store.useTicket(r.param("ticket"));
        if (a == null) {
            return Response.json(401, error(10010, "登录凭证无效"));
        }
        Store.User u;
        synchronized (store) {
            u = store.userByWebAccount(a.account);
            if (u == null) {
                u = store.newUser();
                u.webAccount = a.account;
                u.nickName = a.nickName;
            }
        }
        return signedIn(u, ok(null));
    }

    // ---------------------------------------------------------------- membership

    /** App switches; the app reads the "FreeTime" entry (trial seconds). */
    private Object switches() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Switch s : store.data.switches) {
            list.add(Map.of("key", s.key, "value", s.value));
        }
        return ok(list);
    }

    private Object vipConfig(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.VipPlan p : store.data.vipPlans) {
            if (p.configType.equals(r.param("configType"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("configId", p.configId);
                m.put("vipType", p.vipType);
                m.put("isRenewal", p.isRenewal);
                m.put("vipPrice", p.vipPrice);
                list.add(m);
            }
        }
        return ok(list);
    }

    /** The user's membership; no data when the user never had one (or without a session). */
    private Object userVip(Request r) {
        Store.User u = optionalUser(r);
        if (u == null) {
            return noUser(r);
        }
        synchronized (store) {
            Store.Vip v = u.vip;
            if (v == null) {
                return ok(null);
            }
            long now = Store.now();
            // calendar days from today to the end date: 0 on the last day
            long remain = v.endVipDate > now ? java.time.temporal.ChronoUnit.DAYS.between(day(now), day(v.endVipDate)) : 0;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("vipType", v.vipType);
            m.put("vipNum", v.vipNum);
            m.put("creVipDate", v.creVipDate);
            m.put("endVipDate", v.endVipDate);
            m.put("remainDays", String.valueOf(remain));
            return ok(m);
        }
    }

    private static java.time.LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    /** Grants the membership of a stored code and its password; each code once. */
    private Object exchangeCode(Request r) {
        Store.User u = requireUser(r);
        String vcode = required(r, "vcode");
        String pass = required(r, "vcodePass");
        synchronized (store) {
            for (Store.ExchangeCode code : store.data.exchangeCodes) {
                if (code.vcode.equals(vcode) && code.vcodePass.equals(pass)) {
                    if (!store.usedCodes.add(code.vcode)) {
                        throw new ApiError(409, 10009, "兑换码已被使用");
                    }
                    store.grantVip(u, code.vipType, code.days);
                    return ok(null);
                }
            }
            throw new ApiError(400, 10008, "兑换码或密码错误");
        }
    }

    // ---------------------------------------------------------------- orders

    /** CreateOrderBean.Data (the pay page's address) and the order id. */
    private Map<String, Object> payUrl(Store.Order o) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("getPayUrlResponse", Map.of("redirectUrl", base() + "pay/index.html?orderId=" + o.orderId));
        return data;
    }

    /** A new unpaid order for a paid course (01), a paid lesson (02) or a VIP plan (03). */
    private Object addOrder(Request r) {
        Store.User u = requireUser(r);
        String goodsType = required(r, "goodsType");
        synchronized (store) {
            Store.Order o;
            switch (goodsType) {
                case "01": {
                    Store.Course c = course(required(r, "goodsId"));
                    o = goodsOrder(u, c.priceStatus, store.courseBought(u, c), "专辑",
                            c.courseId, c.courseName, c.courseId, c.androidPrice);
                    break;
                }
                case "02": {
                    Store.Lesson l = lesson(required(r, "goodsId"));
                    o = goodsOrder(u, l.priceStatus, store.lessonBought(u, l), "课程",
                            l.lessonId, l.lessonName, l.course.courseId, l.androidPrice);
                    break;
                }
                case "03": {
                    Store.VipPlan p = store.plan(required(r, "configId"));
                    if (p == null) {
                        throw new ApiError(404, 10004, "会员套餐不存在");
                    }
                    o = store.newOrder(u);
                    o.goodsId = p.configId;
                    o.goodsName = p.vipName;
                    o.vipType = p.vipType;
                    o.days = p.days;
                    o.orderPrice = p.vipPrice;
                    break;
                }
                default:
                    throw new ApiError(400, 10001, "商品类型错误");
            }
            o.goodsType = goodsType;
            return ok(payUrl(o));
        }
    }

    /** A new order for a paid course or lesson (what: 专辑 or 课程); refused when free or already bought. */
    private Store.Order goodsOrder(Store.User u, String priceStatus, boolean bought, String what,
            String goodsId, String goodsName, String courseId, String price) {
        if (!"03".equals(priceStatus)) {
            throw new ApiError(400, 10003, "该" + what + "无需购买");
        }
        if (bought) {
            throw new ApiError(409, 10003, "您已购买过该" + what);
        }
        Store.Order o = store.newOrder(u);
        o.goodsId = goodsId;
        o.goodsName = goodsName;
        o.courseId = courseId;
        o.orderPrice = price;
        return o;
    }

    private Store.Order ownOrder(Store.User u, String orderId) {
        Store.Order o = store.orders.get(orderId);
        if (o == null || o.deleted || !o.userId.equals(u.userId)) {
            throw new ApiError(404, 10004, "订单不存在");
        }
        return o;
    }

    private Object payOrderById(Request r) {
        Store.User u = requireUser(r);
        synchronized (store) {
            Store.Order o = ownOrder(u, required(r, "orderId"));
            if (!"02".equals(o.orderState)) {
                throw new ApiError(409, 10003, "订单已支付");
            }
            return ok(payUrl(o));
        }
    }

    /** The user's orders in the states asked for (e.g. "01,03"), newest first, paged; deleted ones never. */
    private Object myOrders(Request r) {
        Store.User u = requireUser(r);
        List<String> wanted = Arrays.asList(required(r, "orderState").split(","));
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            List<Store.Order> list = store.ordersOf(u.userId);
            list.sort((a, b) -> Long.compare(b.creDate, a.creDate));
            for (Store.Order o : list) {
                String state = Store.listedState(o);
                if (o.deleted || !wanted.contains(state)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", o.orderId);
                m.put("orderNo", o.orderNo);
                m.put("orderState", state);
                m.put("orderPrice", o.orderPrice);
                m.put("goodsType", o.goodsType);
                m.put("goodsId", o.goodsId);
                m.put("goodsName", o.goodsName);
                if (o.courseId != null) {
                    Store.Course c = store.courses.get(o.courseId);
                    m.put("videoImg", "02".equals(o.goodsType) ? img("lesson-" + o.goodsId) : img(c.cover));
                    m.put("lecturerList", store.lecturerNames(c));
                }
                m.put("vipType", o.vipType);
                m.put("expireDate", o.expireDate);
                m.put("creDate", o.creDate);
                rows.add(m);
            }
        }
        return ok(Map.of("responseList", page(rows, r, 10)));
    }

    /** Removes the order from the user's lists (any state; the app sends orderState "02" whatever it deletes). */
    private Object deleteOrder(Request r) {
        Store.User u = requireUser(r);
        synchronized (store) {
            ownOrder(u, required(r, "orderId")).deleted = true;
        }
        return ok(null);
    }

    /** The pay page behind redirectUrl (no session: the web view sends none; the order id is not guessable). */
    private Response payPage(Request r) {
        synchronized (store) {
            Store.Order o = store.orders.get(required(r, "orderId"));
            if (o == null || o.deleted) {
                throw new ApiError(404, 10004, "订单不存在");
            }
            return Pages.pay(o, Store.listedState(o));
        }
    }

    // ---------------------------------------------------------------- watch history

    private List<Map<String, Object>> historyList(Store.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.History h : store.historyOf(u)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("courseId", h.courseId);
            m.put("lessonId", h.lessonId);
            m.put("lessonName", h.lessonName);
            m.put("videoImg", h.videoImg);
            m.put("remark", h.remark);
            m.put("lessonVideo", h.lessonVideo);
            m.put("lessonAudio", h.lessonAudio);
            m.put("watchTime", h.watchTime);
            m.put("totalTime", h.totalTime);
            m.put("date", h.date);
            list.add(m);
        }
        return list;
    }

    /** Keeps the user's latest position in the lesson (one entry per lesson; its course from the data). */
    private Object saveHistory(Request r) {
        Store.User u = requireUser(r);
        Store.Lesson l = lesson(required(r, "lessonId"));
        Store.History h = new Store.History();
        h.courseId = l.course.courseId;
        h.lessonId = l.lessonId;
        h.lessonName = r.param("lessonName");
        h.videoImg = r.param("videoImg");
        h.remark = r.param("remark");
        h.lessonVideo = r.param("lessonVideo");
        h.lessonAudio = r.param("lessonAudio");
        h.watchTime = r.intParam("watchTime", 0);
        h.totalTime = r.intParam("totalTime", 0);
        h.date = Store.now();
        store.saveHistory(u, h);
        return ok(null);
    }

    private Object deleteHistory(Request r) {
        store.deleteHistory(requireUser(r), required(r, "lessonIds").split(","));
        return ok(null);
    }

    // ---------------------------------------------------------------- self-update

    private Object version() {
        java.io.File apk = server.apk;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionNumber", server.versionNumber);
        m.put("versionIntro", server.versionIntro);
        m.put("isForce", server.isForce);
        m.put("apkFile", apk == null ? "" : base() + "download/" + apk.getName());
        return ok(m);
    }

    private Response download(Request r) throws Exception {
        java.io.File apk = server.apk;
        if (apk == null || !r.path.equals("download/" + apk.getName())) {
            throw new ApiError(404, 10004, "文件不存在");
        }
        return Response.of(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }

    // ---------------------------------------------------------------- media

    private Response media(Request r) {
        Matcher m;
        if ((m = VIDEO_PLAYLIST.matcher(r.path)).matches()) {
            Store.Lesson l = mediaLesson(m.group(1), true);
            return Response.of(200, "application/vnd.apple.mpegurl",
                    Media.playlist(l.lessonId, l.duration).getBytes(StandardCharsets.UTF_8));
        }
        if ((m = VIDEO_SEGMENT.matcher(r.path)).matches()) {
            Store.Lesson l = mediaLesson(m.group(1), true);
            int n = Integer.parseInt(m.group(2));
            if (n >= Media.segmentCount(l.duration)) {
                throw new ApiError(404, 10004, "分片不存在");
            }
            server.awaitMedia();
            return Response.of(200, "video/mp2t", Media.segment(l.duration, n));
        }
        if ((m = AUDIO.matcher(r.path)).matches()) {
            Store.Lesson l = mediaLesson(m.group(1), false);
            server.awaitMedia();
            return Response.ranged("audio/wav", Media.wav(l.duration), r.range);
        }
        if ((m = IMAGE.matcher(r.path)).matches()) {
            return Response.of(200, "image/png", Media.png(m.group(1)));
        }
        throw new ApiError(404, 10004, "文件不存在");
    }

    private Store.Lesson mediaLesson(String lessonId, boolean video) {
        Store.Lesson l = store.lessons.get(lessonId);
        if (l == null || (video ? !l.course.hasVideo() : !l.course.hasAudio())) {
            throw new ApiError(404, 10004, "文件不存在");
        }
        return l;
    }
}
