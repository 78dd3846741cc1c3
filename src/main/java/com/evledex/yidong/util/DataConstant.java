/*
 * Holds app-wide constants grouped into nested static classes: server base addresses, endpoint
 * paths and result codes, tab and course-group resources, page sizes, intent and broadcast keys,
 * playback speeds and sample media. Nearly all members are static finals that callers read
 * directly. The exceptions are the reassignable domain strings in Net, the lazily built category
 * map, and getLoadMedia, which queries the device's video store through the application's content
 * resolver and returns file paths.
 */
package com.evledex.yidong.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 存放不变的参数
 */
public class DataConstant {

    /**
     * Server settings: base addresses, result codes and relative endpoint paths. The endpoint
     * paths have no leading slash, while every base address ends with one.
     */
    public static class Net {
        public static final String KEY_LINKURL = "KEY_LINKURL";
        /**
         * OK and ERROR are result codes, separate from the session codes below.
         */
        public static final int OK = 1; //接口正常状态码
        public static final int ERROR = -1;//错误结果码

        public static final String KEY_SESSION = "YI-DONG-SESSION";
        public static String APP_DOMAIN_ADDRESS_LOCAL = "http://test.sample-edu.example:8088/";
        public static String APP_DOMAIN_ADDRESS_TEST = "http://test.sample-edu.example:8088/";
        public static String APP_DOMAIN_ADDRESS_PRODUCTION = "http://prod.sample-edu.example:8088/";
        /**
         * Not final, so code can swap the active base address at runtime; it starts out equal to
         * the production value.
         */
        public static String APP_DOMAIN_ADDRESS = APP_DOMAIN_ADDRESS_PRODUCTION;

        /**
         * Server result codes for session and login states, kept as the plain integers the
         * constants hold.
         */
        public static final int LOGINFIRST = 10006;
        public static final int SESSIOIN_UNAVAILABLE = 10007;
        public static final int SESSIOIN_YIDONG_UNAVAILABLE = 10513; //移动

        public static final String SEND_PHONE_CODE = "app/sendSMS";
        public static final String CODE_LOGIN = "app/loginWithPhoneCode";
        public static final String OTHER_LOGIN = "app/getHeJiaoYuLoginUriForAndroid";
        public static final String callbackForAndroid = "heJiaoYuLoginCallbackForAndroid?";

        public static final String PROTOCAL_MAINPAGE_BANNER = "app/banner";
        public static final String PROTOCAL_MAINPAGE_COURSE = "app/course/getByPage/v1.2.0";
        public static final String PROTOCAL_GETCOURSEBYCATEGORY = "app/getCourseByCategory/v1.2.0";
        public static final String PROTOCAL_LECTUREINTRO = "app/getLecturerInfo";
        public static final String PROTOCAL_PRODUCTDETAIL = "app/getCourseVideoList/v1.2.0"; //视频列表
        public static final String PROTOCAL_LESSONINFO = "app/getLessonInfo"; //具体某个课程信息
        public static final String CHECKAUTHENTICATION = "app/video/checkAuthentication";
        public static final String PROTOCAL_AUDIO_PRODUCTDETAIL = "app/getCourseAudioList/v1.2.0";
        public static final String LESSON_GETMYCOULESS = "app/lesson/getMyCouLess";
        public static final String LESSON_GETREC_COURSE = "app/lesson/getRecCourse";
        public static final String WATCHHISTORY_SAVEHISTORY = "app/WatchHistory/saveHistory";
        public static final String APP_WATCHHISTORY_SELECTHISTORY = "app/WatchHistory/selectHistory";
        public static final String APP_WATCHHISTORY_DELETEHISTORY = "app/WatchHistory/deleteHistory";
        public static final String APP_EXIT = "app/logout";
        public static final String UPDATE_USER_DATA = "app/updateUser";

        public static final String SELECT_PHONE_BIND_STATE = "app/phoneCanBind"; //手机号绑定情况
        public static final String UPDATE_CODE_PHONE = "app/improveInformation";  //完善信息
        public static final String APP_ME = "app/me";//会员页

        public static final String MEMBER_APPCONFIG = "app/vipConfig/getSwitch";
        public static final String CMBUY_VIRTUAL_CODE_EXCHANGE = "cmbuy/virtualCodeExchange";
        public static final String CMPAY_H5 = "https://www.baidu.com";
        public static final String APP_ORDER_ADDORDER = "app/order/addOrder";//新增订单
        public static final String APP_ORDER_PAYORDERBYID = "app/order/payOrderById";//支付订单
        public static final String APP_ORDER_DELETEMYORDER = "app/order/deleteMyOrder";//删除订单
        public static final String APP_ORDER_GETMYORDER = "app/order/getMyOrder";//查询我的订单
        public static final String STATIISTICS_VISIT_ADDTIMEHISTORY = "statistics/visit/addTimeHistory";//添加点击记录
        public static final String APP_USER_VIP_STATE_INFO = "app/userVip/getUserVip";//获取用户VIP状态
        public static final String APP_VIPCONFIG_GETVIPCONFIG = "app/vipConfig/getVipConfig"; // 查询vip特权
        public static final String APP_GET_VERSION = "app/version/getVersion"; // 查询版本
        public static final String UPLOAD_FILE = "app/upload/uploadTmpFile/uploadFile";
        public static final String USER_VIP = "app/userVip/getUserVip"; // 获取用户vip状态
    }

