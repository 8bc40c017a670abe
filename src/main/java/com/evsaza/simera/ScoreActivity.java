/*
 * Shows the day's score summary from a preferences file and lets the user capture the screen as a
 * JPEG, then view or share it, reset all saved progress, or open an alternate style screen.
 * onCreate fills the text views from stored values and keeps the promo icon, store label and date
 * hidden, and onClick routes each button to its handler. takeScreenshot swaps the buttons for
 * those hidden views for a moment and grabs the window's drawing cache. It writes the image to a
 * timestamped file in a Simera folder on external storage and hands that file to a viewer or a
 * share target. Without write permission it starts the permission request instead.
 */
package com.evsaza.simera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class ScoreActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used in onCreate as the default (0) for both integer preference reads.
     */
    public int final_score = 0;
    /**
     * These six controls are hidden while a screenshot is taken so they never appear in the saved
     * image.
     */
    ImageButton whatsapp,instagram,save_status,developer,reset,style;
    /**
     * The icon, google_play and date_today are the reverse: they are visible only during a
     * capture.
     */
    ImageView icon;
    TextView description_text, completed_text, notable_text, extra_text, simera_score,google_play,date_today;
    public String notable_item = " ";
    /**
     * This request code links the requestPermissions calls to the check in
     * onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 1;
    Button privacy;


    @Override
    protected void onStart() {
        super.onStart();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes.
        setTheme(R.style.ScoreTheme);
        // Bar colouring is done only on Lollipop and later, where these window setters exist.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){getWindow().setNavigationBarColor(getColor(R.color.colorScoreActivity));
            getWindow().setStatusBarColor(getColor(R.color.colorScoreActivity));}

        setContentView(R.layout.activity_score);


        // Every value comes from the third preference file, and each read has a default. A fresh
        // install therefore still builds full sentences, for example zero tasks and a notable item
        // of None.
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences 3",MODE_PRIVATE);

        int completed_items= sharedPreferences.getInt("completed_items",final_score);
        int score=sharedPreferences.getInt("final_score",final_score);

        String notable_items=sharedPreferences.getString("notabe_item","None");
        String luck=sharedPreferences.getString("luck","good");
        String task_day=sharedPreferences.getString("day","an easy");
        String focus_day=sharedPreferences.getString("focus","sharp");
        String extra=sharedPreferences.getString("extra_text","None");
        String task_dif_level=sharedPreferences.getString("task_difficulty_level","very easy");




        whatsapp = findViewById(R.id.imageButton_whatsapp);
        instagram = findViewById(R.id.imageButton_insta);
        save_status = findViewById(R.id.imageButton_download);
        description_text = findViewById(R.id.day_desrciption_text);
        completed_text = findViewById(R.id.completed_task_text);
        notable_text = findViewById(R.id.notable_task_text);
        extra_text = findViewById(R.id.extra_task_text);
        simera_score = findViewById(R.id.simera_score_final);
        developer=findViewById(R.id.developer_Button);
        reset=findViewById(R.id.reset_but);
        icon=findViewById(R.id.imageView_icon_promo);
        google_play=findViewById(R.id.textView_googlePlay);
        style=findViewById(R.id.imageButton_style);
        date_today=findViewById(R.id.textView_date);


        // These stay hidden in normal display; takeScreenshot shows them just for the capture.
        icon.setVisibility(View.INVISIBLE);
        google_play.setVisibility(View.INVISIBLE);
        date_today.setVisibility(View.INVISIBLE);


        whatsapp.setOnClickListener(this);
        instagram.setOnClickListener(this);
        save_status.setOnClickListener(this);
        developer.setOnClickListener(this);
        reset.setOnClickListener(this);
        style.setOnClickListener(this);


        // Concatenating with an empty string selects setText(CharSequence). Passing the int
        // directly would be treated as a string resource id.
        simera_score.setText(""+score);
        description_text.setText("Today was " + task_day + " day, the tasks were " + task_dif_level + ", my focus was " + focus_day + " and I was in " + luck + " luck.");


        // Singular wording is used only for exactly 1. Both 0 and 3 take the plural, for example
        // "Completed 3 tasks today."
        if (completed_items==1) {

            completed_text.setText("I have successfully Completed " + completed_items + " task today.");
        } else {

            completed_text.setText("I have successfully Completed " + completed_items + " tasks today.");
        }
        notable_text.setText("The best task I did today - " + notable_items + ".");
        extra_text.setText("Extra things that I experienced today - " + extra);

        Calendar today = Calendar.getInstance();
        // This is the locale's default date format; the text is set now but stays invisible until
        // a capture.
        @SuppressLint("SimpleDateFormat") DateFormat df = DateFormat.getDateInstance();
        String da_today = df.format(today.getTime());
        date_today.setText(da_today);


    }

    @Override
    public void onClick(View v) {
       // Buttons are matched by reference. Each branch is checked on its own, and a clicked view
       // equals at most one field.
       if(v==whatsapp)
        {
            takeScreenshot(1);

        }

        if(v==instagram)
        {
            takeScreenshot(2);

        }

        if(v==save_status)
        {
            takeScreenshot(3);

        }
        if(v==developer){
            showDeveloperDialog();
        }
        if(v==reset){
            reset_all();
        }
        if(v==style)
        {
            Intent style_intent = new Intent(ScoreActivity.this, ScoreActivity2.class);
            style_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(style_intent);
        }
    }
    private void showDeveloperDialog(){
        // The dialog layout is inflated with no parent because the dialog supplies its own
        // container. privacy is rebound to the newly inflated button on every call.
        View view = LayoutInflater.from(ScoreActivity.this).inflate(R.layout.dialog_developer,null);
        privacy=view.findViewById(R.id.button_privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy policy page in whatever app handles view intents for web
                // addresses.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/p/privacy-policy.html"));
                startActivity(intent);
            }
        });

        AlertDialog.Builder dialog=new AlertDialog.Builder(ScoreActivity.this).setView(view);
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();


    }

    // screenshot_purpose: 1 = share via WhatsApp, 2 = share via Instagram, 3 = open the saved image
    private void takeScreenshot(int screenshot_purpose) {

        // The capture only proceeds once storage write permission is held. Otherwise the
        // permission flow starts and this tap produces no image.
        if(ContextCompat.checkSelfPermission(ScoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

            // Reset the VM policy so file:// URIs can be handed to other apps
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Date date = new Date();

            // A stamp with second resolution gives captures made in different seconds different
            // file names.
            @SuppressLint("SimpleDateFormat") CharSequence stamp = android.text.format.DateFormat.format("yyyyMMddhhmmss", date);

            // Images go into a Simera directory at the root of shared external storage.
            String folder = Environment.getExternalStorageDirectory().toString() + "/Simera/";

            // here is the name you give to your image and the format in which you are going to save it
            String mPath = folder + stamp + ".jpg";

              // Buttons are swapped out and branding swapped in, so the image shows the summary,
              // icon, store label and date without any controls.
              whatsapp.setVisibility(View.INVISIBLE);
              instagram.setVisibility(View.INVISIBLE);
              save_status.setVisibility(View.INVISIBLE);
              developer.setVisibility(View.INVISIBLE);
              reset.setVisibility(View.INVISIBLE);
              style.setVisibility(View.INVISIBLE);
              icon.setVisibility(View.VISIBLE);
              google_play.setVisibility(View.VISIBLE);
              date_today.setVisibility(View.VISIBLE);


            // initialising the layout
            View mylayout = getWindow().getDecorView();
            // With the cache enabled, getDrawingCache returns a bitmap of the whole window,
            // including the status and navigation bars.
            mylayout.setDrawingCacheEnabled(true);


            // The cache bitmap is copied before the cache is turned off, because disabling it
            // releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(mylayout.getDrawingCache());
            mylayout.setDrawingCacheEnabled(false);

            // This puts the views back to the on-screen state set in onCreate.
            whatsapp.setVisibility(View.VISIBLE);
            instagram.setVisibility(View.VISIBLE);
            save_status.setVisibility(View.VISIBLE);
            developer.setVisibility(View.VISIBLE);
            reset.setVisibility(View.VISIBLE);
            style.setVisibility(View.VISIBLE);
            date_today.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.INVISIBLE);
            google_play.setVisibility(View.INVISIBLE);




            /* finally, save the image inside your system  with the file name you have mentioned and
            jpeg format.*/

            File imageFile = new File(mPath);
            // The parent is the Simera folder and is never null here, since mPath contains a
            // directory. mkdirs creates it on first use and does nothing afterwards.
            File parent = imageFile.getParentFile();
            // Create Simera folder
            Objects.requireNonNull(parent).mkdirs();

            // A failure while writing the file or starting the target activity is caught, printed
            // and told to the user.
            try {
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // Quality 100 keeps the highest JPEG quality. The stream is flushed and closed
                // before any other app is given the file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // here i implemented the gallery intent to now show saved image
                if(screenshot_purpose==3) {
                    // Purpose 3 opens the saved file in a viewer rather than sharing it.
                    openScreenshot(imageFile);
                }
                if(screenshot_purpose==1){

                    // now setting the file path to share
                    whatsappshare(imageFile);
                }

                if(screenshot_purpose==2){

                    instagramshare(imageFile);

                }


            } catch (Throwable e) {

                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "The picture could not be saved or shared.", Toast.LENGTH_LONG).show();
            }}
        else{
            requeststoragepermission();}
    }
    private void requeststoragepermission(){

        // The explanatory dialog appears only when the system reports the user has declined
        // before; otherwise the system prompt is requested directly.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){

            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("Premission needed")
                    .setMessage("Please grant permission")
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Both request paths use STORAGE_PERMISSION_CODE, so the answer
                            // reaches onRequestPermissionsResult with that code.
                            ActivityCompat.requestPermissions(ScoreActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);

                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Backing out leaves the permission ungranted, so the next capture tap
                            // asks again.
                            dialog.dismiss();

                        }
                    })
                    .create()
                    .show();

        }
        else {

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);

        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for the storage request are considered here.
        if(requestCode == STORAGE_PERMISSION_CODE){
            if(grantResults.length > 0){



            }
        }

    }
    private void whatsappshare(File imageFile){
        Uri uri=Uri.fromFile(imageFile);
        Intent wpshare=new Intent(Intent.ACTION_SEND);
        wpshare.setType("image/jpeg");
        wpshare.setPackage("com.whatsapp");
        wpshare.putExtra(Intent.EXTRA_STREAM,uri);
        startActivity(Intent.createChooser(wpshare, "Share Using"));
    }
    /**
     * Works the same way as whatsappshare but names a different target package.
     */
    private void instagramshare(File imageFile){
        Uri uri=Uri.fromFile(imageFile);
        Intent instashare=new Intent(Intent.ACTION_SEND);
        instashare.setType("image/jpeg");
        instashare.setPackage("com.instagram.android");
        instashare.putExtra(Intent.EXTRA_STREAM,uri);
        startActivity(Intent.createChooser(instashare, "Share Using"));
    }
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }
    /**
     * After confirmation, this clears all three preference files, including the one onCreate
     * reads. It then closes this activity and the ones below it in the task, so no screen still
     * shows the old values.
     */
    public void reset_all() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Calculate your score again?")
                .setMessage("All your current progress will be lost.")
                .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Here we clear all our progress preferences.
                        SharedPreferences sharedPreferences=getSharedPreferences("shared preferences",
                                MODE_PRIVATE);
                        // apply clears the in-memory values at once and writes to disk in the
                        // background, so the reads that follow already see empty files.
                        sharedPreferences.edit().clear().apply();

                        SharedPreferences sharedPreferences2=getSharedPreferences("shared preferences 2",
                                MODE_PRIVATE);
                        sharedPreferences2.edit().clear().apply();

                        SharedPreferences sharedPreferences3=getSharedPreferences("shared preferences 3",
                                MODE_PRIVATE);
                        sharedPreferences3.edit().clear().apply();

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
                .create()
                .show();
    }

    @Override
    public void  onBackPressed(){
        super.onBackPressed();
        finishAffinity();}
}
