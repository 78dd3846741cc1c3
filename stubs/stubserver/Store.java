// Stand-in for the course server that cannot be had: its data (loaded from data.json) and the state it
// keeps per user (SMS codes, sessions, profiles, VIP, orders, watch history).
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the stand-in knows. The course data is read-only; the per-user state lives in memory for
 * the life of the server. Methods that touch the state are synchronized on the store.
 */
final class Store {

    static final long DAY = 24L * 60 * 60 * 1000;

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
        List<String> lecturerIds;
        List<Lesson> lessons;

        boolean hasVideo() {
            return "1".equals(isVideo);
        }

        boolean hasAudio() {
            return "1".equals(isAudio);
        }
    }

    static final class Banner {
        String bannerType; // 01 home, 02 category page
        String bannerTitle;
        String color;
        String img; // image name
        String linkType; // 01 web page (linkUrl), 02 course (linkId)
        String linkUrl; // relative to the server's base address
        String linkId;
        boolean isVideo;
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
        String key;
        String value;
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
        String vipNum;
        String vipType;
        long creVipDate;
        long endVipDate;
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
        String vipType;
        int days;
        String orderPrice;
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

    /** Latest SMS code issued per phone number (the code is also written to the log). */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    final Map<String, User> users = new LinkedHashMap<>();
    /** session token -> user id */
    final Map<String, String> sessions = new HashMap<>();
    /** sign-in ticket -> web account */
    final Map<String, WebAccount> tickets = new HashMap<>();
    /** order id -> order, in creation order */
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** user id -> lesson id -> watch history */
    final Map<String, Map<String, History>> history = new HashMap<>();
    /** exchange codes already used */
    final Set<String> usedCodes = new HashSet<>();

    private final SecureRandom random = new SecureRandom();
    private int userSeq = 1000;
    private int orderSeq = 0;

    private Store(DataFile data) {
        this.data = data;
        for (Lecturer l : data.lecturers) {
            lecturers.put(l.lecturerId, l);
        }
        for (Course c : data.courses) {
            courses.put(c.courseId, c);
            for (Lesson l : c.lessons) {
                l.course = c;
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
        for (String id : c.lecturerIds) {
            list.add(lecturers.get(id));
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

    void issueSmsCode(String phone, String template) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stubserver] SMS " + template + " to " + phone + ": " + code);
    }

    /** True once for the latest code of the phone; the code is then used up. */
    boolean useSmsCode(String phone, String code) {
        return smsCodes.remove(phone, code);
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
        users.put(u.userId, u);
        return u;
    }

    synchronized String newSession(User u) {
        String token = randomHex(16);
        sessions.put(token, u.userId);
        return token;
    }

    synchronized User userForSession(String token) {
        String id = token == null ? null : sessions.get(token);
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

    synchronized String issueTicket(WebAccount account) {
        String t = randomHex(12);
        tickets.put(t, account);
        return t;
    }

    /** The web account a ticket was issued for; the ticket is used up. Null if unknown. */
    synchronized WebAccount useTicket(String ticket) {
        return ticket == null ? null : tickets.remove(ticket);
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
    synchronized long grantVip(User u, String vipType, int days) {
        long t = now();
        if (u.vip == null) {
            u.vip = new Vip();
            u.vip.vipNum = "YD" + u.userId;
        }
        Vip v = u.vip;
        if (v.endVipDate < t) {
            v.creVipDate = t;
            v.endVipDate = t;
        }
        v.endVipDate += days * DAY;
        v.vipType = vipType;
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
        if ("01".equals(o.orderState) && "03".equals(o.goodsType) && o.expireDate < now()) {
            return "03";
        }
        return o.orderState;
    }

    // ---------------------------------------------------------------- watch history

    synchronized void saveHistory(User u, History h) {
        history.computeIfAbsent(u.userId, k -> new LinkedHashMap<>()).put(h.lessonId, h);
    }

    /** Newest first. */
    synchronized List<History> historyOf(User u) {
        Map<String, History> m = history.get(u.userId);
        List<History> list = m == null ? new ArrayList<>() : new ArrayList<>(m.values());
        list.sort(Comparator.comparingLong((History h) -> h.date).reversed());
        return list;
    }

    synchronized void deleteHistory(User u, String[] lessonIds) {
        Map<String, History> m = history.get(u.userId);
        if (m != null) {
            for (String id : lessonIds) {
                m.remove(id);
            }
        }
    }
}
