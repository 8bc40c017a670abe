/*
 * Robolectric tests of ClockActivity. Each test builds the activity, moves its TimePicker by some
 * hours and presses start through the start() helper, which reads back the one alarm from the
 * shadow AlarmManager. start() also checks the alarm's type and target receiver, the time saved in
 * "shared preferences 2", the move to SliderActivity and that the clock finishes. The other tests
 * cover the notification channel, the back and help buttons, and the reminder the alarm posts when
 * it fires.
 */
package com.evsaza.simera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    /**
     * One hour in milliseconds; the time assertions allow a delta of one minute around multiples
     * of it.
     */
    private static final long HOUR = 3600 * 1000;

    private ClockActivity clock;
    private TimePicker picker;

    @Before
    public void open() {
        clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        picker = clock.findViewById(R.id.time_picker);
    }

    /** Presses start, checks what it does besides the alarm and returns the one alarm set. */
    private ScheduledAlarm start() {
        clock.findViewById(R.id.start_button_but).performClick();
        AlarmManager alarms = clock.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(ReminderNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The saved "alarmtimeinsec" holds milliseconds, set 60 000 ms before the alarm's trigger
        // time.
        assertEquals(alarm.getTriggerAtMs() - 60 * 1000,
                clock.getSharedPreferences("shared preferences 2", 0).getLong("alarmtimeinsec", 0));
        assertEquals(SliderActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clock.isFinishing());
        return alarm;
    }

    private static long fromNow(ScheduledAlarm alarm) {
        // Milliseconds from now until the trigger; this is negative for a time already passed.
        return alarm.getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void startSchedulesTheReminderForThePickedTime() {
        // Taking the hour modulo 24 keeps it in range: at 23 h, adding 2 gives 1 instead of 25.
        picker.setHour((picker.getHour() + 2) % 24);
        assertEquals(2 * HOUR, fromNow(start()), 60 * 1000);
    }

    @Test
    public void aTimeAlreadyPassedIsTakenTomorrow() {
        // Adding 22 hours modulo 24 is the same as going back 2 hours. An alarm 22 hours ahead
        // therefore shows that a time already passed moves to the next day.
        picker.setHour((picker.getHour() + 22) % 24);
        assertEquals(22 * HOUR, fromNow(start()), 60 * 1000);
    }

    @Test
    public void anUntouchedPickerSchedulesTheTimeShown() {
        // With the picker left as it is, the trigger falls within a minute of now, so a time equal
        // to now is not pushed to the next day.
        assertEquals(0, fromNow(start()), 60 * 1000);
    }

    @Test
    public void createsTheChannelAndBackClosesTheClock() {
        assertNotNull(clock.getSystemService(NotificationManager.class).getNotificationChannel("notify_score"));
        clock.findViewById(R.id.back_button_but).performClick();
        assertTrue(clock.isFinishing());
    }

    @Test
    public void helpOpensTheHelpPage() {
        clock.findViewById(R.id.help_but).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAlarmPostsTheReminderThatOpensTheApp() throws Exception {
        // send() fires the alarm's PendingIntent as AlarmManager would, and idle() runs the queued
        // broadcast before the notification is read.
        start().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The reminder is read back from the shadow NotificationManager by the id 200.
        Notification reminder = shadowOf(clock.getSystemService(NotificationManager.class)).getNotification(200);
        assertEquals("One last task remaining -", shadowOf(reminder).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
