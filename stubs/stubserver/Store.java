// Stand-in for the course server that cannot be had: its data (loaded from data.json) and the state it
// keeps per user (SMS codes, sessions, profiles, VIP, orders, watch history, visit records).
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the stand-in knows. The course data is read-only; the per-user state lives in memory for
 * the life of the server. Methods that touch the state are synchronized on the store.
 */
final class Store {

    static final long DAY = 24L * 60 * 60 * 1000;
    /** An SMS code can be used once, within ten minutes. */
    static final long SMS_VALIDITY = 10 * 60 * 1000;
    /** A sign-in ticket from the web sign-in page can be used once, within five minutes. */
    static final long TICKET_VALIDITY = 5 * 60 * 1000;

    // ---------------------------------------------------------------- data file

    static final class Category {
        String categoryId;
        String categoryName;
    }

    static final class Lecturer {
        String lecturerId;
        String lecturerName;
        String lecturerIntro;
        String lecturerPhoto; // image name
        String school;
        String province;
        String city;
        String knowledge;
    }

    static final class Lesson {
        String lessonId;
        String lessonName;
        String lessonChapter;
        String lessonRemark;
        String lessonIntro;
        String lessonSubstance;
        String priceStatus; // 01 free, 02 VIP, 03 paid
        String androidPrice;
        int duration; // seconds
        int watchNum;
        transient Course course;
        transient int position; // 1-based
    }

    static final class Course {
        String courseId;
        String categoryId;
        String courseName;
        String courseRemark;
        String courseIntro;
        String isVideo; // "1": the lessons have video
        String isAudio; // "1": the lessons have audio
        String priceStatus; // 01 free, 02 VIP, 03 paid
        String androidPrice;
        String androidCostPrice;
        String cover; // image name
        boolean recommend;
        int watchNum;
        long creDate;
        List<String> lecturerIds;
        List<Lesson> lessons;
        transient int position;

        boolean hasVideo() {
            return "1".equals(isVideo);
        }

        boolean hasAudio() {
            return "1".equals(isAudio);
        }
    }

    static final class Banner {
        String bannerId;
        String bannerType; // 01 home, 02 category page
        String bannerTitle;
        String color;
        String img; // image name
        String linkType; // 01 web page (linkUrl), 02 course (linkId)
        String linkUrl; // relative to the server's base address unless absolute
        String linkId;
        boolean isVideo;
        int sortNo;
    }

    static final class VipPlan {
        String configId;
        String configType;
        String vipName;
        String vipType; // duration code, see AppUtils.toVipType
        String isRenewal; // "0" no auto renewal, "1" auto renewal
        String vipPrice;
        int days;
    }

    static final class Switch {
        String id;
        String key;
        String name;
        String value;
        String desc;
    }

    static final class ExchangeCode {
        String vcode;
        String vcodePass;
        String vipType;
        int days;
    }

    static final class WebAccount {
        String account;
        String password;
        String nickName;
    }

    static final class Version {
        String versionNumber;
        String versionIntro;
        String isForce;
    }

    static final class DataFile {
        List<Category> categories;
        List<Lecturer> lecturers;
        List<Course> courses;
        List<Banner> banners;
        List<VipPlan> vipPlans;
        List<Switch> switches;
        List<ExchangeCode> exchangeCodes;
        List<WebAccount> webAccounts;
        Version version;
    }

    // ---------------------------------------------------------------- state

    static final class Vip {
        String vipId;
        String vipNum;
        String vipType;
        String autoRenewal;
        long creVipDate;
        long endVipDate;
        long creDate;
        long updDate;
    }

    static final class User {
        String userId;
        String nickName;
        String phone;
        String headPortrait; // image name
        String email;
        String province;
        String city;
        String area;
        String webAccount;
        long creDate;
        Vip vip;
    }

    static final class Order {
        String orderId;
        String orderNo;
        String userId;
        String goodsType; // 01 course, 02 lesson, 03 VIP plan
        String goodsId;
        String goodsName;
        String courseId; // course of the goods (types 01 and 02)
        String configId; // VIP plan (type 03)
        String vipType;
        int days;
        String orderPrice;
        String payType;
        String channel;
        String orderState = "02"; // 01 paid, 02 unpaid
        boolean deleted;
        long creDate;
        long payDate;
        long expireDate; // VIP orders: end of the membership this order paid for
    }

    static final class History {
        String courseId;
        String lessonId;
        String lessonName;
        String videoImg;
        String remark;
        String lessonVideo;
        String lessonAudio;
        int watchTime;
        long totalTime;
        long date;
    }

