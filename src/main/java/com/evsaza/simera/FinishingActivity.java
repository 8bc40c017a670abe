/*
 * Collects an end-of-day self-assessment and turns it into a score. onStart reloads the saved task
 * list into items, and onCreate binds the views and resets the four cycling selectors (luck, day,
 * focus, difficulty). onClick handles every tap: it either advances a selector, drawing a fresh
 * random score and level text, or opens one of three dialogs. The check dialog sets how many items
 * were done, the notable dialog picks one item, and the extra dialog stores free text. The score
 * button requires a nonzero count, combines it with the selector scores in computeScore, writes
 * everything to "shared preferences 3" and hands over to ScoreActivity.
 */
package com.evsaza.simera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class FinishingActivity extends AppCompatActivity implements View.OnClickListener {

    private Random random = new Random();
    public static boolean luck;
    public static boolean day;
    public static boolean focus;

    /**
     * Each counter holds the branch the next tap of its selector will take. onCreate resets all
     * four to 1, and the last branch of each wraps back to 1. Being static, they are shared by
     * every instance of the activity.
     */
    public static int diff;
    public static int day_diff;
    public static int luck_diff;
    public static int focus_diff;

    public ImageButton luck_button;
    public ImageButton day_button;
    public ImageButton diff_button;
    public ImageButton focus_button;
    public ImageButton score_button;
    public ImageButton notable_button;
    public ImageButton extra_button;
    public ImageButton check_button;

    public ImageView diff_image;
    public ImageView focus_image;
    public ImageView day_image;
    public ImageView luck_image;

    /**
     * Count of saved items, read from "itemsCount" in onStart. It is 0 when nothing was saved.
     */
    public int itemCount;

    public String notable_item;
    public String extra_text;
    /**
     * Saved task texts, rebuilt on every onStart. They are the choices in both item dialogs, and
     * their number is the denominator in computeScore.
     */
    public String[] items;
    public String[] check_items;

    /**
     * onStart uses these digit strings as the preference keys of the saved items, indexed by
     * position, so they cover item counts up to ten.
     */
    public String[] numbers = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * Each level text stays null until its selector has been tapped at least once, and is saved as
     * it stands when scoring.
     */
    public String task_difficulty_level;
    public String luck_level;
    public String day_level;
    public String focus_level;

    public static int final_score;
    /**
     * Each score stays 0 until its selector is tapped, so an untouched selector adds nothing to
     * computeScore.
     */
    public int diff_task_score;
    public int luck_score;
    public int day_score;
    public int focus_score;

    /**
     * Number of items ticked in the last confirmed check dialog. While it is 0 the score button
     * refuses to score.
     */
    public int check_items_int;

    Animation wrong_anim;

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reading in onStart rather than onCreate means returning to this screen picks up any
        // change to the saved list.
        SharedPreferences slider_items_sharedPreferences = getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        itemCount = slider_items_sharedPreferences.getInt("itemsCount", 0);
        String[] savedItems = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // Each item sits under the digit key of its position; a missing entry becomes an empty
            // string.
            savedItems[i] = slider_items_sharedPreferences.getString(numbers[i], "");
        }
        items = savedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Applied before setContentView so the inflated layout uses this theme.
        setTheme(R.style.FinishTheme);

        // Status and navigation bar colours are only set on API 21 and above, where these Window
        // setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.setNavigationBarColor(getColor(R.color.colorFinishingActivity));
            window.setStatusBarColor(getColor(R.color.colorFinishingActivity));
        }

        setContentView(R.layout.activity_finishing);
        luck_button = findViewById(R.id.luck_button_good);
        day_button = findViewById(R.id.day_button_easy);
        diff_button = findViewById(R.id.diff_button_1);
        focus_button = findViewById(R.id.focus_button_sharp);
        score_button = findViewById(R.id.score_button_but);
        diff_image = findViewById(R.id.imageView13);
        focus_image = findViewById(R.id.imageView12);
        day_image = findViewById(R.id.imageView11);
        luck_image = findViewById(R.id.imageView10);
        notable_button = findViewById(R.id.add_notable_thing_button);
        extra_button = findViewById(R.id.add_extra_thing_button);
        check_button = findViewById(R.id.check_thing_button);

        luck = true;
        day = true;
        focus = true;

        // Resetting the static counters here makes every new instance start each selector cycle
        // from its first branch, whatever an earlier instance left behind.
        diff = 1;
        day_diff = 1;
        luck_diff = 1;
        focus_diff = 1;

        // Each selector's button and its image both report to onClick, which treats them alike.
        luck_button.setOnClickListener(this);
        day_button.setOnClickListener(this);
        diff_button.setOnClickListener(this);
        focus_button.setOnClickListener(this);
        diff_image.setOnClickListener(this);
        focus_image.setOnClickListener(this);
        day_image.setOnClickListener(this);
        luck_image.setOnClickListener(this);
        score_button.setOnClickListener(this);
        notable_button.setOnClickListener(this);
        extra_button.setOnClickListener(this);
        check_button.setOnClickListener(this);

        wrong_anim = AnimationUtils.loadAnimation(this, R.anim.wrongbutton);

    }

    @Override
    public void onClick(View v) {
        // Six luck states. The first three draw from 30-50 and the last three from 70-90. For
        // example, the first tap shows "super", moves to state 2 and sets luck_score to some value
        // in 30..50.
        if (v == luck_button || v == luck_image) {
            if (luck_diff == 1) {
                luck_button.setImageResource(R.drawable.luck_button_super);
                luck_diff = 2;
                luck_score = randomNumber(30, 50);
                luck_level = "super";
            } else if (luck_diff == 2) {
                luck_button.setImageResource(R.drawable.luck_button_ok);
                luck_diff = 3;
                luck_score = randomNumber(30, 50);
                luck_level = "ok-ok";
            } else if (luck_diff == 3) {
                luck_button.setImageResource(R.drawable.luck_button_good);
                luck_diff = 4;
                luck_score = randomNumber(30, 50);
                luck_level = "good";
            } else if (luck_diff == 4) {
                luck_button.setImageResource(R.drawable.luck_button_bad);
                luck_diff = 5;
                luck_score = randomNumber(70, 90);
                luck_level = "bad";
            } else if (luck_diff == 5) {
                luck_button.setImageResource(R.drawable.luck_button_tough);
                luck_diff = 6;
                luck_score = randomNumber(70, 90);
                luck_level = "tough";
            } else if (luck_diff == 6) {
                luck_button.setImageResource(R.drawable.luck_button_awful);
                luck_diff = 1;
                luck_score = randomNumber(70, 90);
                luck_level = "awful";
            }
        }
        // Fourteen day states: seven draw from 30-50, then seven from 70-90. The level texts carry
        // their article ("a", "an") so they can be placed straight into a sentence.
        if (v == day_button || v == day_image) {
            if (day_diff == 1) {
                day_button.setImageResource(R.drawable.day_button_great);
                day_diff = 2;
                day_score = randomNumber(30, 50);
                day_level = "a great";
            } else if (day_diff == 2) {
                day_button.setImageResource(R.drawable.day_button_amazing);
                day_diff = 3;
                day_score = randomNumber(30, 50);
                day_level = "an amazing";
            } else if (day_diff == 3) {
                day_button.setImageResource(R.drawable.day_button_lovely);
                day_diff = 4;
                day_score = randomNumber(30, 50);
                day_level = "a lovely";
            } else if (day_diff == 4) {
                day_button.setImageResource(R.drawable.day_button_nice);
                day_diff = 5;
                day_score = randomNumber(30, 50);
                day_level = "a nice";
            } else if (day_diff == 5) {
                day_button.setImageResource(R.drawable.day_button_good);
                day_diff = 6;
                day_score = randomNumber(30, 50);
                day_level = "a good";
            } else if (day_diff == 6) {
                day_button.setImageResource(R.drawable.day_button_fine);
                day_diff = 7;
                day_score = randomNumber(30, 50);
                day_level = "a fine";
            } else if (day_diff == 7) {
                day_button.setImageResource(R.drawable.day_button_easy);
                day_diff = 8;
                day_score = randomNumber(30, 50);
                day_level = "an easy";
            } else if (day_diff == 8) {
                day_button.setImageResource(R.drawable.day_button_hard);
                day_diff = 9;
                day_score = randomNumber(70, 90);
                day_level = "a hard";
            } else if (day_diff == 9) {
                day_button.setImageResource(R.drawable.day_button_sad);
                day_diff = 10;
                day_score = randomNumber(70, 90);
                day_level = "a sad";
            } else if (day_diff == 10) {
                day_button.setImageResource(R.drawable.day_button_bad);
                day_diff = 11;
                day_score = randomNumber(70, 90);
                day_level = "a bad";
            } else if (day_diff == 11) {
                day_button.setImageResource(R.drawable.day_button_lousy);
                day_diff = 12;
                day_score = randomNumber(70, 90);
                day_level = "a lousy";
            } else if (day_diff == 12) {
                day_button.setImageResource(R.drawable.day_button_crappy);
                day_diff = 13;
                day_score = randomNumber(70, 90);
                day_level = "a crappy";
            } else if (day_diff == 13) {
                day_button.setImageResource(R.drawable.day_button_tough);
                day_diff = 14;
                day_score = randomNumber(70, 90);
                day_level = "a tough";
            } else if (day_diff == 14) {
                day_button.setImageResource(R.drawable.day_button_shitty);
                day_diff = 1;
                day_score = randomNumber(70, 90);
                day_level = "a shitty";
            }
        }
        // Eight focus states: the first three draw from 30-50 and the other five from 70-90.
        if (v == focus_button || v == focus_image) {
            if (focus_diff == 1) {
                focus_button.setImageResource(R.drawable.focus_button_lazer);
                focus_diff = 2;
                focus_score = randomNumber(30, 50);
                focus_level = "lazer like";
            } else if (focus_diff == 2) {
                focus_button.setImageResource(R.drawable.focus_button_high);
                focus_diff = 3;
                focus_score = randomNumber(30, 50);
                focus_level = "high";
            } else if (focus_diff == 3) {
                focus_button.setImageResource(R.drawable.focus_button_normal);
                focus_diff = 4;
                focus_score = randomNumber(30, 50);
                focus_level = "normal";
            } else if (focus_diff == 4) {
                focus_button.setImageResource(R.drawable.focus_button_sharp);
                focus_diff = 5;
                focus_score = randomNumber(70, 90);
                focus_level = "sharp";
            } else if (focus_diff == 5) {
                focus_button.setImageResource(R.drawable.focus_button_blunt);
                focus_diff = 6;
                focus_score = randomNumber(70, 90);
                focus_level = "blunt";
            } else if (focus_diff == 6) {
                focus_button.setImageResource(R.drawable.focus_button_little);
                focus_diff = 7;
                focus_score = randomNumber(70, 90);
                focus_level = "little";
            } else if (focus_diff == 7) {
                focus_button.setImageResource(R.drawable.focus_button_low);
                focus_diff = 8;
                focus_score = randomNumber(70, 90);
                focus_level = "low";
            } else if (focus_diff == 8) {
                focus_button.setImageResource(R.drawable.focus_button_outoffocus);
                focus_diff = 1;
                focus_score = randomNumber(70, 90);
                focus_level = "out";
            }
        }
        // Five difficulty states, wrapping after 5; the harder the tasks, the higher the band:
        // very easy draws 1-20, easy 21-40, normal 41-60, hard 61-80 and very hard 81-100.
        if (v == diff_button || v == diff_image) {
            if (diff == 1) {
                diff_button.setImageResource(R.drawable.diff_button_2);
                diff = 2;
                diff_task_score = randomNumber(21, 40);
                task_difficulty_level = "easy";
            } else if (diff == 2) {
                diff_button.setImageResource(R.drawable.diff_button_3);
                diff = 3;
                diff_task_score = randomNumber(41, 60);
                task_difficulty_level = "normal";
            } else if (diff == 3) {
                diff_button.setImageResource(R.drawable.diff_button_4);
                diff = 4;
                diff_task_score = randomNumber(61, 80);
                task_difficulty_level = "hard";
            } else if (diff == 4) {
                diff_button.setImageResource(R.drawable.diff_button_5);
                diff = 5;
                diff_task_score = randomNumber(81, 100);
                task_difficulty_level = "very hard";
            } else if (diff == 5) {
                diff_button.setImageResource(R.drawable.diff_button_1);
                diff = 1;
                diff_task_score = randomNumber(1, 20);
                task_difficulty_level = "very easy";

            }
        }
        if (v == score_button) {
            // The gate checks only the completed count. Selectors, the notable item and the extra
            // text may still be unset, in which case null texts and zero scores are saved.
            if (check_items_int != 0) {
                int score = computeScore();
                SharedPreferences sharedPreferences = getSharedPreferences("shared preferences 3", Context.MODE_PRIVATE);
                SharedPreferences.Editor finished = sharedPreferences.edit();
                finished.putInt("completed_items", check_items_int);
                finished.putInt("final_score", score);
                // The key is spelled "notabe_item"; anything reading it must use exactly this
                // spelling.
                finished.putString("notabe_item", notable_item);
                finished.putString("luck", luck_level);
                finished.putString("day", day_level);
                finished.putString("focus", focus_level);
                finished.putString("task_difficulty_level", task_difficulty_level);
                finished.putString("extra_text", extra_text);
                // With this flag set, MainActivity's next launch routes straight to
                // FinishingActivity with ScoreActivity on top.
                finished.putBoolean("finished_scoring", true);
                finished.apply();
                Intent intent = new Intent(this, ScoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so back from
                // ScoreActivity does not return to it.
                finish();
            } else {
                score_button.startAnimation(wrong_anim);
                Toast.makeText(getApplicationContext(), "Please select all of the items that you completed today.", Toast.LENGTH_LONG).show();
            }

        }
        if (v == notable_button) {
            showNotableDialog();
        }
        if (v == check_button) {
            showCheckDialog();
        }
        if (v == extra_button) {
            showExtraDialog();
        }
    }

    /**
     * nextInt(bound) returns 0..bound-1, so adding min gives min..max inclusive. For example, (30,
     * 50) becomes nextInt(21) + 30, which is 30..50. Each call creates its own Random.
     */
    private static int randomNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    private void showExtraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FinishingActivity.this);
        builder.setTitle("Write any extra things that you experienced today ");
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(editText);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // matches("") holds only for an empty string, so empty input is stored as "None".
                // Back leaves extra_text as it was, which is null if Done was never pressed.
                if (editText.getText().toString().matches("")) {
                    editText.setText("None");
                }
                extra_text = editText.getText().toString();
                // The image change marks this step as done.
                extra_button.setImageResource(R.drawable.add_notable_completed);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showCheckDialog() {
        Log.d("MYINT clicking", "value: clicking");
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FinishingActivity.this);
        // Every opening starts with all boxes unticked, so confirming replaces the earlier count
        // instead of adding to it. The array is final so the listeners below can update it.
        final boolean[] checkedItemsArray = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            checkedItemsArray[i] = false;
        }
        mBuilder.setTitle("Honestly choose the task you completed :");
        mBuilder.setMultiChoiceItems(items, checkedItemsArray, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checkedItemsArray[which] = isChecked;
            }
        });
        mBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recounted from zero over the ticks of this dialog. For example, ticking 3 of 4
                // items sets 3.
                check_items_int = 0;
                for (int i = 0; i < checkedItemsArray.length; i++) {
                    if (checkedItemsArray[i]) {
                        check_items_int++;
                    }
                }
                check_button.setImageResource(R.drawable.add_simera_completed);
                // Making the notable button visible here, and the extra button in the notable
                // dialog, gives the order check, then notable, then extra.
                notable_button.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });


        // Back leaves check_items_int at its previous value.
        mBuilder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    private void showNotableDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FinishingActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.notable_dialog_spinner, null);
        mBuilder.setTitle("Choose the best thing you did today");
        final Spinner mSpinner = dialogView.findViewById(R.id.spinner);
        // The spinner lists the same items as the check dialog.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(arrayAdapter);
        mBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no items nothing is selected, and notable_item is null.
                notable_item = (String) mSpinner.getSelectedItem();
                // Confirming a notable item makes the extra button visible, the last step of the
                // chain started in the check dialog.
                extra_button.setVisibility(View.VISIBLE);
                notable_button.setImageResource(R.drawable.add_notable_completed);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setView(dialogView);
        AlertDialog dialog = mBuilder.create();
        dialog.show();

    }

    // Share of completed items scaled by a random 80-100, plus the mood scores mapped onto 0-100.
    public int computeScore() {
        // Share of items completed. For example, 3 of 4 gives 0.75, and times a draw of 90 gives
        // 67.5, truncated to 67. The onClick gate keeps items non-empty on the scoring path.
        double x = (double) check_items_int / items.length;
        double y = x * randomNumber(80, 100);
        final int random_int = (int) y;
        // Sum of the four selector scores, each 0 if untouched and at most 100. For example, 40 +
        // 45 + 80 + 40 = 205.
        int z = day_score + focus_score + luck_score + diff_task_score;
        // The cast to double comes before the division, so nothing is truncated until the int
        // cast: 205 / 400 * 100 = 51.25, which becomes 51.
        double e = (double) z / 400 * 100;
        int first_score = (int) e;
        // With the examples above the result is 67 + 51 = 118, because the two parts together can
        // exceed 100.
        first_score = first_score + random_int;
        return first_score;
    }

    @Override
    public void onBackPressed() {
        // After super finishes this screen, finishAffinity also finishes the activities below it
        // in the task that share its affinity, such as the AgendaActivity that MainActivity
        // started underneath.
        super.onBackPressed();
        finishAffinity();
    }
}
