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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every endpoint the app calls. Content endpoints read the data file and mark what the signed-in user
 * has bought; account, membership, order and history endpoints keep their state in the {@link Store}.
 * Endpoints for the user's own records need the YI-DONG-SESSION header: without one they answer HTTP 401
 * with code 10006 (用户未登录), with an unknown one 10007. app/me and app/userVip/getUserVip answer such a
 * request with HTTP 200, success false, the same code and data null instead (the app reads data null as
 * "signed out" / "no VIP").
 */
final class Api {

    static final int LOGINFIRST = 10006;
    static final int SESSION_UNAVAILABLE = 10007;

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern VIDEO_PLAYLIST = Pattern.compile("media/video/([A-Za-z0-9_-]+)\\.m3u8");
    private static final Pattern VIDEO_SEGMENT = Pattern.compile("media/video/([A-Za-z0-9_-]+)/(\\d+)\\.ts");
    private static final Pattern AUDIO = Pattern.compile("media/audio/([A-Za-z0-9_-]+)\\.wav");
    private static final Pattern IMAGE = Pattern.compile("media/img/([A-Za-z0-9_-]+)\\.png");

    private final StubServer server;
    private final Store store;

    Api(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    Response dispatch(Request r) throws Exception {
        switch (r.path) {
            // content
            case "app/banner": return answer(banner(r));
            case "app/course/getByPage/v1.2.0": return answer(coursesByPage(r));
            case "app/getCourseByCategory/v1.2.0": return answer(courseByCategory(r));
            case "app/getCourseVideoList/v1.2.0": return answer(courseLessons(r, true));
            case "app/getCourseAudioList/v1.2.0": return answer(courseLessons(r, false));
            case "app/getLessonInfo": return answer(lessonInfo(r));
            case "app/getLecturerInfo": return answer(lecturerInfo(r));
            case "app/video/checkAuthentication": return answer(mediaInfo(r));
            case "app/lesson/getRecCourse": return answer(recommendedCourses(r));
            case "app/lesson/getMyCouLess": return answer(myCourses(r));
            // account
            case "app/sendSMS": return answer(sendSms(r));
            case "app/loginWithPhoneCode": return answer(loginWithPhoneCode(r));
            case "app/getHeJiaoYuLoginUriForAndroid": return answer(webLoginUri(r));
            case "app/me": return answer(me(r));
            case "app/updateUser": return answer(updateUser(r));
            case "app/phoneCanBind": return answer(phoneCanBind(r));
            case "app/improveInformation": return answer(improveInformation(r));
            case "app/logout": return answer(logout(r));
            // membership and orders
            case "app/vipConfig/getSwitch": return answer(switches(r));
            case "app/vipConfig/getVipConfig": return answer(vipConfig(r));
            case "app/userVip/getUserVip": return answer(userVip(r));
            case "app/order/addOrder": return answer(addOrder(r));
            case "app/order/payOrderById": return answer(payOrderById(r));
            case "app/order/getMyOrder": return answer(myOrders(r));
            case "app/order/deleteMyOrder": return answer(deleteOrder(r));
            case "cmbuy/virtualCodeExchange": return answer(exchangeCode(r));
            // history and statistics
            case "app/WatchHistory/saveHistory": return answer(saveHistory(r));
            case "app/WatchHistory/selectHistory": return answer(selectHistory(r));
            case "app/WatchHistory/deleteHistory": return answer(deleteHistory(r));
            case "statistics/visit/addTimeHistory": return answer(addTimeHistory(r));
            // self-update
            case "app/version/getVersion": return answer(version(r));
            // pages
            case "login/index.html": method(r, "GET"); return Pages.login(server.getBaseUrl(), r.param("type"), null);
            case "login/submit": method(r, "GET", "POST"); return loginSubmit(r);
            case CallbackListener.PATH: method(r, "GET"); return loginCallback(r);
            case "pay/index.html": method(r, "GET"); return payPage(r);
            case "share/index.html": method(r, "GET"); return Pages.share(server.getBaseUrl());
            default: break;
        }
        if (r.path.startsWith("media/")) {
            method(r, "GET", "HEAD");
            return media(r);
        }
        if (r.path.startsWith("download/")) {
            method(r, "GET", "HEAD");
            return download(r);
        }
        throw new ApiError(404, 10404, "接口不存在");
    }

    // ---------------------------------------------------------------- envelope

    /** An endpoint's answer: a ready response (pages, sign-in with its header) or a body sent as JSON, HTTP 200. */
    private static Response answer(Object body) {
        return body instanceof Response ? (Response) body : Response.json(200, body);
    }

    private static void method(Request r, String... allowed) {
        for (String m : allowed) {
            if (m.equals(r.method)) {
                return;
            }
        }
        throw new ApiError(405, 10405, "请求方式不支持");
    }

    static Map<String, Object> ok(Object data) {
        return ok(data, "操作成功");
    }

    static Map<String, Object> ok(Object data, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("code", 0);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("code", code);
        m.put("message", message);
        m.put("error", message);
        m.put("data", null);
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

    private String base() {
        return server.getBaseUrl();
    }

    private String img(String name) {
        return name == null ? null : base() + "media/img/" + name + ".png";
    }

    private String videoUrl(Store.Lesson l) {
        return base() + "media/video/" + l.lessonId + ".m3u8";
    }

    private String audioUrl(Store.Lesson l) {
        return base() + "media/audio/" + l.lessonId + ".wav";
    }

    private Store.Course course(String courseId) {
        Store.Course c = courseId == null ? null : store.courses.get(courseId);
        if (c == null) {
            throw new ApiError(404, 10004, "课程不存在");
        }
        return c;
    }

    private Store.Lesson lesson(String lessonId) {
        Store.Lesson l = lessonId == null ? null : store.lessons.get(lessonId);
        if (l == null) {
            throw new ApiError(404, 10004, "课节不存在");
        }
        return l;
    }

    // ---------------------------------------------------------------- paging

    /** The rows of one page: [from, to) of total. */
    private static int[] window(int total, int pageNum, int pageSize) {
        long from = (long) (pageNum - 1) * pageSize;
        if (from >= total) {
            return new int[]{total, total};
        }
        return new int[]{(int) from, (int) Math.min(total, from + pageSize)};
    }

    /** Paging figures as the beans carry them (pageNum, pages, total, hasNextPage...). */
    private static void pageInfo(Map<String, Object> into, int total, int pageNum, int pageSize) {
        int pages = pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
        int[] w = window(total, pageNum, pageSize);
        int size = w[1] - w[0];
        into.put("pageNum", pageNum);
        into.put("pageSize", pageSize);
        into.put("size", size);
        into.put("startRow", size == 0 ? 0 : w[0] + 1);
        into.put("endRow", size == 0 ? 0 : w[1]);
        into.put("total", total);
        into.put("pages", pages);
        into.put("prePage", pageNum > 1 ? pageNum - 1 : 0);
        into.put("nextPage", pageNum < pages ? pageNum + 1 : 0);
        into.put("isFirstPage", pageNum == 1);
        into.put("isLastPage", pageNum >= pages);
        into.put("hasPreviousPage", pageNum > 1);
        into.put("hasNextPage", pageNum < pages);
        int navigatePages = 8;
        int first = Math.max(1, Math.min(pageNum - navigatePages / 2, pages - navigatePages + 1));
        int last = Math.min(pages, first + navigatePages - 1);
        List<Integer> nums = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            nums.add(i);
        }
        into.put("navigatePages", navigatePages);
        into.put("navigateFirstPage", nums.isEmpty() ? 0 : first);
        into.put("navigateLastPage", nums.isEmpty() ? 0 : last);
        into.put("navigatepageNums", nums);
    }

    private static int pageNum(Request r) {
        return Math.max(1, r.intParam("pageNum", 1));
    }

    private static int pageSize(Request r, int fallback) {
        int n = r.intParam("pageSize", fallback);
        return n < 1 ? fallback : n;
    }

    // ---------------------------------------------------------------- shapes

    private Map<String, Object> lecturer(Store.Lecturer l) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lecturerId", l.lecturerId);
        m.put("lecturerName", l.lecturerName);
        m.put("lecturerIntro", l.lecturerIntro);
        m.put("lecturerPhoto", img(l.lecturerPhoto));
        m.put("lecturerStatus", "1");
        m.put("school", l.school);
        m.put("province", l.province);
        m.put("city", l.city);
        m.put("knowledge", l.knowledge);
        return m;
    }

