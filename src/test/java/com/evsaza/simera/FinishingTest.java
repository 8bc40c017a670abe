/*
 * Robolectric tests of FinishingActivity, the screen where the day is scored. Setup saves the two
 * tasks "Run" and "Read" in "shared preferences" before building the activity, so its check dialog
 * lists them. Helpers tap buttons, confirm the latest AlertDialog and read the resource each
 * ImageView's drawable was created from. The tests follow the tap-to-cycle buttons and the order
 * in which the notable and extra buttons appear. They also cover the refusal to score with nothing
 * ticked and what is saved to "shared preferences 3" before ScoreActivity starts.
 */
package com.evsaza.simera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinishingTest {

    private FinishingActivity finishing;

    @Before
    public void open() {
        // The tasks are written before buildActivity because the activity reads them when it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", 0).edit()
                .putInt("itemsCount", 2).putString("0", "Run").putString("1", "Read").apply();
        finishing = Robolectric.buildActivity(FinishingActivity.class).setup().get();
    }

    private void tap(int id) {
        finishing.findViewById(id).performClick();
    }

    private static AlertDialog dialog() {
        // This returns whichever dialog was shown last, so it must be called right after the tap
        // that opens it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void done() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int picture(int id) {
        // getCreatedFromResId gives the drawable's resource id, so button states are compared by
        // resource.
        return shadowOf(((ImageView) finishing.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Ticks the given tasks in the check dialog and confirms it. */
    private void check(int... tasks) {
        tap(R.id.check_thing_button);
        for (int task : tasks) {
            // performItemClick on a position toggles that row; index 1 is "Read".
            dialog().getListView().performItemClick(null, task, task);
        }
        done();
    }

    @Test
    public void scoresTheDayAndOpensTheSummary() {
        // One tap on each button moves it to its second state, so the luck button shows the super
        // picture.
        tap(R.id.luck_button_good);
        tap(R.id.imageView11);
        tap(R.id.focus_button_sharp);
        tap(R.id.diff_button_1);
        assertEquals(R.drawable.luck_button_super, picture(R.id.luck_button_good));
        // The picture checked is day_button_easy's, after imageView11 was tapped; it shows the
        // great picture.
        assertEquals(R.drawable.day_button_great, picture(R.id.day_button_easy));

        assertEquals(View.GONE, finishing.findViewById(R.id.add_notable_thing_button).getVisibility());
        // Ticking one task swaps in the completed picture and makes the notable-task button
        // visible, where it was GONE before.
        check(1);
        assertEquals(R.drawable.add_simera_completed, picture(R.id.check_thing_button));
        assertEquals(View.VISIBLE, finishing.findViewById(R.id.add_notable_thing_button).getVisibility());
        tap(R.id.add_notable_thing_button);
        done();
        // Confirming the notable dialog is what makes the extra button visible.
        assertEquals(View.VISIBLE, finishing.findViewById(R.id.add_extra_thing_button).getVisibility());
        tap(R.id.add_extra_thing_button);
        done();
        tap(R.id.score_button_but);

        SharedPreferences saved = finishing.getSharedPreferences("shared preferences 3", 0);
        assertTrue(saved.getBoolean("finished_scoring", false));
        // Only one row was ticked, so completed_items is 1. With no row picked in the notable
        // dialog, "Run", the first task, is saved. With nothing typed, the extra text is "None".
        assertEquals(1, saved.getInt("completed_items", 0));
        assertEquals("Run", saved.getString("notabe_item", null));
        assertEquals("None", saved.getString("extra_text", null));
        assertEquals("super", saved.getString("luck", null));
        assertEquals("a great", saved.getString("day", null));
        assertEquals("lazer like", saved.getString("focus", null));
        assertEquals("easy", saved.getString("task_difficulty_level", null));
        assertEquals(ScoreActivity.class.getName(), shadowOf(finishing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachButtonCyclesThroughItsStatesAndWraps() {
        // Each pair holds a button and its number of states. The loop taps count + 1 times and
        // records the picture after the first tap. For luck with 6 states, taps 1 and 7 must show
        // the same picture.
        int[][] cycles = {{R.id.luck_button_good, 6}, {R.id.day_button_easy, 14}, {R.id.focus_button_sharp, 8}, {R.id.diff_button_1, 5}};
        for (int[] cycle : cycles) {
            int first = 0;
            for (int i = 0; i <= cycle[1]; i++) {
                tap(cycle[0]);
                if (i == 0) {
                    first = picture(cycle[0]);
                }
            }
            assertEquals(first, picture(cycle[0]));
        }
        // diff_button_1 has now had 6 taps, and 6 mod 5 is 1, so it shows the picture a single tap
        // gives.
        assertEquals(R.drawable.diff_button_2, picture(R.id.diff_button_1));
    }

    @Test
    public void harderTasksDrawHigherDifficultyScores() {
        // The taps show easy, normal, hard, very hard, then very easy again.
        for (int tap = 1; tap <= 5; tap++) {
            tap(R.id.diff_button_1);
            // Tap 1 gives band 20, so the score must be in (20, 40]. Tap 4 needs (80, 100]. Tap 5
            // wraps to band 0, so (0, 20].
            int band = tap % 5 * 20;
            // The difficulty label is the failure message, so a failing run shows which state was
            // reached.
            assertTrue(finishing.task_difficulty_level, finishing.diff_task_score > band && finishing.diff_task_score <= band + 20);
        }
    }

    @Test
    public void theBestTaskDialogTakesAnEmptyList() {
        // Clearing the task file leaves the check dialog empty; the notable dialog must still
        // confirm and make the extra button visible.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", 0).edit().clear().apply();
        finishing = Robolectric.buildActivity(FinishingActivity.class).setup().get();
        check();
        tap(R.id.add_notable_thing_button);
        done();
        assertEquals(View.VISIBLE, finishing.findViewById(R.id.add_extra_thing_button).getVisibility());
    }

    @Test
    public void scoringIsRefusedUntilATaskIsTicked() {
        tap(R.id.score_button_but);
        assertEquals("Please select all of the items that you completed today.", ShadowToast.getTextOfLatestToast());
        // Confirming the dialog with nothing ticked still leaves scoring refused: nothing is
        // started and nothing is saved.
        check();
        tap(R.id.score_button_but);
        assertNull(shadowOf(finishing).getNextStartedActivity());
        assertTrue(!finishing.getSharedPreferences("shared preferences 3", 0).contains("finished_scoring"));
    }

    @Test
    public void theScoreGrowsWithTheShareOfTasksDone() {
        // check_items_int is set directly. With the two tasks from setup, both done scores 80 to
        // 100 and one done scores 40 to 50.
        finishing.check_items_int = 2;
        int all = finishing.computeScore();
        assertTrue(all >= 80 && all <= 100);
        finishing.check_items_int = 1;
        int half = finishing.computeScore();
        assertTrue(half >= 40 && half <= 50);
    }
}