    final DataFile data;
    final Map<String, Course> courses = new LinkedHashMap<>();
    final Map<String, Lesson> lessons = new HashMap<>();
    final Map<String, Lecturer> lecturers = new HashMap<>();
    final Map<String, Category> categories = new LinkedHashMap<>();

    /** Latest SMS code issued per phone number (the code is also written to the log). */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Long> smsIssuedAt = new ConcurrentHashMap<>();
    final Map<String, String> smsTemplates = new ConcurrentHashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();
    /** session token -> user id */
    final Map<String, String> sessions = new HashMap<>();
    /** sign-in ticket -> web account, and when it was issued */
    final Map<String, String> tickets = new HashMap<>();
    final Map<String, Long> ticketIssuedAt = new HashMap<>();
    /** order id -> order, in creation order */
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** user id -> lesson id -> watch history */
    final Map<String, Map<String, History>> history = new HashMap<>();
    /** exchange code -> user id that used it */
    final Map<String, String> usedCodes = new HashMap<>();
    /** statistics/visit/addTimeHistory records, as received (plus the user they resolved to) */
    final List<Map<String, String>> visits = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int userSeq = 1000;
    private int orderSeq = 0;

    private Store(DataFile data) {
        this.data = data;
        for (Category c : data.categories) {
            categories.put(c.categoryId, c);
        }
        for (Lecturer l : data.lecturers) {
            lecturers.put(l.lecturerId, l);
        }
        int cp = 0;
        for (Course c : data.courses) {
            c.position = ++cp;
            courses.put(c.courseId, c);
            int lp = 0;
            for (Lesson l : c.lessons) {
                l.course = c;
                l.position = ++lp;
                lessons.put(l.lessonId, l);
            }
        }
    }

    static Store load(Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(r, DataFile.class));
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- lookups

    List<Course> coursesOfCategory(String categoryId) {
        List<Course> list = new ArrayList<>();
        for (Course c : courses.values()) {
            if (c.categoryId.equals(categoryId)) {
                list.add(c);
            }
        }
        return list;
    }

    List<Lecturer> lecturersOf(Course c) {
        List<Lecturer> list = new ArrayList<>();
        if (c.lecturerIds != null) {
            for (String id : c.lecturerIds) {
                Lecturer l = lecturers.get(id);
                if (l != null) {
                    list.add(l);
                }
            }
        }
        return list;
    }

    List<String> lecturerNames(Course c) {
        List<String> names = new ArrayList<>();
        for (Lecturer l : lecturersOf(c)) {
            names.add(l.lecturerName);
        }
        return names;
    }