    private List<Map<String, Object>> lecturers(Store.Course c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Lecturer l : store.lecturersOf(c)) {
            list.add(lecturer(l));
        }
        return list;
    }

    private static String isPay(boolean bought) {
        return bought ? "01" : "00";
    }

    private static double price(String p) {
        try {
            return p == null ? 0 : Double.parseDouble(p);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int count(Store.Course c, boolean video) {
        return (video ? c.hasVideo() : c.hasAudio()) ? c.lessons.size() : 0;
    }

    /** Common lesson fields; asVideo chooses the video form (lessonVideo set) or the audio form. */
    private Map<String, Object> lessonFields(Store.Lesson l, Store.User u, boolean asVideo) {
        Store.Course c = l.course;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lessonId", l.lessonId);
        m.put("lessonName", l.lessonName);
        m.put("lessonChapter", l.lessonChapter);
        m.put("lessonRemark", l.lessonRemark);
        m.put("lessonVideo", asVideo && c.hasVideo() ? videoUrl(l) : "");
        m.put("lessonAudio", c.hasAudio() ? audioUrl(l) : "");
        m.put("lessonVideoImg", img("lesson-" + l.lessonId));
        m.put("audioImg", img("audio-" + l.lessonId));
        m.put("audioTopImg", img("audiotop-" + c.courseId));
        m.put("lessonPosition", String.valueOf(l.position));
        m.put("lessonStatus", "1");
        m.put("priceStatus", l.priceStatus);
        m.put("androidPrice", l.androidPrice);
        m.put("iosPrice", l.androidPrice);
        m.put("isPay", isPay(store.lessonBought(u, l)));
        m.put("courseId", c.courseId);
        return m;
    }

    /** MainPageCourseBean.Data.CourseList; lessonCount > 0 adds that many lessons as courseLessons. */
    private Map<String, Object> courseItem(Store.Course c, Store.User u, int lessonCount) {
        Store.Category cat = store.categories.get(c.categoryId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("courseId", c.courseId);
        m.put("courseName", c.courseName);
        m.put("courseRemark", c.courseRemark);
        m.put("courseIntro", c.courseIntro);
        m.put("cover", img(c.cover));
        m.put("courseVideoImg", img(c.cover));
        m.put("categoryImg", img(c.cover));
        m.put("courseHour", String.valueOf(c.lessons.size()));
        m.put("coursePosition", String.valueOf(c.position));
        m.put("coursePrice", c.androidPrice);
        m.put("androidPrice", c.androidPrice);
        m.put("androidCostPrice", c.androidCostPrice);
        m.put("iosPrice", c.androidPrice);
        m.put("iosCostPrice", c.androidCostPrice);
        m.put("isVideo", c.isVideo);
        m.put("isAudio", c.isAudio);
        m.put("priceStatus", c.priceStatus);
        m.put("isPay", isPay(store.courseBought(u, c)));
        m.put("payNum", String.valueOf(store.payNum(c)));
        m.put("status", "1");
        m.put("typeName", cat == null ? null : cat.categoryName);
        m.put("videoNum", count(c, true));
        m.put("audioNum", count(c, false));
        m.put("watchNum", store.watchNum(c));
        m.put("lecturers", lecturers(c));
        if (lessonCount > 0) {
            List<Map<String, Object>> lessons = new ArrayList<>();
            for (Store.Lesson l : c.lessons.subList(0, Math.min(lessonCount, c.lessons.size()))) {
                Map<String, Object> lm = lessonFields(l, u, c.hasVideo());
                lm.put("lessonIntro", l.lessonIntro);
                lm.put("lessonPrice", l.androidPrice);
                lm.put("watchNum", String.valueOf(store.watchNum(l)));
                lessons.add(lm);
            }
            m.put("courseLessons", lessons);
        }
        return m;
    }

    // ---------------------------------------------------------------- content

    private Object banner(Request r) {
        method(r, "GET");
        String type = r.param("bannerType");
        List<Store.Banner> list = new ArrayList<>();
        for (Store.Banner b : store.data.banners) {
            if (type == null || type.isEmpty() || type.equals(b.bannerType)) {
                list.add(b);
            }
        }
        list.sort((a, b) -> Integer.compare(a.sortNo, b.sortNo));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Store.Banner b : list) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bannerId", b.bannerId);
            m.put("bannerTitle", b.bannerTitle);
            m.put("color", b.color);
            m.put("imgUrl", img(b.img));
            m.put("linkType", b.linkType);
            m.put("linkUrl", b.linkUrl == null ? null : b.linkUrl.startsWith("http") ? b.linkUrl : base() + b.linkUrl);
            m.put("linkId", b.linkId);
            m.put("isVideo", b.isVideo);
            m.put("sortNo", b.sortNo);
            m.put("state", "1");
            m.put("isDelete", 0);
            data.add(m);
        }
        return ok(data);
    }

    /** Home page: categories (paged), each with its courses and the first lessons of each course. */
    private Object coursesByPage(Request r) {
        method(r, "GET");
        Store.User u = optionalUser(r);
        List<Store.Category> cats = new ArrayList<>();
        for (Store.Category c : store.categories.values()) {
            if (!store.coursesOfCategory(c.categoryId).isEmpty()) {
                cats.add(c);
            }
        }
        int pageNum = pageNum(r);
        int pageSize = pageSize(r, 10);
        int[] w = window(cats.size(), pageNum, pageSize);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Category cat : cats.subList(w[0], w[1])) {
            List<Store.Course> courses = store.coursesOfCategory(cat.categoryId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("categoryId", cat.categoryId);
            m.put("categoryName", cat.categoryName);
            m.put("total", courses.size());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Store.Course c : courses) {
                items.add(courseItem(c, u, 5));
            }
            m.put("course", items);
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        pageInfo(data, cats.size(), pageNum, pageSize);
        return ok(data);
    }

    /** The courses of one category; all of them unless pageNum/pageSize are given. */
    private Object courseByCategory(Request r) {
        method(r, "GET");
        Store.User u = optionalUser(r);
        String id = required(r, "categoryId");
        Store.Category cat = store.categories.get(id);
        if (cat == null) {
            throw new ApiError(404, 10004, "分类不存在");
        }
        List<Store.Course> courses = store.coursesOfCategory(id);
        int pageSize = pageSize(r, Math.max(1, courses.size()));
        int[] w = window(courses.size(), pageNum(r), pageSize);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Course c : courses.subList(w[0], w[1])) {
            items.add(courseItem(c, u, 0));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("categoryId", cat.categoryId);
        data.put("categoryName", cat.categoryName);
        data.put("total", courses.size());
        data.put("course", items);
        return ok(data);
    }

    /**
     * A course with one page of its lessons, in the video form (getCourseVideoList) or the audio form
     * (getCourseAudioList). A course without that form answers an empty lesson list.
     */
    private Object courseLessons(Request r, boolean video) {
        method(r, "GET");
        Store.User u = optionalUser(r);
        Store.Course c = course(required(r, "courseId"));
        boolean has = video ? c.hasVideo() : c.hasAudio();
        List<Store.Lesson> all = has ? c.lessons : new ArrayList<>();
        int pageNum = pageNum(r);
        int pageSize = pageSize(r, 10);
        int[] w = window(all.size(), pageNum, pageSize);
        List<String> lecturerNames = store.lecturerNames(c);
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (Store.Lesson l : all.subList(w[0], w[1])) {
            Map<String, Object> m = lessonFields(l, u, video);
            m.put("courseLessonPosition", String.valueOf(l.position));
            m.put("lessonSubstance", l.lessonSubstance);
            m.put("lessonPrice", price(l.androidPrice));
            m.put("payNum", String.valueOf(store.payNum(c)));
            m.put("lecturerNameList", lecturerNames);
            m.put("courseName", c.courseName);
            lessons.add(m);
        }
        boolean vipLessons = "02".equals(c.priceStatus);
        for (Store.Lesson l : c.lessons) {
            vipLessons |= "02".equals(l.priceStatus);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courseId", c.courseId);
        data.put("courseName", c.courseName);
        data.put("courseIntro", c.courseIntro);
        data.put("courseRemark", c.courseRemark);
        data.put("courseVideoImg", img(c.cover));
        data.put("isVideo", c.isVideo);
        data.put("isAudio", c.isAudio);
        data.put("androidPrice", c.androidPrice);
        data.put("androidCostPrice", c.androidCostPrice);
        data.put("iosPrice", c.androidPrice);
        data.put("iosCostPrice", c.androidCostPrice);
        data.put("priceStatus", c.priceStatus);
        data.put("isPay", isPay(store.courseBought(u, c)));
        data.put("payNum", String.valueOf(store.payNum(c)));
        data.put("smallMember", vipLessons);
        pageInfo(data, all.size(), pageNum, pageSize);
        data.put("lessonResponseList", lessons);
        return ok(data);
    }

    private Object lessonInfo(Request r) {
        method(r, "GET");
        Store.User u = optionalUser(r);
        Store.Lesson l = lesson(required(r, "lessonId"));
        String courseId = r.param("courseId");
        if (courseId != null && !courseId.isEmpty() && !courseId.equals(l.course.courseId)) {
            throw new ApiError(404, 10004, "课节不存在");
        }
        Map<String, Object> m = lessonFields(l, u, true);
        m.remove("audioImg");
        m.remove("audioTopImg");
        m.remove("lessonChapter");
        m.remove("priceStatus");
        m.remove("androidPrice");
        m.remove("iosPrice");
        m.remove("courseId");
        m.put("lessonIntro", l.lessonIntro);
        m.put("lessonSubstance", l.lessonSubstance);
        m.put("lessonPrice", l.androidPrice);
        m.put("courseLessonPosition", String.valueOf(l.position));
        return ok(m);
    }

    private Object lecturerInfo(Request r) {
        method(r, "GET");
        Store.Course c = course(required(r, "courseId"));
        List<Map<String, Object>> all = lecturers(c);
        int[] w = window(all.size(), pageNum(r), pageSize(r, 20));
        return ok(new ArrayList<>(all.subList(w[0], w[1])));
    }

    /**
     * The lesson's media addresses. Given for every lesson of the course: the app decides from
     * priceStatus/isPay and the VIP state what it plays (free, trial up to the free time, or the purchase
     * sheet), and it asks for the addresses before that decision.
     */
    private Object mediaInfo(Request r) {
        method(r, "GET");
        Store.Lesson l = lesson(required(r, "lessonId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("audio", l.course.hasAudio() ? audioUrl(l) : "");
        List<Map<String, Object>> video = new ArrayList<>();
        if (l.course.hasVideo()) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("vtype", "高清");
            v.put("vurl", videoUrl(l));
            video.add(v);
        }
        m.put("video", video);
        return ok(m);
    }

    /** Recommended courses, or the courses of one price status (priceStatus=02: the VIP courses). */
    private Object recommendedCourses(Request r) {
        method(r, "GET");
        String priceStatus = r.param("priceStatus");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Course c : store.courses.values()) {
            boolean pick = priceStatus == null || priceStatus.isEmpty() ? c.recommend : priceStatus.equals(c.priceStatus);
            if (!pick) {
                continue;
            }
            Store.Category cat = store.categories.get(c.categoryId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("courseId", c.courseId);
            m.put("courseName", c.courseName);
            m.put("courseHour", c.lessons.size());
            m.put("courseRemark", c.courseRemark);
            m.put("courseIntro", c.courseIntro);
            m.put("coursePrice", price(c.androidPrice));
            m.put("courseVideoImg", img(c.cover));
            m.put("coursePosition", c.position);
            m.put("typeName", cat == null ? null : cat.categoryName);
            m.put("status", "1");
            m.put("creDate", c.creDate);
            m.put("updDate", c.creDate);
            m.put("isVideo", c.isVideo);
            m.put("isAudio", c.isAudio);
            list.add(m);
        }
        return ok(list);
    }

    /**
     * My courses: courses the user bought or studied (type "0") and lessons bought on their own
     * (type "1"), latest activity first, paged.
     */
    private Object myCourses(Request r) {
        method(r, "GET");
        Store.User u = requireUser(r);
        Map<String, Long> courseActivity = new LinkedHashMap<>();
        Map<String, String> courseLastLesson = new LinkedHashMap<>();
        Map<String, Long> lessonActivity = new LinkedHashMap<>();
        for (Store.Order o : store.ordersOf(u.userId)) {
            if (!"01".equals(o.orderState)) {
                continue;
            }
            if ("01".equals(o.goodsType)) {
                courseActivity.merge(o.goodsId, o.payDate, Math::max);
            } else if ("02".equals(o.goodsType)) {
                lessonActivity.merge(o.goodsId, o.payDate, Math::max);
            }
        }
        for (Store.History h : store.historyOf(u)) {
            if (h.courseId != null && store.courses.containsKey(h.courseId)) {
                if (!courseLastLesson.containsKey(h.courseId)) {
                    courseLastLesson.put(h.courseId, h.lessonId); // newest first
                }
                courseActivity.merge(h.courseId, h.date, Math::max);
            }
        }
        List<Object[]> entries = new ArrayList<>(); // {time, map}
        for (Map.Entry<String, Long> e : courseActivity.entrySet()) {
            Store.Course c = store.courses.get(e.getKey());
            if (c == null) {
                continue;
            }
            Store.Lesson last = store.lessons.get(courseLastLesson.get(c.courseId));
            if (last == null) {
                last = c.lessons.get(0);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", "0");
            m.put("courseId", c.courseId);
            m.put("courseName", c.courseName);
            m.put("lessonId", last.lessonId);
            m.put("lessonName", last.lessonName);
            m.put("remark", c.courseRemark);
            m.put("videoImg", img(c.cover));
            m.put("isVideo", c.hasVideo() ? "1" : "0");
            entries.add(new Object[]{e.getValue(), m});
        }
        for (Map.Entry<String, Long> e : lessonActivity.entrySet()) {
            Store.Lesson l = store.lessons.get(e.getKey());
            if (l == null || store.courseBought(u, l.course)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", "1");
            m.put("courseId", l.course.courseId);
            m.put("courseName", l.course.courseName);
            m.put("lessonId", l.lessonId);
            m.put("lessonName", l.lessonName);
            m.put("remark", l.lessonRemark);
            m.put("videoImg", img("lesson-" + l.lessonId));
            m.put("isVideo", l.course.hasVideo() ? "1" : "0");
            entries.add(new Object[]{e.getValue(), m});
        }
        entries.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        int pageNum = pageNum(r);
        int pageSize = pageSize(r, 10);
        int[] w = window(entries.size(), pageNum, pageSize);
        List<Object> list = new ArrayList<>();
        for (Object[] e : entries.subList(w[0], w[1])) {
            list.add(e[1]);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        pageInfo(data, entries.size(), pageNum, pageSize);
        return ok(data);
    }

    // ---------------------------------------------------------------- account

    private Map<String, Object> userData(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("nickName", u.nickName);
        m.put("phone", u.phone);
        m.put("headPortrait", img(u.headPortrait));
        m.put("email", u.email);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("area", u.area);
        m.put("creDate", u.creDate);
        return m;
    }

    private static String phone(Request r) {
        String phone = required(r, "phone");
        if (!PHONE.matcher(phone).matches()) {
            throw new ApiError(400, 10001, "手机号格式不正确");
        }
        return phone;
    }

    private Object sendSms(Request r) {
        method(r, "POST");
        String phone = phone(r);
        String template = required(r, "smsTemplateCode");
        if (!template.equals("LOGIN") && !template.equals("CHANGE_PWD_OR_PHONE")) {
            throw new ApiError(400, 10001, "短信模板不存在");
        }
        store.issueSmsCode(phone, template);
        return ok(null, "验证码发送成功");
    }

    private Object loginWithPhoneCode(Request r) throws Exception {
        method(r, "POST");
        String phone = phone(r);
        String code = required(r, "token");
        if (!store.useSmsCode(phone, code)) {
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
        return signedIn(u, ok(userData(u), "登录成功"));
    }

    /** The answer carries the new session in the YI-DONG-SESSION header. */
    private Response signedIn(Store.User u, Object body) {
        Response res = Response.json(200, body);
        res.headers.put(StubServer.SESSION_HEADER, store.newSession(u));
        return res;
    }

    private Object webLoginUri(Request r) {
        method(r, "GET");
        String type = r.param("type");
        return ok(base() + "login/index.html?type=" + (type == null || type.isEmpty() ? "0" : type));
    }

    /** The signed-in user; without a valid session data is null (code 10006/10007), still HTTP 200. */
    private Object me(Request r) {
        method(r, "GET");
        Store.User u = optionalUser(r);
        if (u == null) {
            return noUser(r);
        }
        return ok(userData(u));
    }

    private Map<String, Object> noUser(Request r) {
        boolean none = r.session == null || r.session.isEmpty();
        return error(none ? LOGINFIRST : SESSION_UNAVAILABLE, none ? "用户未登录" : "登录已失效，请重新登录");
    }

    /**
     * Stores the profile fields sent: nickName, email, province, city, area. The app's own
     * editors send a single "nameStr": an address with "@" is taken as the email, anything else as the
     * nickname.
     */
    private Object updateUser(Request r) {
        method(r, "PUT");
        Store.User u = requireUser(r);
        synchronized (store) {
            boolean changed = false;
            String nameStr = r.param("nameStr");
            if (nameStr != null && !nameStr.isEmpty()) {
                if (nameStr.contains("@")) {
                    u.email = nameStr;
                } else {
                    u.nickName = nameStr;
                }
                changed = true;
            }
            for (String key : new String[]{"nickName", "email", "province", "city", "area"}) {
                String v = r.param(key);
                if (v == null) {
                    continue;
                }
                switch (key) {
                    case "nickName": u.nickName = v; break;
                    case "email": u.email = v; break;
                    case "province": u.province = v; break;
                    case "city": u.city = v; break;
                    default: u.area = v; break;
                }
                changed = true;
            }
            if (!changed) {
                throw new ApiError(400, 10001, "没有要修改的信息");
            }
            return ok(userData(u), "修改成功");
        }
    }

    /** data: true when no other user has the phone. */
    private Object phoneCanBind(Request r) {
        method(r, "POST");
        String phone = phone(r);
        Store.User me = optionalUser(r);
        Store.User owner = store.userByPhone(phone);
        return ok(owner == null || owner == me);
    }

    /** Binds the phone to the signed-in user after checking the SMS code. */
    private Object improveInformation(Request r) {
        method(r, "PUT");
        Store.User u = requireUser(r);
        String phone = phone(r);
        String code = required(r, "token");
        synchronized (store) {
            Store.User owner = store.userByPhone(phone);
            if (owner != null && owner != u) {
                throw new ApiError(409, 10005, "该手机号已绑定其他账号");
            }
            if (!store.useSmsCode(phone, code)) {
                throw new ApiError(400, 10002, "验证码错误或已过期");
            }
            u.phone = phone;
            return ok(userData(u), "绑定成功");
        }
    }

    /** Ends the session sent (if any); signing out twice is no error. */
    private Object logout(Request r) {
        method(r, "GET");
        store.endSession(r.session);
        return ok(null, "退出成功");
    }

    private Response loginSubmit(Request r) {
        String type = r.param("type");
        String account = r.param("account");
        String password = r.param("password");
        Store.WebAccount a = account == null || password == null ? null : store.webAccount(account, password);
        if (a == null) {
            return Pages.login(base(), type, "账号或密码错误");
        }
        String ticket = store.issueTicket(a.account);
        Response res = Response.of(302, "text/html;charset=UTF-8", new byte[0]);
        res.headers.put("Location", server.getCallbackBaseUrl() + CallbackListener.PATH + "?ticket=" + ticket
                + "&type=" + (type == null || type.isEmpty() ? "0" : type));
        return res;
    }

    /**
     * Signs in the web account of a fresh ticket (its user is made on first sign-in, without a phone).
     * Served by {@link CallbackListener}, where the login page's redirect points, and at the same path here.
     */
    Response loginCallback(Request r) {
        String account = store.useTicket(r.param("ticket"));
        if (account == null) {
            return Response.json(401, error(10010, "登录凭证无效或已过期"));
        }
        Store.User u;
        synchronized (store) {
            u = store.userByWebAccount(account);
            if (u == null) {
                u = store.newUser();
                u.webAccount = account;
                for (Store.WebAccount a : store.data.webAccounts) {
                    if (a.account.equals(account)) {
                        u.nickName = a.nickName;
                    }
                }
            }
        }
        return signedIn(u, ok(null, "登录成功"));
    }

    // ---------------------------------------------------------------- membership

    private Object switches(Request r) {
        method(r, "GET");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Switch s : store.data.switches) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("key", s.key);
            m.put("name", s.name);
            m.put("value", s.value);
            m.put("desc", s.desc);
            list.add(m);
        }
        return ok(list);
    }

    private Object vipConfig(Request r) {
        method(r, "GET");
        String type = r.param("configType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.VipPlan p : store.data.vipPlans) {
            if (type != null && !type.isEmpty() && !type.equals(p.configType)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("configId", p.configId);
            m.put("configType", p.configType);
            m.put("vipName", p.vipName);
            m.put("vipType", p.vipType);
            m.put("isRenewal", p.isRenewal);
            m.put("vipPrice", p.vipPrice);
            m.put("vipDays", p.days);
            list.add(m);
        }
        return ok(list);
    }

    private Map<String, Object> vipData(Store.User u) {
        Store.Vip v = u.vip;
        long now = Store.now();
        // calendar days from today to the end date: 0 on the last day
        long remain = v.endVipDate > now ? java.time.temporal.ChronoUnit.DAYS.between(day(now), day(v.endVipDate)) : 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vipId", v.vipId);
        m.put("userId", u.userId);
        m.put("vipType", v.vipType);
        m.put("vipNum", v.vipNum);
        m.put("creVipDate", v.creVipDate);
        m.put("endVipDate", v.endVipDate);
        m.put("remainDays", String.valueOf(remain));
        m.put("isExpire", v.endVipDate >= now ? "0" : "1");
        m.put("autoRenewal", v.autoRenewal);
        m.put("creDate", v.creDate);
        m.put("updDate", v.updDate);
        return m;
    }

    private static java.time.LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    /** The user's membership; data null when the user never had one (or without a session). */
    private Object userVip(Request r) {
        method(r, "GET");
        Store.User u = optionalUser(r);
        if (u == null) {
            return noUser(r);
        }
        synchronized (store) {
            return ok(u.vip == null ? null : vipData(u));
        }
    }

    private Object exchangeCode(Request r) {
        method(r, "PUT");
        Store.User u = requireUser(r);
        String vcode = required(r, "vcode");
        String pass = required(r, "vcodePass");
        synchronized (store) {
            Store.ExchangeCode code = null;
            for (Store.ExchangeCode c : store.data.exchangeCodes) {
                if (c.vcode.equals(vcode) && c.vcodePass.equals(pass)) {
                    code = c;
                }
            }
            if (code == null) {
                throw new ApiError(400, 10008, "兑换码或密码错误");
            }
            if (store.usedCodes.containsKey(code.vcode)) {
                throw new ApiError(409, 10009, "兑换码已被使用");
            }
            store.usedCodes.put(code.vcode, u.userId);
            store.grantVip(u, code.vipType, "0", code.days);
            return ok(vipData(u), "兑换成功");
        }
    }

    // ---------------------------------------------------------------- orders

    private Map<String, Object> payUrl(Store.Order o) {
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("redirectUrl", base() + "pay/index.html?orderId=" + o.orderId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("orderNo", o.orderNo);
        data.put("orderPrice", o.orderPrice);
        data.put("getPayUrlResponse", pay);
        return data;
    }

    /** A new unpaid order for a paid course (01), a paid lesson (02) or a VIP plan (03). */
    private Object addOrder(Request r) {
        method(r, "POST");
        Store.User u = requireUser(r);
        String goodsType = required(r, "goodsType");
        synchronized (store) {
            Store.Order o;
            switch (goodsType) {
                case "01": {
                    Store.Course c = course(required(r, "goodsId"));
                    if (!"03".equals(c.priceStatus)) {
                        throw new ApiError(400, 10003, "该专辑无需购买");
                    }
                    if (store.courseBought(u, c)) {
                        throw new ApiError(409, 10003, "您已购买过该专辑");
                    }
                    o = store.newOrder(u);
                    o.goodsId = c.courseId;
                    o.goodsName = c.courseName;
                    o.courseId = c.courseId;
                    o.orderPrice = c.androidPrice;
                    break;
                }
                case "02": {
                    Store.Lesson l = lesson(required(r, "goodsId"));
                    if (!"03".equals(l.priceStatus)) {
                        throw new ApiError(400, 10003, "该课程无需购买");
                    }
                    if (store.lessonBought(u, l)) {
                        throw new ApiError(409, 10003, "您已购买过该课程");
                    }
                    o = store.newOrder(u);
                    o.goodsId = l.lessonId;
                    o.goodsName = l.lessonName;
                    o.courseId = l.course.courseId;
                    o.orderPrice = l.androidPrice;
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
                    o.configId = p.configId;
                    o.vipType = p.vipType;
                    o.days = p.days;
                    o.orderPrice = p.vipPrice;
                    break;
                }
                default:
                    throw new ApiError(400, 10001, "商品类型错误");
            }
            o.goodsType = goodsType;
            o.payType = r.param("payType");
            o.channel = r.param("channel");
            return ok(payUrl(o), "下单成功");
        }
    }

    private Store.Order ownOrder(Store.User u, String orderId) {
        Store.Order o = store.orders.get(orderId);
        if (o == null || o.deleted || !o.userId.equals(u.userId)) {
            throw new ApiError(404, 10004, "订单不存在");
        }
        return o;
    }

    private Object payOrderById(Request r) {
        method(r, "POST");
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
        method(r, "GET");
        Store.User u = requireUser(r);
        String states = r.param("orderState");
        Set<String> wanted = states == null || states.isEmpty() ? null : new HashSet<>(Arrays.asList(states.split(",")));
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            List<Store.Order> list = store.ordersOf(u.userId);
            list.sort((a, b) -> Long.compare(b.creDate, a.creDate));
            for (Store.Order o : list) {
                String state = Store.listedState(o);
                if (o.deleted || wanted != null && !wanted.contains(state)) {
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
                Store.Course c = o.courseId == null ? null : store.courses.get(o.courseId);
                if (c != null) {
                    m.put("videoImg", "02".equals(o.goodsType) ? img("lesson-" + o.goodsId) : img(c.cover));
                    m.put("lecturerList", store.lecturerNames(c));
                } else {
                    m.put("videoImg", null);
                    m.put("lecturerList", new ArrayList<>());
                }
                m.put("vipType", o.vipType);
                m.put("expireDate", o.expireDate);
                m.put("creDate", o.creDate);
                m.put("payType", o.payType);
                rows.add(m);
            }
        }
        int pageNum = pageNum(r);
        int pageSize = pageSize(r, 10);
        int[] w = window(rows.size(), pageNum, pageSize);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("responseList", new ArrayList<>(rows.subList(w[0], w[1])));
        pageInfo(data, rows.size(), pageNum, pageSize);
        return ok(data);
    }

    /** Removes the order from the user's lists (any state; the app sends orderState "02" whatever it deletes). */
    private Object deleteOrder(Request r) {
        method(r, "POST");
        Store.User u = requireUser(r);
        synchronized (store) {
            Store.Order o = ownOrder(u, required(r, "orderId"));
            o.deleted = true;
        }
        return ok(null, "删除成功");
    }

    /** The pay page behind redirectUrl (no session: the web view sends none; the order id is not guessable). */
    private Response payPage(Request r) {
        synchronized (store) {
            Store.Order o = r.param("orderId") == null ? null : store.orders.get(r.param("orderId"));
            if (o == null || o.deleted) {
                return Response.html(404, Pages.simple("订单不存在", "没有找到这个订单。"));
            }
            return Pages.pay(o, Store.listedState(o));
        }
    }

    // ---------------------------------------------------------------- history and statistics

    private Map<String, Object> historyData(Store.History h) {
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
        return m;
    }

    private List<Map<String, Object>> historyList(Store.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.History h : store.historyOf(u)) {
            list.add(historyData(h));
        }
        return list;
    }

    private Object saveHistory(Request r) {
        method(r, "POST");
        Store.User u = requireUser(r);
        Store.Lesson l = lesson(required(r, "lessonId"));
        Store.History h = new Store.History();
        h.courseId = l.course.courseId;
        h.lessonId = l.lessonId;
        h.lessonName = r.param("lessonName") == null || r.param("lessonName").isEmpty() ? l.lessonName : r.param("lessonName");
        h.videoImg = r.param("videoImg");
        h.remark = r.param("remark");
        h.lessonVideo = r.param("lessonVideo");
        h.lessonAudio = r.param("lessonAudio");
        h.watchTime = Math.max(0, r.intParam("watchTime", 0));
        try {
            h.totalTime = Long.parseLong(r.param("totalTime"));
        } catch (RuntimeException e) {
            h.totalTime = 0;
        }
        h.date = Store.now();
        store.saveHistory(u, h);
        return ok(null, "保存成功");
    }

    private Object selectHistory(Request r) {
        method(r, "GET");
        return ok(historyList(requireUser(r)));
    }

    private Object deleteHistory(Request r) {
        method(r, "POST");
        Store.User u = requireUser(r);
        List<String> ids = new ArrayList<>();
        for (String id : required(r, "lessonIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        store.deleteHistory(u, ids);
        return ok(historyList(u), "删除成功");
    }

    /** Only records what it is sent (userId is the sender's session; the user it resolves to is kept). */
    private Object addTimeHistory(Request r) {
        method(r, "POST");
        Map<String, String> rec = new LinkedHashMap<>(r.params);
        Store.User u = store.userForSession(r.param("userId"));
        if (u == null) {
            u = optionalUser(r);
        }
        rec.put("resolvedUserId", u == null ? "" : u.userId);
        rec.put("receivedAt", String.valueOf(Store.now()));
        store.addVisit(rec);
        return ok(null);
    }

    // ---------------------------------------------------------------- self-update

    private Object version(Request r) {
        method(r, "GET");
        String type = required(r, "type");
        if (!type.equalsIgnoreCase("ANDROID")) {
            throw new ApiError(404, 10004, "暂无该平台的版本");
        }
        java.io.File apk = server.apk();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("versionNumber", server.versionNumber());
        m.put("versionIntro", server.versionIntro());
        m.put("isForce", server.isForce());
        m.put("apkFile", apk == null ? "" : base() + "download/" + urlName(apk.getName()));
        m.put("type", "ANDROID");
        return ok(m);
    }

    private static String urlName(String name) {
        try {
            return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Response download(Request r) throws Exception {
        java.io.File apk = server.apk();
        String name = r.path.substring("download/".length());
        if (apk == null || !apk.getName().equals(name) || !apk.isFile()) {
            return Response.json(404, error(10004, "文件不存在"));
        }
        Response res = Response.of(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
        res.rangeable = true;
        return res;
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
            int n;
            try {
                n = Integer.parseInt(m.group(2));
            } catch (NumberFormatException e) {
                n = -1;
            }
            if (n < 0 || n >= Media.segmentCount(l.duration)) {
                throw new ApiError(404, 10004, "分片不存在");
            }
            server.awaitMedia();
            Response res = Response.of(200, "video/mp2t", Media.segment(l.duration, n));
            res.rangeable = true;
            return res;
        }
        if ((m = AUDIO.matcher(r.path)).matches()) {
            Store.Lesson l = mediaLesson(m.group(1), false);
            server.awaitMedia();
            Response res = Response.of(200, "audio/wav", Media.wav(l.duration));
            res.rangeable = true;
            return res;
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
