/*
 * Shows the pages supplied by SliderAdapter in a ViewPager. changetheme recolours the status and
 * navigation bars on request, and Back ends this activity together with those below it.
 */
package com.evsaza.simera;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class SliderActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private SliderAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.SliderTheme);
        setContentView(R.layout.activity_slider);

        viewPager = findViewById(R.id.view_pager);
        myAdapter = new SliderAdapter(this);
        viewPager.setAdapter(myAdapter);

    }
    /**
     * colour is a packed ARGB int, not a resource id. It has an effect only on API 21 and later.
     */
    public void changetheme(int colour){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(colour);
            getWindow().setStatusBarColor(colour);
        }
    }
    @Override
    public void onBackPressed() {
        // finishAffinity also closes the activities below this one that share its affinity, so
        // leaving the slider does not return to them.
        super.onBackPressed();
        finishAffinity();
    }
}