    VipPlan plan(String configId) {
        for (VipPlan p : data.vipPlans) {
            if (p.configId.equals(configId)) {
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- SMS and sign-in

    synchronized String issueSmsCode(String phone, String template) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsIssuedAt.put(phone, now());
        smsTemplates.put(phone, template == null ? "" : template);
        System.out.println("[stubserver] SMS " + (template == null ? "" : template) + " to " + phone + ": " + code);
        return code;
    }

    /** True once for the latest code of the phone, while it is fresh; the code is then used up. */
    synchronized boolean useSmsCode(String phone, String code) {
        String issued = smsCodes.get(phone);
        Long at = smsIssuedAt.get(phone);
        if (issued == null || at == null || !issued.equals(code) || now() - at > SMS_VALIDITY) {
            return false;
        }
        smsCodes.remove(phone);
        smsIssuedAt.remove(phone);
        smsTemplates.remove(phone);
        return true;
    }

    synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    synchronized User userByWebAccount(String account) {
        for (User u : users.values()) {
            if (account.equals(u.webAccount)) {
                return u;
            }
        }
        return null;
    }

    synchronized User newUser() {
        User u = new User();
        u.userId = String.valueOf(++userSeq);
        u.headPortrait = "avatar-" + u.userId;
        u.creDate = now();
        users.put(u.userId, u);
        return u;
    }

    synchronized String newSession(User u) {
        String token = randomHex(16);
        sessions.put(token, u.userId);
        return token;
    }

    synchronized User userForSession(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    synchronized void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    WebAccount webAccount(String account, String password) {
        for (WebAccount a : data.webAccounts) {
            if (a.account.equals(account) && a.password.equals(password)) {
                return a;
            }
        }
        return null;
    }

    synchronized String issueTicket(String account) {
        String t = randomHex(12);
        tickets.put(t, account);
        ticketIssuedAt.put(t, now());
        return t;
    }

    /** The web account a fresh ticket was issued for; the ticket is used up. Null if unknown or stale. */
    synchronized String useTicket(String ticket) {
        String account = ticket == null ? null : tickets.remove(ticket);
        Long at = ticket == null ? null : ticketIssuedAt.remove(ticket);
        if (account == null || at == null || now() - at > TICKET_VALIDITY) {
            return null;
        }
        return account;
    }

    // ---------------------------------------------------------------- purchases and VIP

    /** A paid order of the user for these goods. */
    synchronized boolean hasPaid(User u, String goodsType, String goodsId) {
        if (u == null) {
            return false;
        }
        for (Order o : orders.values()) {
            if (o.userId.equals(u.userId) && "01".equals(o.orderState) && o.goodsType.equals(goodsType)
                    && o.goodsId.equals(goodsId)) {
                return true;
            }
        }
        return false;
    }

    boolean courseBought(User u, Course c) {
        return hasPaid(u, "01", c.courseId);
    }

    boolean lessonBought(User u, Lesson l) {
        return courseBought(u, l.course) || hasPaid(u, "02", l.lessonId);
    }

    synchronized int payNum(Course c) {
        int n = 0;
        for (Order o : orders.values()) {
            if ("01".equals(o.orderState) && c.courseId.equals(o.courseId)) {
                n++;
            }
        }
        return n;
    }

    /** Users who have watched any lesson of the course, on top of the number in the data file. */
    synchronized int watchNum(Course c) {
        int n = c.watchNum;
        for (Map<String, History> h : history.values()) {
            for (History e : h.values()) {
                if (c.courseId.equals(e.courseId)) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    synchronized int watchNum(Lesson l) {
        int n = l.watchNum;
        for (Map<String, History> h : history.values()) {
            if (h.containsKey(l.lessonId)) {
                n++;
            }
        }
        return n;
    }

    /** Adds days of membership of the given type after whatever membership the user still has. */
    synchronized long grantVip(User u, String vipType, String autoRenewal, int days) {
        long t = now();
        if (u.vip == null) {
            u.vip = new Vip();
            u.vip.vipId = "vip" + u.userId;
            u.vip.vipNum = "YD" + u.userId;
            u.vip.creDate = t;
        }
        Vip v = u.vip;
        if (v.endVipDate < t) {
            v.creVipDate = t;
            v.endVipDate = t;
        }
        v.endVipDate += days * DAY;
        v.vipType = vipType;
        v.autoRenewal = autoRenewal == null ? "0" : autoRenewal;
        v.updDate = t;
        return v.endVipDate;
    }

    synchronized Order newOrder(User u) {
        Order o = new Order();
        o.orderId = randomHex(8);
        o.orderNo = String.format("YD%tY%<tm%<td%<tH%<tM%<tS%04d", now(), ++orderSeq);
        o.userId = u.userId;
        o.creDate = now();
        orders.put(o.orderId, o);
        return o;
    }

    /**
     * Marks an unpaid order paid, as the billing service would on a completed payment. No endpoint
     * calls this (the pay page answers unpaid); tests in this package do. A VIP order extends the
     * user's membership; course and lesson orders make the goods bought.
     */
    synchronized boolean markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.deleted || !"02".equals(o.orderState)) {
            return false;
        }
        o.orderState = "01";
        o.payDate = now();
        if ("03".equals(o.goodsType)) {
            VipPlan p = plan(o.configId);
            o.expireDate = grantVip(users.get(o.userId), o.vipType, p == null ? "0" : p.isRenewal, o.days);
        }
        return true;
    }

    synchronized List<Order> ordersOf(String userId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId)) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * State as listed: a paid VIP order whose membership period is over reads "03" (expired).
     */
    static String listedState(Order o) {
        if ("01".equals(o.orderState) && "03".equals(o.goodsType) && o.expireDate > 0 && o.expireDate < now()) {
            return "03";
        }
        return o.orderState;
    }

    // ---------------------------------------------------------------- watch history

    synchronized void saveHistory(User u, History h) {
        Map<String, History> m = history.computeIfAbsent(u.userId, k -> new LinkedHashMap<>());
        m.put(h.lessonId, h);
    }

    /** Newest first. */
    synchronized List<History> historyOf(User u) {
        Map<String, History> m = history.get(u.userId);
        List<History> list = m == null ? new ArrayList<>() : new ArrayList<>(m.values());
        list.sort(Comparator.comparingLong((History h) -> h.date).reversed());
        return list;
    }

    synchronized int deleteHistory(User u, List<String> lessonIds) {
        Map<String, History> m = history.get(u.userId);
        int n = 0;
        if (m != null) {
            for (String id : lessonIds) {
                if (m.remove(id) != null) {
                    n++;
                }
            }
        }
        return n;
    }

    synchronized void addVisit(Map<String, String> record) {
        visits.add(Collections.unmodifiableMap(new LinkedHashMap<>(record)));
    }
}
