/*
 * Shows the main screen of the hours tracker: a button opens addHoursScreen, and each time the
 * activity is created it fills text views with hour totals read from the "totals"
 * SharedPreferences file. Before reading them, it compares the stored day, week, month and year
 * with today's date. It writes "0" over the daily, weekly, monthly or yearly total whose period
 * has changed, then saves today's date parts for the next launch. The overall "total" is never
 * reset here, and a banner ad is loaded last.
 */
package com.dravoto.communityservicehourstracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    private AdView mAdView;
    public Button mainButton;

    /**
     * Must run after setContentView, because findViewById needs the inflated layout; onCreate
     * calls it right after setting the layout.
     */
    public void init() {
        mainButton = findViewById(R.id.addBtn);
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit intent to addHoursScreen; this activity stays underneath it on the back
                // stack.
                Intent intent = new Intent(MainActivity.this, addHoursScreen.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();

        //Initialize stored stats
        SharedPreferences sharedPref = getSharedPreferences("totals", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // The "0" default marks a key that was never written, which is how a first launch is told
        // apart from later ones.
        String storedYear = sharedPref.getString("year", "0");
        String storedMonth = sharedPref.getString("month", "0");
        String storedWeek = sharedPref.getString("week", "0");
        String storedDay = sharedPref.getString("day", "0");

        String currentYear = new SimpleDateFormat("yyyy").format(new Date());
        String currentMonth = new SimpleDateFormat("MM").format(new Date());
        String currentDay = new SimpleDateFormat("dd").format(new Date());
        // Week of the month comes from the day number: days 1-6 give "1", 7-13 give "2", 14-20
        // give "3", and 21 onwards give "4". For example, day "15" fails the first two tests and
        // yields "3".
        String currentWeek;
        if (Integer.parseInt(currentDay) < 7)
            currentWeek = "1";
        else if (Integer.parseInt(currentDay) < 14)
            currentWeek = "2";
        else if ((Integer.parseInt(currentDay) < 21))
            currentWeek = "3";
        else
            currentWeek = "4";

        // Resets happen only when all four date parts were stored; otherwise the else branch just
        // records today's date.
        if (storedYear != "0" && storedMonth != "0" && storedDay != "0" && storedWeek != "0" ) {

            // CHECK IF DAY HAS CHANGED

            if (!storedDay.equals(currentDay)) {
                editor.putString("daily", "0").commit();
            }

            // CHECK IF WEEK HAS CHANGED

            if (!storedWeek.equals(currentWeek)) {
                editor.putString("daily", "0").commit();
                editor.putString("weekly", "0").commit();
            }

            // CHECK IF MONTH HAS CHANGED

            if (!storedMonth.equals(currentMonth)) {
                editor.putString("daily", "0").commit();
                editor.putString("weekly", "0").commit();
                editor.putString("monthly", "0").commit();
            }

            // CHECK IF YEAR HAS CHANGED

            if (!storedYear.equals(currentYear)) {
                editor.putString("daily", "0").commit();
                editor.putString("weekly", "0").commit();
                editor.putString("monthly", "0").commit();
                editor.putString("yearly", "0").commit();
            }

            //Update date stats
            editor.putString("day", currentDay).commit();
            editor.putString("week", currentWeek).commit();
            editor.putString("month", currentMonth).commit();
            editor.putString("year", currentYear).commit();
        } else {
            //Set date stats
            editor.putString("year", currentYear).commit();
            editor.putString("month", currentMonth).commit();
            editor.putString("day", currentDay).commit();
            editor.putString("week", currentWeek).commit();
        }

        // Read after the resets were committed, so the screen shows the cleared values.
        String totalTotal = sharedPref.getString("total", "0");

        String dailyTotal = sharedPref.getString( "daily", "0");
        String weeklyTotal = sharedPref.getString("weekly", "0");
        String monthlyTotal = sharedPref.getString("monthly", "0");
        String yearlyTotal = sharedPref.getString("yearly", "0");

        //Set stored stats
        TextView totalText = findViewById(R.id.total);
        // The overall total is shown as a bare number, while the period totals get text labels.
        totalText.setText(totalTotal);

        TextView dailyText = findViewById(R.id.daily);
        dailyText.setText("Total hours today: " + dailyTotal);

        TextView weeklyText = findViewById(R.id.weekly);
        weeklyText.setText("Total hours this week: " + weeklyTotal);

        TextView monthlyText = findViewById(R.id.monthly);
        monthlyText.setText("Total hours this month: " + monthlyTotal);

        TextView yearlyText = findViewById(R.id.yearly);
        yearlyText.setText("Total hours this year: " + yearlyTotal);

        // The ad is requested only after the stats are on screen.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
