package com.vallera.branovan.android.client.whitelabel.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenWidthPercentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dialogWidthIsShareOfScreenAndNegativeDisables() {
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        ScreenWidthPercent half = new ScreenWidthPercent(context, 50.0);
        assertTrue(half.isEnabled());
        assertEquals(screen / 2.0, half.getWidth(), 0.001);

        ScreenWidthPercent off = new ScreenWidthPercent(context, -1.0);
        assertFalse(off.isEnabled());
        assertEquals(0.0, off.getWidth(), 0.0);
    }

    @Test
    public void spacingIntegersKeepTheNumbersTheCodeReads() {
        // BasePagingFragment and SiteDetailFragment read these four by number
        assertEquals(context.getResources().getInteger(com.imotaxi.australia.R.integer.list_spacing_left),
                context.getResources().getInteger(2131427339));
        assertEquals(0x7f0b000a, com.imotaxi.australia.R.integer.list_spacing_bottom);
    }
}
