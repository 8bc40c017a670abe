/*
 * Robolectric tests of MainActivity's start-up routing. Each test stores some state, starts
 * MainActivity and waits for it to finish. It then drains the recorded started activities, newest
 * first, and compares them with the expected screens. No saved state gives the agenda. A reminder
 * ahead or already passed puts the slider or the scoring screen over the agenda. A finished score
 * puts the summary over the scoring screen.
 */
package com.evsaza.simera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts MainActivity, lets its timer fire and returns the screens that it opened, the top one first. */
    private static List<String> route() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop sleeps in 50 ms steps, up to 5000 ms of wall time, for MainActivity to finish;
        // idle() then runs anything posted to the main looper.
        for (int waited = 0; !main.isFinishing() && waited < 5000; waited += 50) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        List<String> opened = new ArrayList<>();
        // getNextStartedActivity removes and returns the most recent start, so the list comes out
        // top screen first and ends when it returns null.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        return opened;
    }

    private static List<String> screens(Class<?>... classes) {
        List<String> names = new ArrayList<>();
        for (Class<?> screen : classes) {
            names.add(screen.getName());
        }
        return names;
    }

    /** Sets the reminder on the clock, the picker moved by the given hours from now. */
    private static void setReminder(int hoursFromNow) {
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        TimePicker picker = clock.findViewById(R.id.time_picker);
        // Taking the hour modulo 24 keeps it valid when the shift passes midnight.
        picker.setHour((picker.getHour() + hoursFromNow) % 24);
        clock.findViewById(R.id.start_button_but).performClick();
        // Starting the clock records a SliderActivity start; clearing it leaves route() only the
        // screens that MainActivity opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void nothingSavedOpensTheAgenda() throws Exception {
        assertEquals(screens(AgendaActivity.class), route());
    }

    @Test
    public void aReminderAheadOpensTheSliderOverTheAgenda() throws Exception {
        setReminder(2);
        // A reminder two hours ahead puts the slider on top of the agenda.
        assertEquals(screens(SliderActivity.class, AgendaActivity.class), route());
    }

    @Test
    public void aReminderPassedOpensTheScoringOverTheAgenda() throws Exception {
        // An untouched picker shows the time now, and the saved time is one minute before it.
        setReminder(0);
        // Once the saved time has passed, FinishingActivity opens on top instead of the slider.
        assertEquals(screens(FinishingActivity.class, AgendaActivity.class), route());
    }

    @Test
    public void aSavedScoreOpensTheSummaryOverTheScoring() throws Exception {
        // Only finished_scoring is set here, with no tasks and no reminder, and it is enough to
        // route to the summary.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences 3", 0).edit()
                .putBoolean("finished_scoring", true).apply();
        assertEquals(screens(ScoreActivity.class, FinishingActivity.class), route());
    }
}
