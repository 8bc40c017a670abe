/*
 * Builds a shareable card summarising the day from values in the "shared preferences 3" store: a
 * score, a completed-task count, a notable task, extra notes, and four picker choices that are
 * each mapped to an image. A click on the WhatsApp, Instagram or save button goes through
 * takeScreenshot. It hides the buttons and reveals the promo icon, store label and date, captures
 * the whole window as a bitmap, restores the views and writes a JPEG into a "Simera" folder on
 * external storage. The file is then opened in a viewer or offered to WhatsApp or Instagram.
 * Without storage permission, the permission request flow runs instead and that click captures
 * nothing.
 */
package com.evsaza.simera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class ScoreActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * extra_text here is the TextView; onCreate also declares a local String with the same name,
     * so inside onCreate the view is reached only through this.extra_text.
     */
    TextView simera_score, notable_text, extra_text, completed_text, google_play, date_today;
    ImageButton instagram, whatsapp, save_status, style;
    /**
     * Stays 0 in the shown code and serves only as the fallback in onCreate; the score that is
     * displayed comes from a local variable with the same name.
     */
    public int final_score = 0;
    public String notable_item = " ";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 1;
    ImageView new_luck, new_day, new_focus, new_diff, icon;
    Button privacy;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called after super.onCreate but before setContentView, so the layout inflated next picks
        // up ScoreTheme's attributes.
        setTheme(R.style.ScoreTheme);

        // The bar colours can only be set from API 21 on; older devices keep the theme's bar
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getColor(R.color.colorScoreActivity));
            getWindow().setStatusBarColor(getColor(R.color.colorScoreActivity));
        }

        setContentView(R.layout.activity_score2);

        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences 3", Context.MODE_PRIVATE);
        // The default is the field final_score, so a missing key shows 0 completed tasks.
        int completed_items = sharedPreferences.getInt("completed_items", final_score);
        int final_score = sharedPreferences.getInt("final_score", this.final_score);
        // The key string has to match the one the writer used, letter for letter, or "None" is
        // shown.
        String notable_item = sharedPreferences.getString("notabe_item", "None");
        // Each default below is also a case in its switch, so a missing key still picks an image:
        // no "luck" key gives "good" and the good-luck image.
        String luck_selected = sharedPreferences.getString("luck", "good");
        String day_selected = sharedPreferences.getString("day", "an easy");
        String focus_selected = sharedPreferences.getString("focus", "sharp");
        String extra_text = sharedPreferences.getString("extra_text", "None");
        String task_diff_selected = sharedPreferences.getString("task_difficulty_level", "very easy");

        whatsapp = findViewById(R.id.imageButton_whatsapp2);
        instagram = findViewById(R.id.imageButton_insta2);
        save_status = findViewById(R.id.imageButton_download2);
        completed_text = findViewById(R.id.completed_task_text2);
        notable_text = findViewById(R.id.notable_task_text2);
        this.extra_text = findViewById(R.id.extra_task_text2);
        simera_score = findViewById(R.id.simera_score_final2);
        icon = findViewById(R.id.imageView_icon_promo2);
        google_play = findViewById(R.id.textView_googlePlay2);

        new_luck = findViewById(R.id.imageView15);
        new_day = findViewById(R.id.imageView16);
        new_focus = findViewById(R.id.imageView17);
        new_diff = findViewById(R.id.imageView18);
        style = findViewById(R.id.imageButton_style2);
        date_today = findViewById(R.id.textView_date2);

        // These three views appear only in the captured image; takeScreenshot makes them visible
        // just for the capture.
        icon.setVisibility(View.INVISIBLE);
        google_play.setVisibility(View.INVISIBLE);
        date_today.setVisibility(View.INVISIBLE);

        whatsapp.setOnClickListener(this);
        instagram.setOnClickListener(this);
        save_status.setOnClickListener(this);
        style.setOnClickListener(this);

        // Concatenating with "" turns the int into text; passing a bare int to setText would be
        // treated as a string resource id.
        simera_score.setText("" + final_score);

        // Stored strings must match a case exactly; an unmatched value leaves the image view with
        // whatever its layout set.
        switch (luck_selected) {
            case ("super"):
                new_luck.setImageResource(R.drawable.luck_button_super_new);
                break;
            case ("ok-ok"):
                new_luck.setImageResource(R.drawable.luck_button_ok_new);
                break;
            case ("good"):
                new_luck.setImageResource(R.drawable.luck_button_good_new);
                break;
            case ("bad"):
                new_luck.setImageResource(R.drawable.luck_button_bad_new);
                break;
            case ("tough"):
                new_luck.setImageResource(R.drawable.luck_button_tough_new);
                break;
            case ("awful"):
                new_luck.setImageResource(R.drawable.luck_button_awful_new);
                break;
        }

        switch (day_selected) {
            case ("a great"):
                new_day.setImageResource(R.drawable.day_button_great_new);
                break;
            case ("an amazing"):
                new_day.setImageResource(R.drawable.day_button_amazing_new);
                break;
            case ("a lovely"):
                new_day.setImageResource(R.drawable.day_button_lovely_new);
                break;
            case ("a nice"):
                new_day.setImageResource(R.drawable.day_button_nice_new);
                break;
            case ("a good"):
                new_day.setImageResource(R.drawable.day_button_good_new);
                break;
            case ("a fine"):
                new_day.setImageResource(R.drawable.day_button_fine_new);
                break;
            case ("an easy"):
                new_day.setImageResource(R.drawable.day_button_easy_new);
                break;
            case ("a hard"):
                new_day.setImageResource(R.drawable.day_button_hard_new);
                break;
            case ("a bad"):
                new_day.setImageResource(R.drawable.day_button_bad_new);
                break;
            case ("a sad"):
                new_day.setImageResource(R.drawable.day_button_sad_new);
                break;
            case ("a lousy"):
                new_day.setImageResource(R.drawable.day_button_lousy_new);
                break;
            case ("a crappy"):
                new_day.setImageResource(R.drawable.day_button_crappy_new);
                break;
            case ("a tough"):
                new_day.setImageResource(R.drawable.day_button_tough_new);
                break;
            case ("a shitty"):
                new_day.setImageResource(R.drawable.day_button_shitty_new);
                break;
        }
        switch (focus_selected) {
            case ("lazer like"):
                new_focus.setImageResource(R.drawable.focus_button_lazer_new);
                break;
            case ("high"):
                new_focus.setImageResource(R.drawable.focus_button_high_new);
                break;
            case ("normal"):
                new_focus.setImageResource(R.drawable.focus_button_normal_new);
                break;
            case ("sharp"):
                new_focus.setImageResource(R.drawable.focus_button_sharp_new);
                break;
            case ("blunt"):
                new_focus.setImageResource(R.drawable.focus_button_blunt_new);
                break;
            case ("little"):
                new_focus.setImageResource(R.drawable.focus_button_little_new);
                break;
            case ("low"):
                new_focus.setImageResource(R.drawable.focus_button_low_new);
                break;
            case ("out"):
                new_focus.setImageResource(R.drawable.focus_button_outoffocus_new);
                break;
        }
        switch (task_diff_selected) {
            case ("very easy"):
                new_diff.setImageResource(R.drawable.new_diff_button_1);
                break;
            case ("easy"):
                new_diff.setImageResource(R.drawable.new_diff_button_2);
                break;
            case ("normal"):
                new_diff.setImageResource(R.drawable.new_diff_button_3);
                break;
            case ("hard"):
                new_diff.setImageResource(R.drawable.new_diff_button_4);
                break;
            case ("very hard"):
                new_diff.setImageResource(R.drawable.new_diff_button_5);
                break;
        }

        // Picks singular or plural: 1 gives "Completed 1 task today.", while 0 or 3 give "tasks".
        this.completed_text.setText(completed_items == 1 ? "I have successfully Completed " + completed_items + " task today." : "I have successfully Completed " + completed_items + " tasks today.");
        this.notable_text.setText("The best task I did today - " + notable_item + ".");
        // Uses the local String read from preferences, not the TextView field of the same name
        // that is being set.
        this.extra_text.setText("Things that I experienced today - " + extra_text);

        //To catch current date
        Calendar calendar = Calendar.getInstance();
        // Uses the default locale's date style. The text stays invisible on screen until a
        // capture.
        DateFormat dateFormat = DateFormat.getDateInstance();
        String formattedDate = dateFormat.format(calendar.getTime());
        date_today.setText(formattedDate);
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity. Codes 1, 2 and 3 tell takeScreenshot to send to
        // WhatsApp, send to Instagram or open the saved file; the style button just closes this
        // screen.
        if (v == whatsapp) {
            takeScreenshot(1);
        }
        if (v == instagram) {
            takeScreenshot(2);
        }
        if (v == save_status) {
            takeScreenshot(3);
        }
        if (v == style) {
            finish();
        }
    }

    private void showDeveloperDialog() {
        View developerview = LayoutInflater.from(ScoreActivity2.this).inflate(R.layout.dialog_developer, null);
        privacy = developerview.findViewById(R.id.button_privacy);

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html"));
                startActivity(browserIntent);
            }
        });

        new AlertDialog.Builder(ScoreActivity2.this).setView(developerview).create().show();
    }

    private void takeScreenshot(int type) {

        // A capture happens only when WRITE_EXTERNAL_STORAGE is already granted; otherwise the
        // request flow starts and this click yields no image.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Date now = new Date();
            // Gives a 14-digit name: year, month, day, hour, minute, second. "hh" is the 12-hour
            // clock, so 3 pm appears as "03".
            CharSequence stamp = android.text.format.DateFormat.format("yyyyMMddhhmmss", now);

            // The folder sits directly under the external storage root, outside the app's own
            // directories.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/Simera/" + stamp + ".jpg";

            // The buttons are hidden and the promo icon, store label and date are shown before the
            // capture, then reversed right after, so the image holds the card without controls.
            whatsapp.setVisibility(View.INVISIBLE);
            instagram.setVisibility(View.INVISIBLE);
            save_status.setVisibility(View.INVISIBLE);
            style.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.VISIBLE);
            google_play.setVisibility(View.VISIBLE);
            date_today.setVisibility(View.VISIBLE);

            // The decor view spans the whole window. createBitmap copies the cache so the image
            // survives disabling the cache on the next line, which releases it.
            View v1 = getWindow().getDecorView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            whatsapp.setVisibility(View.VISIBLE);
            instagram.setVisibility(View.VISIBLE);
            save_status.setVisibility(View.VISIBLE);
            style.setVisibility(View.VISIBLE);
            icon.setVisibility(View.INVISIBLE);
            google_play.setVisibility(View.INVISIBLE);
            date_today.setVisibility(View.INVISIBLE);

            File imageFile = new File(mPath);
            // Creates the Simera folder if it is missing. Its result is ignored; if the folder
            // cannot be made, opening the stream fails and the catch below handles it.
            Objects.requireNonNull(imageFile.getParentFile()).mkdirs();
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(imageFile);
                // Quality 100 means the least JPEG compression.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // The file is handed off only after it is flushed and closed, so the receiving app
                // reads a complete image.
                if (type == 3) {
                    openScreenshot(imageFile);
                }
                if (type == 1) {
                    whatsappshare(imageFile);
                }
                if (type == 2) {
                    instagramshare(imageFile);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "The picture could not be saved or shared.", Toast.LENGTH_LONG).show();
            }
        } else {
            requeststoragepermission();
        }
    }

    private void requeststoragepermission() {
        // The rationale is shown when the user denied the permission earlier without blocking
        // further prompts. Done then requests it; Back dismisses without requesting.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Premission needed")
                    .setMessage("Please grant permission")
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ScoreActivity2.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    private void whatsappshare(File imageFile) {
        Uri uri = Uri.fromFile(imageFile);
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("image/jpeg");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(whatsappIntent, "Share Using"));
    }

    /**
     * Same as whatsappshare, but the intent is limited to the Instagram app.
     */
    private void instagramshare(File imageFile) {
        Uri uri = Uri.fromFile(imageFile);
        Intent instagramIntent = new Intent(Intent.ACTION_SEND);
        instagramIntent.setType("image/jpeg");
        instagramIntent.setPackage("com.instagram.android");
        instagramIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(instagramIntent, "Share Using"));
    }

    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    /**
     * Asks for confirmation, then clears all three preference stores used by the app.
     * finishAffinity closes this activity and the ones below it in the task that share its
     * affinity. Back leaves everything unchanged.
     */
    public void reset_all() {

        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Reset your day?")
                .setMessage("All your progress will be lost.")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes in the background, so the clears are queued before the
                        // activities finish.
                        getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit().clear().apply();
                        getSharedPreferences("shared preferences 2", Context.MODE_PRIVATE).edit().clear().apply();
                        getSharedPreferences("shared preferences 3", Context.MODE_PRIVATE).edit().clear().apply();
                        dialog.dismiss();
                        finishAffinity();
                    }
                })
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
