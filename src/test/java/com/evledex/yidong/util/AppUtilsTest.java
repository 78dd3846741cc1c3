package com.evledex.yidong.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void vipPlanLabelsAndPrices() {
        assertEquals("包月", AppUtils.toVipType("20"));
        assertEquals("包年", AppUtils.toVipType("40"));
        assertEquals("360天", AppUtils.toVipType("80"));
        assertEquals("", AppUtils.toVipType("99"));
        assertEquals("2.35", AppUtils.toBigDecimal("2.345"));
        assertEquals("61:40", AppUtils.toDate(3700));
    }
}
