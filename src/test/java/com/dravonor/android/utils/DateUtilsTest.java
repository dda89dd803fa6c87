/*
 * Checks DateUtils.formatArticleDate on dates set back from the current clock. Recent dates give
 * relative text in the largest whole unit, and dates older than a day give the date in the Italian
 * long form.
 */
package com.dravonor.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static final long MINUTE = 60_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Subtracts millis from the clock at the call.
     */
    private String ago(long millis) {
        return DateUtils.formatArticleDate(context, new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void formatsByTheLargestWholeUnit() {
        assertEquals("Just now", ago(30_000L));
        assertEquals("1 minute ago", ago(MINUTE + 5_000L));
        assertEquals("5 minutes ago", ago(5 * MINUTE + 5_000L));
        // 3 hours 20 minutes gives "3 hours", so part units are dropped.
        assertEquals("3 hours ago", ago(3 * 60 * MINUTE + 20 * MINUTE));
    }

    @Test
    public void olderThanADayShowsTheDate() {
        // 25 hours is past one day. The expected text comes from the same pattern and locale
        // instead of a literal, so the test holds on any day.
        Date date = new Date(System.currentTimeMillis() - 25 * 60 * MINUTE);
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.ITALY).format(date),
                DateUtils.formatArticleDate(context, date));
    }
}
