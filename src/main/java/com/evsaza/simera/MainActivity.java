/*
 * Launch screen that, half a second after each start, chooses the next screens from two saved
 * values: the finished-scoring flag in "shared preferences 3" and the alarm time in "shared
 * preferences 2". A finished score reopens FinishingActivity with ScoreActivity on top. With no
 * alarm saved, only AgendaActivity opens; before the alarm, SliderActivity opens over
 * AgendaActivity; after it, FinishingActivity opens over AgendaActivity. onStop cancels the timer,
 * so the route is dropped if the screen leaves early.
 */
package com.evsaza.simera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and returned by getContextOfApplication for code that has no Context of its
     * own. It is null until an instance has been created.
     */
    public static Context contextOfApplication;

    private long delay;

    SimpleDateFormat simpleDateFormat;
    Calendar calander;
    String time;
    Timer timer;
    public static boolean way1;
    public static boolean way2;
    public static boolean way3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AgendaTheme);

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){

            Window window = getWindow();
            window.setNavigationBarColor(getColor(R.color.colorMainActivity));
            window.setStatusBarColor(getColor(R.color.colorMainActivity));
        }

        setContentView(R.layout.activity_main);
        contextOfApplication = getApplicationContext();

    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences shared_preferences2 = getSharedPreferences("shared preferences 2", Context.MODE_PRIVATE);
        // The key keeps its old name, but the value is in milliseconds. A value of 0 means no alarm
        // has been saved.
        final long alarmMillis = shared_preferences2.getLong("alarmtimeinsec", 0);
        final long systemtime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences 3", Context.MODE_PRIVATE);
        // Both values are read once here and captured as finals, so the route depends on the state
        // at onStart, not at the moment the task runs.
        final boolean isScoreChecked = sharedPreferences.getBoolean("finished_scoring", false);




        // A new Timer is created on each start, and its task runs on the timer's background thread
        // after 500 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Activities started in sequence stack, so the later one is on top and back from
                // it lands on the earlier one.
                if (isScoreChecked){
                    Intent intent1 = new Intent(MainActivity.this, FinishingActivity.class);
                    startActivity(intent1);
                    Intent intent2 = new Intent(MainActivity.this , ScoreActivity.class);
                    startActivity(intent2);
                    MainActivity.this.finish();
                }else {
                    if (alarmMillis == 0) {
                        Intent intent1 = new Intent(MainActivity.this, AgendaActivity.class);
                        startActivity(intent1);
                        MainActivity.this.finish();
                    } else if (systemtime < alarmMillis) {
                        Log.d("MYINT main way2", "value: way2");
                        Intent agendaIntent = new Intent(MainActivity.this, AgendaActivity.class);
                        startActivity(agendaIntent);
                        Intent sliderIntent = new Intent(MainActivity.this, SliderActivity.class);
                        startActivity(sliderIntent);
                        MainActivity.this.finish();
                    } else if (systemtime > alarmMillis) {
                        Log.d("MYINT main way3", "value: way3");
                        Log.d("MYINT main way3", "value: " + systemtime + ">" + alarmMillis);
                        Intent agendaIntent = new Intent(MainActivity.this, AgendaActivity.class);
                        startActivity(agendaIntent);
                        Intent finishIntent = new Intent(MainActivity.this, FinishingActivity.class);
                        startActivity(finishIntent);
                        MainActivity.this.finish();
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving within the delay drops the pending route; the next onStart schedules a new one.
        timer.cancel();
    }


    /**
     * Returns the static application context, which is null before any MainActivity has run
     * onCreate.
     */
    public static Context getContextOfApplication() {
        return contextOfApplication;
    }
}