    public static class Define {
        /**
         * Parallel arrays for the bottom tabs: tab i uses TITLE[i], SELECT_RES_ID[i] and
         * NORMAL_RES_ID[i], so all three must keep the same length and order. TEXTCOLOR has two
         * entries rather than one per tab, so it is not indexed by tab.
         */
        public static class TABLAYOUT {
            // 跳转到的字符标题
            public static final String[] TITLE = {"首页", "课程", "我的"};
            // 字符颜色
            public static final int[] TEXTCOLOR = {0xffb2b2b2, 0xff859dca};
            public static final int[] SELECT_RES_ID = {R.drawable.icon_tab_main_select, R.drawable.icon_tab_lesson_selector, R.drawable.icon_tab_me_selector};
            public static final int[] NORMAL_RES_ID = {R.drawable.icon_tab_main_normal, R.drawable.icon_tab_lesson_normal, R.drawable.icon_tab_me_normal};
        }

        /**
         * Labels and icons are paired by index, so entry 0 is "我的课程" with icon_mycourse.
         */
        public static class COURSE {
            public static final String[] COURSE_GROUP_LABLE = {"我的课程", "推荐课程"};
            public static final int[] COURSE_GROUP_ICON = {R.drawable.icon_mycourse, R.drawable.icon_recommend_course};//图标地址
        }
    }

    public static class Storage {

    }

    /**
     * Item counts requested per page for the general list, course album and lecturer pages.
     */
    public static class PageSplit {
        public static final int COUNTS_PERPAGE = 20;
        public static final int COUNTS_PERPAGE_COURSEALBUM = 10;
        public static final int COUNTS_PERPAGE_LECTUREINTRO = 20;
    }

    public static class Color {
        /**
         * Parsed once when the class is first loaded; a six-digit hex string yields an ARGB int
         * with full alpha.
         */
        public static final int PRIMARY_COLOR = android.graphics.Color.parseColor("#687BAA");
    }

    public static class Db {
        public static final String KEY_VIDEOHISTORY = "VIDEOHISTORY";
    }

    public static class Trans {
        public static final String KEY_LESSONDETAIL = "EXTRA_LESSONDETAIL";
        public static final String KEY_BUY_TRANSENTITY = "EXTRA_BUY_TRANSENTITY";
    }

    public static class Image {
        public static final int PLACEHODER_RES_ID = R.drawable.icon_image_placeholder;
    }

    public static class Video {
        /**
         * Playback speed multipliers in ascending order, starting at normal speed 1.0.
         */
        public static final float[] SPEED = {1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    }

    /**
     * Action strings for broadcasts inside the app; each value equals its own field name.
     */
    public static class InnerBroadcast {
        public static final String ACTION_LOGIN_SUCCESS = "ACTION_LOGIN_SUCCESS";
        public static final String ACTION_LOGIN_FAIL = "ACTION_LOGIN_FAIL";
        public static final String ACTION_BUY_SUCCESS = "ACTION_BUY_SUCCESS";
        public static final String ACTION_BUY_FAIL = "ACTION_BUY_FAIL";
        public static final String ACTION_ON_MEDIA_DATA_SET_CHANGED = "ACTION_ON_MEDIA_DATA_SET_CHANGED";

        /**
         * Extra key under which a broadcast carries its payload.
         */
        public static final String EXTRA_KEY_INNER_BROADCAST = "EXTRA_KEY_INNER_BROADCAST";
    }

