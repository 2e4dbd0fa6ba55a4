/*
 * Checks the MoonCal month picker under Robolectric. The tests cover its six-week grid starting on
 * a Monday, dimmed days outside the month, today's blue number, month changes by buttons and by
 * horizontal flings, the small moon icon in each cell, and the date a tapped cell hands back to
 * LunaPhase. cells reads the grid by position, so the tests depend on the layout's child order:
 * two leading children, then rows of GridLayout cells, each holding a number and a moon image.
 */
package com.selrarix.garden.lunaphase;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoonCalTest {

    private List<GridLayout> cells(Activity cal) {
        List<GridLayout> cells = new ArrayList<GridLayout>();
        LinearLayout lay = cal.findViewById(R.id.moonCalLayout);
        // Children 0 and 1 are skipped, and every later child must be a row of day cells or the
        // casts throw.
        for (int week = 2; week < lay.getChildCount(); week++) {
            LinearLayout row = (LinearLayout) lay.getChildAt(week);
            for (int day = 0; day < row.getChildCount(); day++) {
                cells.add((GridLayout) row.getChildAt(day));
            }
        }
        return cells;
    }

    // the Monday on or before the first of the given month
    private Calendar firstMonday(Calendar month) {
        // Works on a copy so the caller's calendar is left as it was.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Walks back at most six days and ignores the locale's first day of the week; March 2024
        // starts on a Friday, which gives 26 Feb.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DATE, -1);
        }
        return c;
    }

    private String month(Calendar c) {
        return new SimpleDateFormat("MMMM yyyy").format(c.getTime());
    }

    private String label(Activity cal) {
        return ((TextView) cal.findViewById(R.id.monthText)).getText().toString();
    }

    private String moon(Activity cal, GridLayout cell) {
        ImageView img = (ImageView) cell.getChildAt(1);
        return cal.getResources().getResourceEntryName(shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    private void touch(View v, int action, long time, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 50, 0));
    }

    @Test
    public void opensOnThisMonth() {
        MoonCal cal = Robolectric.setupActivity(MoonCal.class);
        Calendar today = Calendar.getInstance();
        assertEquals(month(today), label(cal));
        List<GridLayout> cells = cells(cal);
        // Six weeks hold any month: a month starting on a Sunday puts day 1 at index 6, and 6 + 31
        // = 37 cells fit in 42.
        assertEquals(42, cells.size());
        Calendar day = firstMonday(today);
        int white = cal.getResources().getColor(android.R.color.white);
        int blue = cal.getResources().getColor(android.R.color.holo_blue_bright);
        for (GridLayout cell : cells) {
            TextView number = (TextView) cell.getChildAt(0);
            boolean inMonth = day.get(Calendar.MONTH) == today.get(Calendar.MONTH);
            boolean isToday = inMonth && day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
            assertEquals(Integer.toString(day.get(Calendar.DAY_OF_MONTH)), number.getText().toString());
            // Days of the neighbouring months are drawn at half alpha, and the delta of 0 demands
            // the exact value.
            assertEquals(inMonth ? 1f : 0.5f, number.getAlpha(), 0);
            assertEquals(inMonth ? 1f : 0.5f, cell.getChildAt(1).getAlpha(), 0);
            // Colour is checked only inside the month, so the spill-over days may take any colour.
            if (inMonth) {
                assertEquals(isToday ? blue : white, number.getCurrentTextColor());
            }
            day.add(Calendar.DATE, 1);
        }
    }

    @Test
    public void buttonsMoveTheMonthAndCellsShowConwaysMoon() {
        MoonCal cal = Robolectric.setupActivity(MoonCal.class);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        cal.findViewById(R.id.nextMonthBut).performClick();
        c.add(Calendar.MONTH, 1);
        assertEquals(month(c), label(cal));
        // back to January 2000
        int back = (c.get(Calendar.YEAR) - 2000) * 12 + c.get(Calendar.MONTH);
        for (int i = 0; i < back; i++) {
            cal.findViewById(R.id.lastMonthBut).performClick();
        }
        assertEquals("January 2000", label(cal));
        // 1 Jan 2000 was a Saturday, the sixth cell
        GridLayout first = cells(cal).get(5);
        assertEquals("1", ((TextView) first.getChildAt(0)).getText().toString());
        // A fixed expectation for that date; changing how the cells compute their moon changes
        // this name.
        assertEquals("moon0026small", moon(cal, first));
    }

    @Test
    public void flingMovesTheMonth() {
        MoonCal cal = Robolectric.setupActivity(MoonCal.class);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        GridLayout cell = cells(cal).get(10);
        // to the right: back a month
        touch(cell, MotionEvent.ACTION_DOWN, 0, 10);
        touch(cell, MotionEvent.ACTION_MOVE, 10, 100);
        touch(cell, MotionEvent.ACTION_UP, 20, 200);
        c.add(Calendar.MONTH, -1);
        assertEquals(month(c), label(cal));
        // to the left: forward
        touch(cell, MotionEvent.ACTION_DOWN, 100, 200);
        touch(cell, MotionEvent.ACTION_MOVE, 110, 100);
        touch(cell, MotionEvent.ACTION_UP, 120, 10);
        c.add(Calendar.MONTH, 1);
        assertEquals(month(c), label(cal));
    }

    @Test
    public void tappedDayGoesBackToMainScreen() {
        LunaPhase luna = Robolectric.setupActivity(LunaPhase.class);
        luna.findViewById(R.id.moonDate).performClick();
        ShadowActivity.IntentForResult started = shadowOf(luna).getNextStartedActivityForResult();
        assertEquals(MoonCal.class.getName(), started.intent.getComponent().getClassName());
        MoonCal cal = Robolectric.buildActivity(MoonCal.class, started.intent).setup().get();

        // the last cell lies in the next month, never today
        GridLayout cell = cells(cal).get(41);
        touch(cell, MotionEvent.ACTION_DOWN, 0, 20);
        // A down and an up at one point, 10 ms apart, read as a tap rather than a fling.
        touch(cell, MotionEvent.ACTION_UP, 10, 20);
        Calendar day = firstMonday(Calendar.getInstance());
        day.add(Calendar.DATE, 41);
        assertTrue(cal.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
        Intent data = shadowOf(cal).getResultIntent();
        // The extras use Calendar's fields directly, so MONTH is zero-based.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), data.getIntExtra("DAY", -1));
        assertEquals(day.get(Calendar.MONTH), data.getIntExtra("MONTH", -1));
        assertEquals(day.get(Calendar.YEAR), data.getIntExtra("YEAR", -1));

        // Feeds the calendar's result back into the main activity, closing the round trip that the
        // date click began.
        shadowOf(luna).receiveResult(started.intent, shadowOf(cal).getResultCode(), data);
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(day.getTime()),
                ((TextView) luna.findViewById(R.id.moonDate)).getText().toString());
    }
}
