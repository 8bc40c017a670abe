/*
 * Robolectric tests of AgendaActivity's task list. Each test builds a fresh activity, finds the
 * task field and the list, and types tasks through the field's Done editor action. It then checks
 * the list, the toasts, the saved preferences and which screen starts next. The field takes no
 * typing until the add button is pressed. The list keeps at most ten entries, and a long press
 * removes one. The clock button moves on only when tasks exist, saving them as a count plus one
 * string per index.
 */
package com.evsaza.simera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    private AgendaActivity agenda;
    private EditText field;
    private ListView list;

    @Before
    public void open() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any test uses them.
        agenda = Robolectric.buildActivity(AgendaActivity.class).setup().get();
        field = agenda.findViewById(R.id.editText_task_but);
        list = agenda.findViewById(R.id.ListView_task);
    }

    /**
     * Setting the text alone adds nothing; a task is taken only when the field handles
     * IME_ACTION_DONE, as when the keyboard's Done key is pressed.
     */
    private void type(String task) {
        field.setText(task);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void plansTheDayAndOpensTheClock() {
        // A null key listener means the field takes no typing yet; pressing the add button gives
        // it one.
        assertNull(field.getKeyListener());
        agenda.findViewById(R.id.add_task_but).performClick();
        assertNotNull(field.getKeyListener());

        type("Run");
        assertEquals("Long press task to delete", ShadowToast.getTextOfLatestToast());
        type("Read");
        assertEquals("Great tasks.\nClick the tick mark button on top to add clock", ShadowToast.getTextOfLatestToast());
        agenda.findViewById(R.id.add_clock_but).performClick();

        // Tasks are saved under "itemsCount" and the keys "0", "1" and so on, in the order they
        // were typed; SliderAdapter reads back this same file and these keys.
        SharedPreferences saved = agenda.getSharedPreferences("shared preferences", 0);
        assertEquals(2, saved.getInt("itemsCount", 0));
        assertEquals("Run", saved.getString("0", null));
        assertEquals("Read", saved.getString("1", null));
        assertEquals(ClockActivity.class.getName(), shadowOf(agenda).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ignoresEmptyTextAndKeepsTenTasksAtMost() {
        type("");
        assertEquals(0, list.getCount());
        for (int i = 1; i <= 11; i++) {
            type("task " + i);
        }
        // Eleven entries leave ten in the list, and the eleventh text stays in the field instead
        // of being cleared.
        assertEquals(10, list.getCount());
        assertEquals("task 11", field.getText().toString());
    }

    @Test
    public void longPressDeletesThePressedTask() {
        type("Run");
        type("Read");
        // The listener is called directly with position 0, so "Run", the first task added, is
        // removed and "Read" moves up to position 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals("Read", list.getItemAtPosition(0));
    }

    @Test
    public void refusesTheClockWithoutTasks() {
        agenda.findViewById(R.id.add_clock_but).performClick();
        assertEquals("Add tasks to proceed", ShadowToast.getTextOfLatestToast());
        // assertSame requires the activity's own wrong_anim instance to be the animation set on
        // the button.
        assertSame(agenda.wrong_anim, agenda.findViewById(R.id.add_clock_but).getAnimation());
        assertNull(shadowOf(agenda).getNextStartedActivity());
    }

    @Test
    public void helpOpensAndItsBackButtonClosesIt() {
        agenda.findViewById(R.id.imageButton_help_agenda).performClick();
        Intent help = shadowOf(agenda).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is built from the intent the agenda fired, and its back button must then
        // finish it.
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        page.findViewById(R.id.back_help).performClick();
        assertTrue(page.isFinishing());
    }
}
