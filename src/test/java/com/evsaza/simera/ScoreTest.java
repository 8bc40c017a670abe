/*
 * Robolectric tests of ScoreActivity and ScoreActivity2, which show a day summary stored in
 * "shared preferences 3". Setup saves that summary before building the first screen. The tests
 * then check its texts, the storage permission flow, and saving the picture under external storage
 * in "Simera". They also cover sharing through chooser intents, the about dialog, the reset
 * confirmation, and the second style with its pictures for the saved states. Dialog buttons are
 * pressed through the shadow of the latest AlertDialog, with the main looper idled afterwards.
 */
package com.evsaza.simera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ScoreActivity score;

    @Before
    public void open() {
        // The summary must be stored before buildActivity, since the screen fills its views on
        // creation.
        saveSummary(1);
        score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
    }

    /**
     * The values are chosen so that each appears in a text or picture the tests read back; only
     * the completed count changes.
     */
    private void saveSummary(int completed) {
        app.getSharedPreferences("shared preferences 3", 0).edit().putInt("completed_items", completed)
                .putInt("final_score", 77).putString("notabe_item", "Run").putString("extra_text", "Rain")
                .putString("luck", "bad").putString("day", "a sad").putString("focus", "low")
                .putString("task_difficulty_level", "hard").putBoolean("finished_scoring", true).apply();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int picture(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] pictures() {
        // listFiles returns null when the folder does not exist, which is how the tests see that
        // nothing was saved.
        return new File(android.os.Environment.getExternalStorageDirectory(), "Simera").listFiles();
    }

    @Test
    public void showsTheSavedSummary() {
        assertEquals("77", text(score, R.id.simera_score_final));
        assertEquals("Today was a sad day, the tasks were hard, my focus was low and I was in bad luck.",
                text(score, R.id.day_desrciption_text));
        assertEquals("I have successfully Completed 1 task today.", text(score, R.id.completed_task_text));
        assertEquals("The best task I did today - Run.", text(score, R.id.notable_task_text));
        assertEquals("Extra things that I experienced today - Rain", text(score, R.id.extra_task_text));
        // The date view is left INVISIBLE on this screen.
        assertEquals(View.INVISIBLE, score.findViewById(R.id.textView_date).getVisibility());

        saveSummary(2);
        // A fresh screen is needed because the first one has already read the count of 1; with 2
        // the text says "tasks".
        ScoreActivity plural = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        assertEquals("I have successfully Completed 2 tasks today.", text(plural, R.id.completed_task_text));
    }

    @Test
    public void savingAsksForTheStoragePermissionFirst() {
        // Without the permission granted, the download button asks for it and writes nothing.
        score.findViewById(R.id.imageButton_download).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(score).getLastRequestedPermission().requestedPermissions);
        assertNull(pictures());
    }

    @Test
    public void afterADenialTheRationaleAsksAgainOnDone() {
        // With the rationale flag set, the click makes no request of its own but shows a dialog
        // first; its positive button makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        score.findViewById(R.id.imageButton_whatsapp).performClick();
        assertNull(shadowOf(score).getLastRequestedPermission());
        press(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(score).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void savesThePictureAndOpensIt() {
        // Granting the permission up front lets the click save at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        score.findViewById(R.id.imageButton_download).performClick();
        File[] saved = pictures();
        assertEquals(1, saved.length);
        // The saved file's name is fourteen digits followed by ".jpg", and the file is not empty.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{14}\\.jpg") && saved[0].length() > 0);
        Intent viewer = shadowOf(score).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer intent points at the path of the file just written.
        assertEquals(saved[0].getPath(), viewer.getData().getPath());
        assertEquals(View.VISIBLE, score.findViewById(R.id.imageButton_download).getVisibility());
    }

    @Test
    public void sharesThePictureWithWhatsAppOrInstagram() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        score.findViewById(R.id.imageButton_whatsapp).performClick();
        Intent chooser = shadowOf(score).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent aimed at one package.
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // The second style shares from its own button: a JPEG stream whose file name follows the
        // same fourteen-digit pattern.
        ScoreActivity2 style = Robolectric.buildActivity(ScoreActivity2.class).setup().get();
        style.findViewById(R.id.imageButton_insta2).performClick();
        Intent share = shadowOf(style).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("image/jpeg", share.getType());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment().matches("\\d{14}\\.jpg"));
    }

    @Test
    public void theAboutDialogOpensThePrivacyPolicy() {
        score.findViewById(R.id.developer_Button).performClick();
        // The privacy button sits inside the about dialog, so it is found through that dialog's
        // views.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_privacy).performClick();
        Intent browser = shadowOf(score).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }

    @Test
    public void resetClearsTheDayAndBackKeepsIt() {
        score.findViewById(R.id.reset_but).performClick();
        // The negative button keeps both the data and the screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app.getSharedPreferences("shared preferences 3", 0).contains("final_score"));
        assertFalse(score.isFinishing());

        // Entries are put in the other two files so the positive reset can be seen to empty all
        // three.
        app.getSharedPreferences("shared preferences", 0).edit().putInt("itemsCount", 1).apply();
        app.getSharedPreferences("shared preferences 2", 0).edit().putLong("alarmtimeinsec", 1).apply();
        score.findViewById(R.id.reset_but).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        for (String file : new String[]{"shared preferences", "shared preferences 2", "shared preferences 3"}) {
            assertTrue(app.getSharedPreferences(file, 0).getAll().isEmpty());
        }
        assertTrue(score.isFinishing());
    }

    @Test
    public void theOtherStyleShowsTheSavedStatesAndReturns() {
        score.findViewById(R.id.imageButton_style).performClick();
        Intent other = shadowOf(score).getNextStartedActivity();
        assertEquals(ScoreActivity2.class.getName(), other.getComponent().getClassName());
        // The second style is built from the intent that was fired. Saved words map to pictures:
        // "bad" luck gives luck_button_bad_new and "hard" gives new_diff_button_4.
        ScoreActivity2 style = Robolectric.buildActivity(ScoreActivity2.class, other).setup().get();
        assertEquals("77", text(style, R.id.simera_score_final2));
        assertEquals(R.drawable.luck_button_bad_new, picture(style, R.id.imageView15));
        assertEquals(R.drawable.day_button_sad_new, picture(style, R.id.imageView16));
        assertEquals(R.drawable.focus_button_low_new, picture(style, R.id.imageView17));
        assertEquals(R.drawable.new_diff_button_4, picture(style, R.id.imageView18));
        style.findViewById(R.id.imageButton_style2).performClick();
        // The style2 button closes this screen and goes back.
        assertTrue(style.isFinishing());
    }
}
