/*
 * Robolectric test of LessonVideoPermissionCheckUtil, which turns a lesson's price status and
 * purchase flag, the FreeTime member setting and the user's membership end into a permission and a
 * free-preview length. The helpers build only the fields the check reads, and one test steps
 * through the combinations.
 */
package com.evledex.yidong.util;

import static org.junit.Assert.assertEquals;

import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.UserVipBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LessonVideoPermissionCheckUtilTest {

    private static ProductDetailBean.Data.LessonResponseList lesson(String priceStatus, String isPay) {
        ProductDetailBean.Data.LessonResponseList lesson = new ProductDetailBean.Data.LessonResponseList();
        lesson.priceStatus = priceStatus;
        lesson.isPay = isPay;
        return lesson;
    }

    /**
     * A config holding one FreeTime entry with the given value.
     */
    private static MemberConfigBean freeTime(String value) {
        MemberConfigBean config = new MemberConfigBean();
        config.data = new ArrayList<>();
        MemberConfigBean.Data entry = config.new Data();
        entry.key = "FreeTime";
        entry.value = value;
        config.data.add(entry);
        return config;
    }

    /**
     * Membership ending at endVipDate, in epoch milliseconds.
     */
    private static UserVipBean vipUntil(long endVipDate) {
        UserVipBean vip = new UserVipBean();
        vip.data = vip.new Data();
        vip.data.endVipDate = endVipDate;
        return vip;
    }

    private static LessonVideoPermission check(ProductDetailBean.Data.LessonResponseList lesson, MemberConfigBean config, UserVipBean vip) {
        return LessonVideoPermissionCheckUtil.checkLessonVideoPermission(lesson, config, vip).getPermission();
    }

    @Test
    public void lessonPermissionByPriceStatusPurchaseAndMembership() {
        MemberConfigBean config = freeTime("45");
        // Memberships are set relative to now: one that ended a minute ago and one that ends a day
        // ahead.
        long now = System.currentTimeMillis();

        // Status 01 is free even for a guest.
        assertEquals(LessonVideoPermission.FREE, check(lesson("01", "00"), config, null));

        // Status 02 limits a guest to the configured FreeTime, 45 here.
        LessonVideoPermissionFilter guest = LessonVideoPermissionCheckUtil.checkLessonVideoPermission(lesson("02", "00"), config, null);
        assertEquals(LessonVideoPermission.LIMIT, guest.getPermission());
        assertEquals(45, guest.getFreeTime());
        // An expired membership still gets LIMIT; only one that is still running gets PLAY.
        assertEquals(LessonVideoPermission.LIMIT, check(lesson("02", "00"), config, vipUntil(now - 60_000)));
        assertEquals(LessonVideoPermission.PLAY, check(lesson("02", "00"), config, vipUntil(now + 86_400_000L)));

        // Status 03 needs a purchase even with membership; once isPay is 01, PLAY needs no
        // membership.
        assertEquals(LessonVideoPermission.BUY, check(lesson("03", "00"), config, vipUntil(now + 86_400_000L)));
        assertEquals(LessonVideoPermission.PLAY, check(lesson("03", "01"), config, null));

        // A FreeTime value that is not a number falls back to 30.
        assertEquals(30, LessonVideoPermissionCheckUtil.checkLessonVideoPermission(lesson("02", "00"), freeTime("半分钟"), null).getFreeTime());
    }
}
