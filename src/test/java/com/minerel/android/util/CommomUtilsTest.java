/*
 * Robolectric tests of three static helpers in CommomUtils: formatting a time with a pattern,
 * mapping a date to the Monday of its week, and converting dp to px.
 */
package com.minerel.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommomUtilsTest {
    @Test
    public void formatsWithTheGivenPattern() throws Exception {
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-09 12:30").getTime();
        assertEquals("2024/05/09", CommomUtils.getMonthAndDayFomate(time, "yyyy/MM/dd"));
        // An empty pattern falls back to month-day hour:minute, as "05-09 12:30" shows.
        assertEquals("05-09 12:30", CommomUtils.getMonthAndDayFomate(time, ""));
    }

    @Test
    public void aWeekRunsFromMondayToSunday() throws Exception {
        // 2024-05-08 is a Wednesday and 2024-05-12 a Sunday. Both map to Monday 2024-05-06, so
        // Sunday ends the week rather than starting the next one.
        assertEquals("2024-05-06", CommomUtils.dayForWeek1("2024-05-08"));
        assertEquals("2024-05-06", CommomUtils.dayForWeek1("2024-05-12"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxUsesTheDensity() {
        Context context = RuntimeEnvironment.getApplication();
        context.getResources().getDisplayMetrics().xdpi = 400;
        // xxhdpi gives density 3, so 10 dp becomes 30 px. With xdpi set to 400, a conversion based
        // on xdpi would give 25, so the result shows that density is used.
        assertEquals(30, CommomUtils.convertDpToPx(context, 10));
    }
}
