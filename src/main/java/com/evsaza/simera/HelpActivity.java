/*
 * Shows a help screen with its own theme and bar colours. Its back button finishes the activity,
 * which returns the user to the screen that opened it.
 */
package com.evsaza.simera;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    ImageButton back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the layout is inflated with this theme; bar colours are
        // set only on API 21 and above.
        setTheme(R.style.HelpTheme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.setNavigationBarColor(getColor(R.color.colorHelpActivity));
            window.setStatusBarColor(getColor(R.color.colorHelpActivity));
        }

        setContentView(R.layout.activity_help);
        back = findViewById(R.id.back_help);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.this.finish();
            }
        });
    }
}
