/*
 * Collects up to ten task strings typed by the user into a list and, when the clock button is
 * pressed, saves them to shared preferences before opening ClockActivity. The text field starts
 * read-only; tapping the add-task button restores its key listener and shows the keyboard, and
 * losing focus takes editing away again. Pressing Done appends the text to the adapter-backed
 * list, and a long press on a row removes it. The `items` list, its adapter and the preference
 * keys in `numbers` are shared by these listeners.
 */
package com.evsaza.simera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class AgendaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set only when the clock button proceeds, to the adapter's count at that moment; it stays 0
     * before that.
     */
    public int itemcount;

    private ImageButton add_task;
    private ImageButton add_clock;
    private EditText editText_task;

    ArrayList<String> items;
    ArrayAdapter<String> itemsAdapter;
    ListView listView;

    KeyListener originalKeyListener;
    private ImageView agenda_text;
    private TextView taskcounter;
    private ImageButton help;

    /**
     * Preference keys for the saved tasks, indexed by list position; the ten entries match the cap
     * of ten tasks enforced when a task is added.
     */
    public String[] numbers = new String[]{"0","1","2","3","4","5","6","7","8","9"};


    /**
     * Assigned in onCreate, so it is null until the first instance of this activity has been
     * created.
     */
    public static Context contextOfApplication;

    Animation tran_anim,aplha_anim,wrong_anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AgendaTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getColor(R.color.colorAgendaActivity));
            getWindow().setStatusBarColor(getColor(R.color.colorAgendaActivity));
        }
        setContentView(R.layout.activity_agenda);
        contextOfApplication = getApplicationContext();

        //Hooks
        add_clock = findViewById(R.id.add_clock_but);
        add_task = findViewById(R.id.add_task_but);
        listView = findViewById(R.id.ListView_task);
        agenda_text = findViewById(R.id.imageView2);
        help = findViewById(R.id.imageButton_help_agenda);

        //Animation
        aplha_anim = AnimationUtils.loadAnimation(this, R.anim.aplhatogo);
        tran_anim = AnimationUtils.loadAnimation(this, R.anim.transbutton);
        wrong_anim = AnimationUtils.loadAnimation(this, R.anim.wrongbutton);

        // One Animation object is started on all three buttons, so they move in step.
        add_task.startAnimation(tran_anim);
        add_clock.startAnimation(tran_anim);
        help.startAnimation(tran_anim);

        items = new ArrayList<>();
        // The adapter is built over `items` itself, so `itemsAdapter.add` appends to `items`, and
        // `items.size()` and `getCount()` always agree.
        itemsAdapter = new ArrayAdapter<>(AgendaActivity.this, R.layout.list_row_layout, items);
        listView.setAdapter(itemsAdapter);

        setUpListViewListener(); //make long press listener

        add_clock.setOnClickListener(this);
        // The anonymous listener set on add_task further down replaces this one, so the activity's
        // onClick only ever receives add_clock clicks.
        add_task.setOnClickListener(this);

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent help_intent = new Intent(AgendaActivity.this, HelpActivity.class);
                help_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(help_intent);
            }
        });


        editText_task = findViewById(R.id.editText_task_but);

        // The original listener is saved so editing can be switched back on later; with a null
        // listener the field accepts no typed input.
        originalKeyListener = editText_task.getKeyListener(); // keep it, then disable editing
        editText_task.setKeyListener(null);

        add_task.setOnClickListener(new View.OnClickListener() { // it enables edittext when click on task button
            @Override
            public void onClick(View view) {
                editText_task.setKeyListener(originalKeyListener);

                editText_task.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText_task, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        editText_task.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action adds a task; returning false leaves the default
                // editor-action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final EditText taskedittext = findViewById(R.id.editText_task_but);
                    String itemText = taskedittext.getText().toString();
                    // Empty text is ignored, and once ten tasks exist further input stays in the
                    // field without being added.
                    if (!itemText.equals("") && items.size() < 10) {  //allow at most 10 tasks
                        itemsAdapter.add(itemText);
                        taskedittext.setText("");


                        /*Toasts and hints to user*/

                        if (items.size() == 1)
                        {

                            // The size is checked after the add, so this hint appears only when
                            // the list goes from zero to one task.
                            Toast update_toast = Toast.makeText(getApplicationContext(), "Long press task to delete",
                                    Toast.LENGTH_SHORT);
                            update_toast.setGravity(Gravity.CENTER , 0, 0);
                            update_toast.show();

                        }
                        // Shown once the second task is added; removing a task and adding one back
                        // to reach one or two tasks shows the hint again.
                        if (items.size() == 2)
                        {

                            Toast update_toast = Toast.makeText(getApplicationContext(), "Great tasks.\nClick the tick mark button on top to add clock",
                                    Toast.LENGTH_LONG);
                            update_toast.setGravity(Gravity.CENTER , 0, 0);
                            update_toast.show();

                        }


                    }
                }

                return false;
            }

        });


       editText_task.setOnFocusChangeListener(new View.OnFocusChangeListener()
       {
           @Override
           public void onFocusChange(View view, boolean b) {
               // On losing focus the keyboard is hidden and the key listener is removed again, so
               // each new round of typing needs another tap on the add-task button.
               if (!b)
               {
                   //hide keyboard work
                   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                   imm.hideSoftInputFromWindow(editText_task.getWindowToken(), 0);

                   //make edit text non-editable
                   editText_task.setKeyListener(null);

               }

           }

       });


    }

    @Override
    public void onClick(View v) {

        if (v == add_clock) {
            // With no tasks the button plays the shake animation and stays on this screen.
            if (items.size() == 0) {
                add_clock.startAnimation(wrong_anim);
                Toast.makeText(getApplicationContext(), "Add tasks to proceed", Toast.LENGTH_SHORT).show();
            } else {
                itemcount = itemsAdapter.getCount();


                SharedPreferences sp = getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // Keys "0" through "9" are written by position; keys left from an earlier, longer
                // list are not removed, so the saved itemsCount marks which keys hold the current
                // tasks.
                for (int i = 0; i < itemsAdapter.getCount(); i++) //put data in shared preferrence to access it anywhere in application
                {
                    editor.putString(numbers[i], itemsAdapter.getItem(i));
                    editor.apply();
                }
                editor.putInt("itemsCount", itemsAdapter.getCount());
                editor.apply();

                Intent i = new Intent(AgendaActivity.this, ClockActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is added even though an activity context is starting it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                //open clock intent
            }
        }


    }

    private void setUpListViewListener() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int pos, long id) {

                // `pos` indexes `items` directly because the adapter shows that list in order;
                // notifyDataSetChanged redraws the rows after the direct removal.
                items.remove(pos);
                itemsAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }
    private void additem(View view) {
        EditText editText = findViewById(R.id.editText_task_but);
        String itemText = editText.getText().toString();
        if (!(itemText.equals(""))) {
            itemsAdapter.add(itemText);
            editText.setText("");
        }

    }

    /**
     * Returns the static application context stored by onCreate.
     */
    public static Context getContextOfApplication()
    {
        return contextOfApplication;
    }


}
