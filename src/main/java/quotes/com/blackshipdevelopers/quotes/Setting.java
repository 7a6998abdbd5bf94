/*
 * Lets the user pick the background and text colors, the quote and author fonts and text sizes,
 * and a reminder time, writing each choice to the default SharedPreferences at once. The keys and
 * defaults match those that MainActivity reads in getAllData and setUpNotificationSchedule, so
 * MainActivity only has to reload prefs when this screen returns. onCreate binds the widgets and
 * fills them from prefs, and only then creates the shared editor that every listener writes
 * through. The checkbox either schedules a repeating AlarmReceiver broadcast at a picked time or
 * cancels it, recording the state in isscheduled.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;

import java.util.Calendar;

public class Setting extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton btn_bg_color, btn_quote_color;
    private Spinner spinner_author, spinner_quote;
    private SeekBar seekBar_quote, seekBar_author;
    private TextView textView_author_size, textView_quote_size;
    /**
     * Shared by all listeners. Each write is followed by apply, so the prefs are saved
     * asynchronously.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        setupAllObjects();
        // Created after setupAllObjects. The setProgress calls made there reach only the empty
        // onProgressChanged, so nothing needs the editor before this line.
        editor = prefs.edit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupAllObjects() {

        CheckBox timeCheckbox = findViewById(R.id.timeCheckBox);
        timeCheckbox.setOnCheckedChangeListener(this);

        spinner_author = findViewById(R.id.font_author_spinner);
        spinner_author.setOnItemSelectedListener(this);

        spinner_quote = findViewById(R.id.font_quote_spinner);
        spinner_quote.setOnItemSelectedListener(this);

        textView_author_size = findViewById(R.id.text_author_txtDummy);
        textView_quote_size = findViewById(R.id.text_quote_txtDummy);

        btn_bg_color = findViewById(R.id.btn_setting_bgcolor);
        btn_quote_color = findViewById(R.id.btn_setting_txtcolor);
        btn_quote_color.setOnClickListener(this);
        btn_bg_color.setOnClickListener(this);

        seekBar_quote = findViewById(R.id.seekbar_quote_textSize);
        seekBar_author = findViewById(R.id.seekbar_author_textSize);

        // Sizes range from 0 to 50. The 20 set here is replaced by the stored values in
        // getDataFromSharedPreference.
        seekBar_author.setMax(50);
        seekBar_author.setProgress(20);

        seekBar_author.setOnSeekBarChangeListener(this);
        seekBar_quote.setOnSeekBarChangeListener(this);

        seekBar_quote.setMax(50);
        seekBar_quote.setProgress(20);

        // Both spinners share one adapter over AppConstants.spinnerArraylist, so a spinner
        // position is also the font index that MainActivity uses.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, AppConstants.spinnerArraylist);

        spinner_quote.setAdapter(spinnerArrayAdapter);
        spinner_author.setAdapter(spinnerArrayAdapter);

        getDataFromSharedPreference();
    }

    private void getDataFromSharedPreference() {

        // The defaults equal MainActivity's, so both screens show the same look before anything is
        // saved.
        int bgColor = prefs.getInt("BGCOLOR", Color.parseColor("#ffffff"));
        int txtColor = prefs.getInt("TXTCOLOR", Color.parseColor("#e55454"));

        btn_bg_color.setBackgroundColor(Color.rgb(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
        btn_quote_color.setBackgroundColor(Color.rgb(Color.red(txtColor), Color.green(txtColor), Color.blue(txtColor)));

        seekBar_author.setProgress(prefs.getInt("AUTHORTEXTSIZE", 20));
        seekBar_quote.setProgress(prefs.getInt("QUOTETEXTSIZE", 30));

        // Font index 9 is the default on both screens, as long as no selection has been stored.
        spinner_author.setSelection(prefs.getInt("AUTHORFONTNUMBER", 9));
        spinner_quote.setSelection(prefs.getInt("QUOTEFONTNUMBER", 9));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Intent intent = new Intent(this, MainActivity.class);
            // MainActivity checks only its request code, so result code 3333 and this intent's
            // target have no effect there.
            setResult(3333, intent);
            finish();

            NavUtils.navigateUpFromSameTask(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_setting_txtcolor) {
            createColorDialog(1);
        } else if (id == R.id.btn_setting_bgcolor) {
            createColorDialog(2);
        }
    }

    /**
     * whichOne 1 edits the text color, and any other value edits the background color.
     */
    private void createColorDialog(final int whichOne) {

        final ColorPicker colorPicker = new ColorPicker(this, 180, 157, 70);
        colorPicker.show();

        colorPicker.setCallback(new ColorPickerCallback() {

            @Override
            public void onColorChosen(@ColorInt int color) {


                colorPicker.dismiss();
                if (whichOne == 1) {

                    // The button previews the color without its alpha, as MainActivity draws it,
                    // while the full int including alpha is stored.
                    btn_quote_color.setBackgroundColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                    Log.d("cxRed", Integer.toString(Color.red(color)));
                    Log.d("cxGreen", Integer.toString(Color.green(color)));
                    Log.d("cxBlue", Integer.toString(Color.blue(color)));
                    Log.d("cxBlue", Integer.toString(color));
                    editor.putInt("TXTCOLOR", color);
                    editor.apply();
                } else {
                    btn_bg_color.setBackgroundColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                    editor.putInt("BGCOLOR", color);
                    editor.apply();
                }

            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // position indexes the same list that the file name comes from; for example, position 9
        // loads fonts/<item 9>.ttf.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + AppConstants.spinnerArraylist.get(position) + ".ttf");
        if (adapterView.getId() == R.id.font_author_spinner) {
            textView_author_size.setTypeface(typeface);
            // Both the name and the index are stored, but MainActivity reads only the index.
            editor.putString("AUTHORFONTSELECTION", AppConstants.spinnerArraylist.get(position));
            editor.putInt("AUTHORFONTNUMBER", position);
            editor.apply();
        } else if (adapterView.getId() == R.id.font_quote_spinner) {
            textView_quote_size.setTypeface(typeface);
            editor.putString("QUOTEFONTSELECTION", AppConstants.spinnerArraylist.get(position));
            editor.putInt("QUOTEFONTNUMBER", position);
            editor.apply();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // A size is saved only when the user lets go of the thumb, so a drag writes once.
        // Releasing the quote bar at 35 stores QUOTETEXTSIZE 35 and sets the preview to 35 sp.
        int id = seekBar.getId();
        if (id == R.id.seekbar_quote_textSize) {
            Log.d("seekbar", "seek 1" + seekBar.getProgress());
            textView_quote_size.setTextSize(seekBar.getProgress());
            editor.putInt("QUOTETEXTSIZE", seekBar.getProgress());
            editor.apply();
        } else if (id == R.id.seekbar_author_textSize) {
            Log.d("seekbar", "seek 2" + seekBar.getProgress());
            textView_author_size.setTextSize(seekBar.getProgress());
            editor.putInt("AUTHORTEXTSIZE", seekBar.getProgress());
            editor.apply();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        final AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        final Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 and the AlarmReceiver intent match MainActivity's, so cancel here also
        // removes the alarm that MainActivity registers.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        if (isChecked) {

            // The dialog opens at 12:40 in 24-hour mode. Nothing is scheduled or saved unless the
            // user confirms a time.
            TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minutes) {


                    // A time earlier than now first triggers tomorrow.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minutes);
                    calendar.set(Calendar.SECOND, 0);
                    // For example, at 18:00, choosing 09:15 gives a first trigger at 09:15
                    // tomorrow.
                    if (calendar.before(Calendar.getInstance())) {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }

                    // The chosen time is saved so that MainActivity's setUpNotificationSchedule
                    // uses it on later launches.
                    editor.putInt("SETHOUR", hour);
                    editor.putInt("SETMINUTES", minutes);
                    editor.apply();

                    // every 30 min
                    am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);

                    Toast.makeText(Setting.this, "Scheduled", Toast.LENGTH_SHORT).show();
                    // isscheduled set to true keeps MainActivity registering the alarm at
                    // SETHOUR:SETMINUTES on each start.
                    editor.putBoolean("isscheduled", true);
                    editor.apply();

                }
            }, 12, 40, true);
            dialog.show();

        } else {
            // Unchecking cancels the alarm and sets isscheduled to false, so MainActivity no
            // longer schedules one on start.
            am.cancel(pendingIntent);
            editor.putBoolean("isscheduled", false);
            editor.apply();
            Toast.makeText(Setting.this, "Canceled", Toast.LENGTH_SHORT).show();
        }
    }

}
