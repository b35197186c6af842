/*
 * Reads a number of hours, adds it to the running total and to the daily, weekly, monthly and
 * yearly totals in the shared "totals" preferences, and returns to MainActivity. Before adding, it
 * repeats MainActivity's date rollover, so hours logged after the date changes, without the home
 * screen being reopened, land in the new period. The cancel button returns without writing
 * anything. Totals are stored as decimal strings and parsed with Integer.parseInt on each update.
 */
package com.dravoto.communityservicehourstracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class addHoursScreen extends AppCompatActivity {

    private AdView mAdView;
    public Button cancelBtn;
    public Button addBtn;

    /**
     * Cancel returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities
     * above an existing MainActivity in the task instead of stacking a new one on top of this
     * screen.
     */
    public void init() {
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(addHoursScreen.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hours_screen);

        init();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // On valid input the add button commits every total and then goes back the same way cancel
        // does; on invalid input it only shows the toast and stays here.
        addBtn = (Button) findViewById(R.id.addToTotalBtn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText input = findViewById(R.id.hoursInput);
                String inputVal = input.getText().toString();
                // Only whole numbers from 1 to 24 are accepted. Input that parseInt can't read,
                // empty or too long for an int, counts as 0 and gets the toast.
                int hours;
                try {
                    hours = Integer.parseInt(inputVal);
                } catch (NumberFormatException e) {
                    hours = 0;
                }
                if (hours >= 1 && hours <= 24) {
                    SharedPreferences sharedPref;
                    sharedPref = getSharedPreferences("totals", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();

                    // If the date moved on since the home screen checked it, each changed date part
                    // zeroes its own and shorter totals first, as MainActivity does, and today's date
                    // is stored, so that its next check keeps these hours.
                    String currentYear = new SimpleDateFormat("yyyy").format(new Date());
                    String currentMonth = new SimpleDateFormat("MM").format(new Date());
                    String currentDay = new SimpleDateFormat("dd").format(new Date());
                    int day = Integer.parseInt(currentDay);
                    String currentWeek = day < 7 ? "1" : day < 14 ? "2" : day < 21 ? "3" : "4";
                    // A missing stored date part defaults to today's value, so a first entry
                    // counts as no change and keeps the stored totals. The flags cascade downward:
                    // going from the 30th (week 4) to the 2nd of the next month (week 1) sets
                    // newMonth, newWeek and newDay, which zeroes daily, weekly and monthly but
                    // leaves yearly and total.
                    boolean newYear = !currentYear.equals(sharedPref.getString("year", currentYear));
                    boolean newMonth = newYear || !currentMonth.equals(sharedPref.getString("month", currentMonth));
                    boolean newWeek = newMonth || !currentWeek.equals(sharedPref.getString("week", currentWeek));
                    boolean newDay = newWeek || !currentDay.equals(sharedPref.getString("day", currentDay));
                    editor.putString("year", currentYear).putString("month", currentMonth)
                            .putString("week", currentWeek).putString("day", currentDay).commit();

                    String totalTotal = sharedPref.getString("total", "0");

                    // A reset period starts from "0" here instead of being written as zero first,
                    // and the sum below becomes its new total; a daily "5" left from yesterday
                    // plus 3 hours gives daily 3, not 8.
                    String dailyTotal = newDay ? "0" : sharedPref.getString("daily", "0");
                    String weeklyTotal = newWeek ? "0" : sharedPref.getString("weekly", "0");
                    String monthlyTotal = newMonth ? "0" : sharedPref.getString("monthly", "0");
                    String yearlyTotal = newYear ? "0" : sharedPref.getString("yearly", "0");

                    // Every total gets the same hours, and the stored strings are parsed on the
                    // assumption that this code wrote them as decimal integers.
                    int totalVal = Integer.parseInt(totalTotal) + hours;

                    int dailyVal = Integer.parseInt(dailyTotal) + hours;
                    int weeklyVal = Integer.parseInt(weeklyTotal) + hours;
                    int monthlyVal = Integer.parseInt(monthlyTotal) + hours;
                    int yearlyVal = Integer.parseInt(yearlyTotal) + hours;

                    // commit writes synchronously, so the totals are on disk before the intent
                    // below brings MainActivity back to read them.
                    editor.putString("total", String.valueOf(totalVal)).commit();

                    editor.putString("daily", String.valueOf(dailyVal)).commit();
                    editor.putString("weekly", String.valueOf(weeklyVal)).commit();
                    editor.putString("monthly", String.valueOf(monthlyVal)).commit();
                    editor.putString("yearly", String.valueOf(yearlyVal)).commit();

                    Intent intent = new Intent(addHoursScreen.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "Number of hours must be 1 - 24", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
