/*
 * Drives the app's home and add-hours screens under Robolectric and checks them against the
 * "totals" shared preferences. Each test seeds stored totals or a stored date, launches the home
 * screen through the package's launch intent, follows each started intent to the next screen, and
 * compares the five shown lines or the stored strings with expected text. A stored date is kept as
 * year, month, week bucket and two-digit day, and a changed part is expected to zero its own total
 * and every shorter one.
 */
package com.dravoto.communityservicehourstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HoursTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("totals", Context.MODE_PRIVATE);
    /**
     * The three formatters each read the clock separately, so today's parts come from the moment
     * the test object is built; a day of 9 gives week "2" and day "09".
     */
    private final String year = new SimpleDateFormat("yyyy").format(new Date());
    private final String month = new SimpleDateFormat("MM").format(new Date());
    private final int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
    private final String today = year + " " + month + " " + week(day) + " " + String.format("%02d", day);

    /**
     * Buckets split the month into days 1-6 as "1", 7-13 as "2", 14-20 as "3" and 21 onward as
     * "4", so day 31 also lands in "4".
     */
    private static String week(int day) {
        return day < 7 ? "1" : day < 14 ? "2" : day < 21 ? "3" : "4";
    }

    private MainActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Asserting the launch target first makes a changed launcher activity fail here rather
        // than as a confusing view lookup later.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Reads the intent the shadow recorded, checks its target class, then builds that activity
     * from the same intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private addHoursScreen openAddScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.addBtn).performClick();
        return next(main, addHoursScreen.class);
    }

    private static void press(addHoursScreen add, String hours, int button) {
        ((EditText) add.findViewById(R.id.hoursInput)).setText(hours);
        add.findViewById(button).performClick();
    }

    /**
     * A separator follows every value, so the joined text always ends with "|".
     */
    private static String shown(Activity main) {
        String text = "";
        for (int id : new int[] {R.id.total, R.id.daily, R.id.weekly, R.id.monthly, R.id.yearly}) {
            text += ((TextView) main.findViewById(id)).getText() + "|";
        }
        return text;
    }

    /**
     * A missing key contributes the text "null", which lets date checks fail visibly instead of
     * throwing.
     */
    private String stored(String... keys) {
        String text = "";
        for (String key : keys) {
            text += prefs.getString(key, null) + " ";
        }
        return text.trim();
    }

    private void storeTotals() {
        prefs.edit().putString("total", "100").putString("daily", "1").putString("weekly", "2")
                .putString("monthly", "3").putString("yearly", "4").commit();
    }

    /**
     * Seeds totals 100, 1, 2, 3, 4 with a chosen stored date, launches, requires the date to be
     * replaced by today's, and returns the totals in total-daily-weekly-monthly-yearly order.
     */
    private String totalsAfterStartFrom(String storedYear, String storedMonth, int storedDay) {
        storeTotals();
        prefs.edit().putString("year", storedYear).putString("month", storedMonth)
                .putString("week", week(storedDay)).putString("day", String.format("%02d", storedDay)).commit();
        launch();
        assertEquals(today, stored("year", "month", "week", "day"));
        return stored("total", "daily", "weekly", "monthly", "yearly");
    }

    @Test
    public void firstStartShowsStoredTotalsAndStoresToday() {
        storeTotals();
        MainActivity main = launch();
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("100|Total hours today: 1|Total hours this week: 2|Total hours this month: 3|"
                + "Total hours this year: 4|", shown(main));
        assertEquals(today, stored("year", "month", "week", "day"));
    }

    @Test
    public void eachChangedDatePartZeroesItsOwnAndShorterTotals() {
        assertEquals("same date", "100 1 2 3 4", totalsAfterStartFrom(year, month, day));
        // The first day of today's bucket; days 1-6 start at 1 because there is no day 0.
        int bucketStart = day < 7 ? 1 : day < 14 ? 7 : day < 21 ? 14 : 21;
        // Picks a different day in the same bucket: on day 7 this gives 8, both week "2", so only
        // the day total resets.
        int sameWeekOtherDay = day == bucketStart ? bucketStart + 1 : bucketStart;
        assertEquals("new day", "100 0 2 3 4", totalsAfterStartFrom(year, month, sameWeekOtherDay));
        // Day 25 is week "4" and day 3 is week "1", so either always differs from today's bucket
        // while the month stays the same.
        assertEquals("new week", "100 0 0 3 4", totalsAfterStartFrom(year, month, day < 14 ? 25 : 3));
        String otherMonth = month.equals("01") ? "02" : "01";
        assertEquals("new month", "100 0 0 0 4", totalsAfterStartFrom(year, otherMonth, day));
        String lastYear = String.valueOf(Integer.parseInt(year) - 1);
        assertEquals("new year", "100 0 0 0 0", totalsAfterStartFrom(lastYear, month, day));
    }

    @Test
    public void addButtonOpensAddScreen() {
        assertTrue(openAddScreen().findViewById(R.id.hoursInput) instanceof EditText);
    }

    @Test
    public void addedHoursGoIntoEveryTotalAndShowOnHome() {
        storeTotals();
        addHoursScreen add = openAddScreen();
        press(add, "24", R.id.addToTotalBtn);
        assertEquals("124|Total hours today: 25|Total hours this week: 26|Total hours this month: 27|"
                + "Total hours this year: 28|", shown(next(add, MainActivity.class)));
        // A stale stored year makes the add path reset every period total before adding, so total
        // goes 124 + 2 = 126 while the other four become 2.
        prefs.edit().putString("year", "2000").commit();
        press(add, "2", R.id.addToTotalBtn);
        assertEquals("126|Total hours today: 2|Total hours this week: 2|Total hours this month: 2|"
                + "Total hours this year: 2|", shown(next(add, MainActivity.class)));
    }

    @Test
    public void hoursOutsideOneToTwentyFourAreRefused() {
        addHoursScreen add = openAddScreen();
        // Empty text, zero, 25 and a value past the int range must all give the same toast, store
        // no total and start no screen.
        for (String bad : new String[] {"", "0", "25", "99999999999"}) {
            press(add, bad, R.id.addToTotalBtn);
            assertEquals(bad, "Number of hours must be 1 - 24", ShadowToast.getTextOfLatestToast());
            assertNull(bad, prefs.getString("total", null));
            assertNull(bad, shadowOf(add).getNextStartedActivity());
        }
    }

    @Test
    public void cancelGoesHomeWithTotalsUnchanged() {
        storeTotals();
        addHoursScreen add = openAddScreen();
        // The typed 5 must be ignored when cancelling.
        press(add, "5", R.id.cancelBtn);
        assertTrue(shown(next(add, MainActivity.class)).startsWith("100|Total hours today: 1|"));
    }

    @Test
    public void bothScreensStartWithTheirBanner() {
        assertTrue(launch().findViewById(R.id.adView) instanceof AdView);
        assertTrue(openAddScreen().findViewById(R.id.adView) instanceof AdView);
    }
}