    /***
     * 版本功能判断标志
     */
    public static class VersionFuncationFlag {
        /**
         * A compile-time constant, so javac inlines it into callers; changing it needs those
         * callers recompiled too.
         */
        public static final boolean isHidePayFunc = false;
        public static final String[] COURSE_CATEGORY = { "名著精讲", "北京名师", "政策解读" };
        public static final String[] COURSE_CATEGORY_LIST = { "论语", "名师驾到-大师精讲同步课（语文七年级上）", "白丁鸿儒会" };
        /**
         * Built on the first getCategory call and then reused, so every caller gets the same
         * mutable map.
         */
        private static HashMap<String, String> maps = null;
        /**
         * Maps each course list name to its category label by index, for example "论语" at index 0
         * maps to "名著精讲". The loop runs over COURSE_CATEGORY.length, so COURSE_CATEGORY_LIST must
         * be at least as long, or an index exception is thrown.
         */
        public static HashMap<String, String> getCategory(){
            if (maps==null) {
                maps = new HashMap<>();
                for(int i=0;i<COURSE_CATEGORY.length;i++){
                    maps.put(COURSE_CATEGORY_LIST[i], COURSE_CATEGORY[i]);
                }
            }
            return maps;
        }
        /**
         * Three entries, like COURSE_CATEGORY, so one index can address both arrays.
         */
        public static final int[] COURSE_CATEGORY_SYMBOL = { R.drawable.icon_category_01, R.drawable.icon_category_02, R.drawable.icon_category_03 };
    }

    /**
     * Fixed sample data for testing: a token, remote audio and video addresses, a rich-text
     * snippet and a local video scan.
     */
    public static class Test {
        public static final String TOKEN =
                "YOUR_TEST_TOKEN";
        public static final String AUDIO_URL = "http://bjcdn2.vod.migucloud.com/mgc_transfiles/200010121/2019/5/8/27Zi4sL16PqFrshjyENJa/audio/video_27Zi4sL16PqFrshjyENJa_audio.3gp";
        public static final String VIDEO_URL = "https://cntv.vod.cdn.myqcloud.com/flash/mp4video62/TMS/xiyou/video2/2019/03/12/17/6f2e79b1-ad00-4dc0-aae8-d55edc342262_850_h264_818_aac_32_001.mp4";

        /**
         * HTML sample with inline styles, entities, nested paragraphs and highlighted and bold
         * spans, for checking rich-text rendering.
         */
        public static final String RICHTEXT =
                "<p>\n" +
                        "\t<p style=\"color:#4D4F53;font-family:&quot;font-size:14px;\">\n" +
                        "\t\t&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;C罗，原本只是一个简单的名字，但在今天，这个名字所代表的那个男人，让一支球队起死回生、让一座城市为之沸腾、让整个世界为之癫狂，也让远在东方的我们，心中五味杂陈。\n" +
                        "\t</p>\n" +
                        "\t<p style=\"color:#4D4F53;font-family:&quot;font-size:18px;\">\n" +
                        "\t\t&emsp;&emsp;C罗带给全世界的狂欢，是这一场比赛的最美旋律。\n" +
                        "\t</p>\n" +
                        "\t<p style=\"color:#4D4F53;font-family:&quot;font-size:18px;\">\n" +
                        "\t\t&emsp;&emsp;面对全欧洲最硬气、最稳健球队之一的马竞，尤文在首回合陷入巨大劣势——净负两球、没有客场进球、进攻乏力、中场混乱、老迈的防线组合被冲击得七零八落……在那样一场比赛过后，或许最乐观的尤文死忠也会在心底敲起鼓：尤文还能翻盘晋级吗？\n" +
                        "\t</p>\n" +
                        "\t<p style=\"color:#4D4F53;font-family:&quot;font-size:18px;\">\n" +
                        "\t\t&emsp;&emsp;这种逆境动摇了许多人、吓退了许多人，但C罗显然不是其中之一。从比赛的第一分钟起，这个男人就开始不断地奔跑、反抢、突破、冲击禁区，一次又一次把自己扔出去、摔出去、砸出去，被踢倒、被推倒、被撞倒……但在完成进球、逆转、获胜之前，这个男人没有停歇、<span style=\"background-color:#FFE500;\">没有休息</span>、没有放松对自己的要求，在这90分钟里，他不是什么超级巨星，也不是什么名流显贵，<strong>他只是一名战士，追逐着胜利，挑战着命运，化身勇敢无畏的大卫，斩下阻拦在他面前的巨人歌利亚的头颅。</strong>\n" +
                        "\t</p>\n" +
                        "</p>";

        /**
         * Returns the file paths of every row in the external video store, in the provider's
         * default sort order.
         */
        public static ArrayList<String> getLoadMedia() {
            ArrayList<String> mMediaFiles = new ArrayList<>();
            // Passing null for projection, selection and arguments requests all columns of all
            // rows.
            Cursor cursor = MyApplication.getApplication().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
            try {
                // On an empty cursor moveToFirst lands after the last row, so the loop never runs
                // and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // getColumnIndexOrThrow throws if a column is absent, and that exception ends
                    // the loop early.
                    cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                    // Only the DATA column goes into the result; each row adds exactly one path.
                    mMediaFiles.add(path);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // Any failure, including a null cursor, is only logged, so the caller gets
                // whatever paths were collected before it.
                e.printStackTrace();
            } finally {
                // query() may return null when the provider is unavailable
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Never null: an empty list stands for no videos or a failed query.
            return mMediaFiles;
        }
    }
}
