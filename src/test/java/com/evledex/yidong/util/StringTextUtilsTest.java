package com.evledex.yidong.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringTextUtilsTest {

    @Test
    public void chinaMobileNumbers() {
        assertTrue(StringTextUtils.isChinaPhoneLegal("13812345678"));
        assertTrue(StringTextUtils.isChinaPhoneLegal("19912345678"));
        assertFalse(StringTextUtils.isChinaPhoneLegal("12812345678"));
        assertFalse(StringTextUtils.isChinaPhoneLegal("23812345678"));
        assertFalse(StringTextUtils.isChinaPhoneLegal("1381234567"));
        assertFalse(StringTextUtils.isChinaPhoneLegal("138123456789"));
        assertFalse(StringTextUtils.isChinaPhoneLegal("1381234567a"));
        assertFalse(StringTextUtils.isChinaPhoneLegal("+8613812345678"));
        assertFalse(StringTextUtils.isChinaPhoneLegal(""));
        assertFalse(StringTextUtils.isChinaPhoneLegal(null));
    }
}
