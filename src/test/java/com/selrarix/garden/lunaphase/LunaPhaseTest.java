/*
 * Drives the main LunaPhase activity under Robolectric. The tests cover the start screen, ad
 * visibility chosen by package name, a horizontal drag on the moon that moves the shown time, and
 * dates returned from the MoonCal picker, including a cancelled pick. The helpers read labels, the
 * moon drawable's resource name and, through reflection, the private Calendar behind the screen,
 * so the tests depend on that field's name and type.
 */
package com.selrarix.garden.lunaphase;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LunaPhaseTest {

    /**
     * Only the package name differs, which makes the activity show its ad view as the lite build
     * does.
     */
    public static class LiteLunaPhase extends LunaPhase {
        @Override
        public String getPackageName() {
            return "com.selrarix.garden.lunaphaselite";
        }
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String image(Activity a) {
        ImageView moonImg = a.findViewById(R.id.moonImg);
        return a.getResources().getResourceEntryName(shadowOf(moonImg.getDrawable()).getCreatedFromResId());
    }

    // the screen shows no hours, so the shown moment is read from the activity
    private Calendar shown(LunaPhase luna) throws Exception {
        // Renaming or retyping LunaPhase's moonDate field makes this throw NoSuchFieldException or
        // ClassCastException.
        Field moonDate = LunaPhase.class.getDeclaredField("moonDate");
        moonDate.setAccessible(true);
        return (Calendar) moonDate.get(luna);
    }

    // opens the calendar, then hands a day back to the main screen as MoonCal does
    private LunaPhase picked(int day, int month, int year) {
        LunaPhase luna = Robolectric.setupActivity(LunaPhase.class);
        luna.findViewById(R.id.moonDate).performClick();
        // MONTH is zero-based like Calendar.MONTH, so picked(23, 3, 2024) shows 23 Apr.
        Intent data = new Intent().putExtra("DAY", day).putExtra("MONTH", month).putExtra("YEAR", year);
        // Robolectric matches this result to the request the date click started, so the click
        // above must come first.
        shadowOf(luna).receiveResult(new Intent(luna, MoonCal.class), Activity.RESULT_OK, data);
        return luna;
    }

    @Test
    public void startShowsTodaysMoonWithoutAds() {
        LunaPhase luna = Robolectric.setupActivity(LunaPhase.class);
        // Formats today with the JVM's default locale and time zone; a run that crosses midnight
        // can see two different days.
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date()), text(luna, R.id.moonDate));
        assertTrue(text(luna, R.id.moonInfo), text(luna, R.id.moonInfo).matches("[A-Za-z ]+\n\\d+% illuminated"));
        assertTrue(image(luna).matches("moon\\d{4}"));
        assertEquals(View.GONE, luna.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void litePackageShowsAds() {
        LunaPhase luna = Robolectric.setupActivity(LiteLunaPhase.class);
        assertEquals(View.VISIBLE, luna.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void dragOnMoonMovesByHours() throws Exception {
        // 15 Apr 2024 23:59, near first quarter, so 15 hours change the lit part visibly
        LunaPhase luna = picked(15, 3, 2024);
        String info = text(luna, R.id.moonInfo);
        String img = image(luna);
        long before = shown(luna).getTimeInMillis();
        View moonImg = luna.findViewById(R.id.moonImg);
        moonImg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
        // Moving left, from x 400 to 300, pushes the moment later, not earlier.
        moonImg.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        // distanceX 100 gives 15 hours: 16 Apr 14:59
        assertEquals(15 * 3600000L, shown(luna).getTimeInMillis() - before);
        assertEquals("Tue, 16 Apr 2024", text(luna, R.id.moonDate));
        // Both the text and the image must change, which shows that the drag recomputes the phase
        // and not only the date.
        assertNotEquals(info, text(luna, R.id.moonInfo));
        assertNotEquals(img, image(luna));
    }

    @Test
    public void pickedDaysShowTheirPhase() throws Exception {
        LunaPhase full = picked(23, 3, 2024);
        assertEquals("Tue, 23 Apr 2024", text(full, R.id.moonDate));
        // A picked day is shown at 23:59 of that day, so its phase is the one at the day's end.
        assertEquals(23, shown(full).get(Calendar.HOUR_OF_DAY));
        assertEquals(59, shown(full).get(Calendar.MINUTE));
        assertTrue(text(full, R.id.moonInfo).matches("(Waxing Gibbous|Full Moon|Waning Gibbous)\n(9[5-9]|100)% illuminated"));
        // The accepted image names treat 0050 as full and both 0000 and 0100 as new, as the dark
        // case below shows.
        assertTrue(image(full).matches("moon00(4[5-9]|5[0-5])"));

        LunaPhase dark = picked(8, 3, 2024);
        assertTrue(text(dark, R.id.moonInfo).matches("(Waxing Crescent|New Moon|Waning Crescent)\n[0-4]% illuminated"));
        assertTrue(image(dark).matches("moon(000[0-5]|009[5-9]|0100)"));
    }

    @Test
    public void cancelledPickKeepsTheScreen() {
        LunaPhase luna = Robolectric.setupActivity(LunaPhase.class);
        String date = text(luna, R.id.moonDate);
        String info = text(luna, R.id.moonInfo);
        luna.findViewById(R.id.moonDate).performClick();
        // Cancelling sends no data, and the labels must stay as they were.
        shadowOf(luna).receiveResult(new Intent(luna, MoonCal.class), Activity.RESULT_CANCELED, null);
        assertEquals(date, text(luna, R.id.moonDate));
        assertEquals(info, text(luna, R.id.moonInfo));
    }
}
