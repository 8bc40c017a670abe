/*
 * A Robolectric test of SliderActivity with SliderAdapter. It saves three tasks, builds the slider
 * and moves the ViewPager to each page in turn. Each page's background colour must then equal both
 * the status bar and navigation bar colours and differ from the previous page's. Back must finish
 * the activity.
 */
package com.evsaza.simera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    @Test
    public void showsOnePagePerTaskAndTheBarsTakeThePageColour() {
        String[] tasks = {"Run", "Read", "Cook"};
        RuntimeEnvironment.getApplication().getSharedPreferences("shared preferences", 0).edit()
                .putInt("itemsCount", 3).putString("0", tasks[0]).putString("1", tasks[1]).putString("2", tasks[2]).apply();
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class).setup().get();
        ViewPager pager = slider.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        int previous = 0;
        for (int page = 0; page < tasks.length; page++) {
            pager.setCurrentItem(page);
            // Idling lets the pager settle, so setPrimaryItem runs and recolours the bars before
            // they are read.
            shadowOf(Looper.getMainLooper()).idle();
            int colour = ((ColorDrawable) pageShowing(pager, tasks[page]).getBackground()).getColor();
            assertEquals(colour, slider.getWindow().getStatusBarColor());
            assertEquals(colour, slider.getWindow().getNavigationBarColor());
            // Adjacent pages must differ; previous starts at 0, which no page colour equals, since
            // each has alpha 0xFF.
            assertNotEquals(previous, colour);
            previous = colour;
        }

        slider.onBackPressed();
        assertTrue(slider.isFinishing());
    }

    /**
     * The pager holds several pages as children, and their child order does not follow the page
     * order, so the page is found by its text.
     */
    private static View pageShowing(ViewPager pager, String task) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = (TextView) pager.getChildAt(i);
            if (page.getText().toString().equals(task)) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + task);
    }
}
