/*
 * Lets the user pick a time of day and schedules a one-shot wake-up alarm that broadcasts to
 * ReminderNotification at that time, or at that time tomorrow if it has already passed today. The
 * picker's hour and minute are mirrored into fields by a change listener, and the start button
 * turns them into a delay from now. It also registers the notification channel on API 26 and
 * later, saves a timestamp one minute before the alarm in a separate preferences file, and then
 * replaces itself with SliderActivity.
 */
package com.evsaza.simera;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class ClockActivity extends AppCompatActivity{

    ImageButton back ,start,help ;
    /**
     * Start from the time that the picker shows and follow its listener after that.
     */
    public int hour,min;
    TimePicker timePicker;

    Animation aplha_anim, wrong_anim,tran_anim;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ClockTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getColor(R.color.colorClockActivity));
            getWindow().setStatusBarColor(getColor(R.color.colorClockActivity));
        }
        setContentView(R.layout.activity_clock);

        createNotificationChannel();

        //Hooks
        back = findViewById(R.id.back_button_but);
        start = findViewById(R.id.start_button_but);
        timePicker = findViewById(R.id.time_picker);
        help = findViewById(R.id.help_but);

        //Animations
        aplha_anim = AnimationUtils.loadAnimation(this, R.anim.aplhatogo);
        tran_anim = AnimationUtils.loadAnimation(this, R.anim.transbutton);
        wrong_anim = AnimationUtils.loadAnimation(this, R.anim.wrongbutton);

        back.startAnimation(aplha_anim);
        start.startAnimation(tran_anim);
        help.startAnimation(tran_anim);


        // The picker shows AM/PM, but getHour and the change listener still report 0–23, which
        // matches Calendar.HOUR_OF_DAY below.
        timePicker.setIs24HourView(false);
        hour = timePicker.getHour();
        min = timePicker.getMinute();
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() { //when timepicker is changes
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                hour = hourOfDay;
                min = minute;
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent help_intent = new Intent(ClockActivity.this, HelpActivity.class);
                help_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(help_intent);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {  //go back to last activity
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long alarmMillis;

                long nowMillis = System.currentTimeMillis(); //start time in milliseconds

                Calendar cal = Calendar.getInstance(); //get current calender instance
                int currentHours = cal.get(Calendar.HOUR_OF_DAY);
                int currentMinute = cal.get(Calendar.MINUTE);

               Log.d("MYINT2", "currentHour: " + currentHours);
                Log.d("MYINT3", "hour: " + hour);

                Log.d("MYINT2", "currentmin: " + currentMinute);
                Log.d("MYINT3", "min: " + min);


                // After these two lines the fields hold differences, not a clock time; for
                // example, picking 9:15 at 14:40 gives hour -5 and min -25.
                hour = hour - currentHours; //amount of hours to pass
                min = min - currentMinute ; //amount of min to pass

                // The math is done in int before widening; the largest magnitude,
                // (23*3600+59*60)*1000 = 86,340,000, fits. For the example above, (-18000 -
                // 1500)*1000 = -19,500,000, and adding a day (86,400,000) gives 66,900,000 ms,
                // i.e. 18 h 35 min. A difference of exactly zero is not negative, so the alarm is
                // due at once.
                long get_time = (hour * 3600 + min *60 ) *1000; // final time convert to millisecond
                if (get_time < 0) {
                    get_time += AlarmManager.INTERVAL_DAY; // chosen time already passed today, use tomorrow
                }

                Intent intent = new Intent(ClockActivity.this, ReminderNotification.class);
                // A fixed request code of 0 with the same intent yields the same PendingIntent
                // each time, so setting a new alarm replaces any earlier pending one from this
                // screen.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(ClockActivity.this,0,intent
                        ,0);

                AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);


                Log.d("MYINT","value: "+get_time);
                Log.d("MYINT2","after: "+hour);
                Log.d("MYINT3","after: "+min);

                // The delay counts only whole hours and minutes, while nowMillis includes the
                // current seconds, so the alarm lands on the picked minute plus those seconds.
                alarmMillis = nowMillis + get_time;  //alarm set at this time

                alarmManager.set(AlarmManager.RTC_WAKEUP,alarmMillis,pendingIntent);  //alarm setup

                SharedPreferences sharedPreferences = getSharedPreferences("shared preferences 2", Context.MODE_PRIVATE);  //for detection turned off alarm and reset timer
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The value stored is in milliseconds and lies 60,000 ms before the alarm time.
                editor.putLong("alarmtimeinsec",(alarmMillis -60*1000)); //save alarm set time
                editor.apply();


                Intent i = new Intent(ClockActivity.this, SliderActivity.class);
                startActivity(i);
                // finish removes this screen, so going back from SliderActivity does not return
                // here.
                finish();


            }
        });

    }
    private void createNotificationChannel() {
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "ReminderChannel";
            String description = "Channel for Reminder";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id "notify_score" is what notifications must name to post on this
            // channel; calling this again on each create with the same id does not add a second
            // channel.
            NotificationChannel channel = new NotificationChannel("notify_score", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
