/*
 * Shows one quote and its author at a time from the static quote list in DatabaseHandler, lets the
 * user step through it with the previous and forward buttons, and toggles the current index in the
 * favourites list. onCreate builds the drawer and runs setUpObjects. That binds the views, applies
 * the saved colors, sizes, fonts and last position, and, when enabled, registers the reminder
 * alarm; onCreate then sets up two interstitial ads. The static position is the index that every
 * handler reads and writes. onPause stores it as LASTPOSITION and getAllData reads it back on the
 * next start. Returning from Setting under request code 3353 reruns getAllData so that new
 * appearance choices take effect.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Index into DatabaseHandler.quotesModelArrayList of the quote on screen. Because it is
     * static, every instance of this activity shares it, and it outlives a recreated activity in
     * the same process.
     */
    private static int position = 0;
    private DatabaseHandler handler;
    private TextView quoteText, authorText;
    private ImageButton fav;
    private ImageView coloredBackground;
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    private InterstitialAd timedInterstitialAd;
    /**
     * Holds the delayed timed-ad request so that onDestroy can drop it.
     */
    private Handler adHandler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        handler = new DatabaseHandler(this);

        Log.d("xlog", "arraylist data size " + DatabaseHandler.quotesModelArrayList.size());

        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // onCreate runs on the main thread, so runOnUiThread calls setUpObjects at once. The views
        // it binds therefore exist before onRestoreInstanceState writes into them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUpObjects();
            }
        });


        // The two ads have different jobs. timedInterstitialAd is requested after 30 s and shown as
        // soon as it loads. interstitialAd is preloaded for the back press.
        timedInterstitialAd = new InterstitialAd(this);

        interstitialAd = new InterstitialAd(this);

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            adHandler = new Handler();
            adHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTimedAd();
                }
            }, 30000);
            // Starts loading the back-press ad now so that it may be ready by the time
            // onBackPressed checks isLoaded.
            loadBackPressAd();


    }

    /**
     * Loads timedInterstitialAd and shows it the moment onAdLoaded fires, whatever screen state the
     * user is in.
     */
    private void loadTimedAd() {

            timedInterstitialAd.setAdUnitId(getString(R.string.adid));
            AdRequest adRequest = new AdRequest.Builder().build();
            timedInterstitialAd.loadAd(adRequest);
            timedInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    timedInterstitialAd.show();
                    Log.d("interstitial","add loaded successfully");
                }
            });

    }


    private void loadBackPressAd() {
        interstitialAd.setAdUnitId(getString(R.string.adid));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the back-press ad ends the activity, which completes the back press that
                // onBackPressed turned into show.
                finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("interstitial","add loaded successfully");
            }
        });
    }

    /**
     * Binds the quote views and buttons to this activity's onClick, then fills them through
     * getAllData and schedules the reminder. The views must be bound first because getAllData
     * writes to them.
     */
    private void setUpObjects() {


        coloredBackground = findViewById(R.id.coloredBackground);

        final ImageButton previous = findViewById(R.id.previous);
        fav = findViewById(R.id.favourite);
        ImageButton next = findViewById(R.id.forward);
        quoteText = findViewById(R.id.quote);
        authorText = findViewById(R.id.author);

        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        fav.setOnClickListener(this);


        getAllData();

        setUpNotificationSchedule();
    }

    /**
     * isscheduled defaults to true, so on first launch a repeating alarm is set at 16:06 before
     * Setting was ever opened. If that time has passed today, the first trigger is tomorrow.
     */
    private void setUpNotificationSchedule() {

        // Runs on every onCreate while isscheduled is true, so the alarm is registered again on
        // each launch.
        if (prefs.getBoolean("isscheduled",true)) {

            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            // Request code 0 with an AlarmReceiver intent matches the PendingIntent Setting
            // builds. So setRepeating here replaces the alarm Setting scheduled, and Setting's
            // cancel removes this one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("SETHOUR", 16));
            calendar.set(Calendar.MINUTE, prefs.getInt("SETMINUTES", 6));
            calendar.set(Calendar.SECOND, 0);
            // For example, at 17:00 with the default 16:06, today's 16:06 has passed, so the first
            // trigger becomes 16:06 tomorrow.
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // every 12 hr
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the shown texts and position for a recreated activity. onRestoreInstanceState then
        // overrides the LASTPOSITION value that getAllData had loaded.
        outState.putString("savedQuote",quoteText.getText().toString());
        outState.putString("savedAuthor",authorText.getText().toString());
        outState.putInt("position",position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
         position = savedInstanceState.getInt("position");
        quoteText.setText(savedInstanceState.getString("savedQuote"));
        authorText.setText(savedInstanceState.getString("savedAuthor"));
    }

    /**
     * Applies the appearance preferences and the saved position to the views. It runs both at
     * startup and after returning from Setting, so every value is read from prefs again each time.
     */
    private void getAllData() {


        int x = Color.parseColor("#f87564");
        Log.d("abc", x + "");
        int bgcolor = prefs.getInt("BGCOLOR", Color.parseColor("#ffffff"));
        int txtColor = prefs.getInt("TXTCOLOR", Color.parseColor("#e55454"));
        // Rebuilding the color with Color.rgb drops the stored alpha, so the views are always
        // opaque: a stored 0x80FF0000 is drawn as 0xFFFF0000.
        coloredBackground.setBackgroundColor(Color.rgb(Color.red(bgcolor), Color.green(bgcolor), Color.blue(bgcolor)));
        quoteText.setTextColor(Color.rgb(Color.red(txtColor), Color.green(txtColor), Color.blue(txtColor)));
        authorText.setTextColor(Color.rgb(Color.red(txtColor), Color.green(txtColor), Color.blue(txtColor)));
        // setTextSize with a plain number uses sp units. The defaults of 30 for the quote and 20
        // for the author match Setting's.
        quoteText.setTextSize(prefs.getInt("QUOTETEXTSIZE", 30));
        authorText.setTextSize(prefs.getInt("AUTHORTEXTSIZE", 20));


        // The stored font number indexes AppConstants.spinnerArraylist, the same list Setting's
        // spinners show. Index 9, the default, names the asset file fonts/<item 9>.ttf.
        Typeface authorFont = Typeface.createFromAsset(getAssets(), "fonts/" + AppConstants.spinnerArraylist.get(prefs.getInt("AUTHORFONTNUMBER", 9)) + ".ttf");
        Typeface quoteFont = Typeface.createFromAsset(getAssets(), "fonts/" + AppConstants.spinnerArraylist.get(prefs.getInt("QUOTEFONTNUMBER", 9)) + ".ttf");

        quoteText.setTypeface(quoteFont);
        authorText.setTypeface(authorFont);

        // The default of 1 applies only while onPause has never stored a position.
        position = prefs.getInt("LASTPOSITION",1);

        // An out-of-range saved index leaves the texts as they are instead of reading past the end
        // of the list.
        if (position >= 0 && position < DatabaseHandler.quotesModelArrayList.size()) {
            // index not exist
            if (position>=3279) {
                position = 280;
            }
            quoteText.setText(DatabaseHandler.quotesModelArrayList.get(position).getQuotesText());
            authorText.setText(DatabaseHandler.quotesModelArrayList.get(position).getQuotesAuthor());
        }

        // favQuoteList holds quote indexes, so the heart is filled when the current index is a
        // favourite.
        if (DatabaseHandler.favQuoteList.contains(position)) {
            fav.setImageResource(R.drawable.ic_favorite);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Order matters here. An open drawer is closed first. Otherwise a loaded back-press ad is
        // shown and its onAdClosed finishes the activity, and with no loaded ad the default back
        // handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else if (interstitialAd!=null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        String V3FormsLink = "https://play.google.com/store/apps/details?id=com.example.v3forms";
        String AtoZLink = "https://play.google.com/store/apps/details?id=com.example.atozliveanimalskids";
        String VideotoAudio = "https://play.google.com/store/apps/details?id=com.example.videotomp3converter&hl=en";

        int id = item.getItemId();

        if (id == R.id.nav_settingOfApp) {

            Intent intent = new Intent(this, Setting.class);
            // Request code 3353 is what onActivityResult tests before reapplying Setting's
            // changes.
            startActivityForResult(intent, 3353);
        } else if (id == R.id.nav_favorite) {

            Intent intent = new Intent(this, Fav_Quotes.class);
            startActivity(intent);
        } else if(id == R.id.verbForms) {

            // Each of the three external items opens its address with ACTION_VIEW, leaving the
            // choice of app to the system.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(V3FormsLink));
            startActivity(i);

        }
        else if(id == R.id.atozanimalname) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AtoZLink));
            startActivity(i);

        }
        else if(id == R.id.videotomp3) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(VideotoAudio));
            startActivity(i);

        }

        // Every selection, including an unmatched id, closes the drawer and reports the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // With an empty list no button does anything, since each branch would index into the list.
        if (DatabaseHandler.quotesModelArrayList.size()>0) {

            if (id == R.id.previous) {
                position--;
                // Clamps at the start: from 0, position becomes -1 and is reset to 0, so the first
                // quote is shown again.
                if (position<=0) {
                    position = 0;
                }
                Log.d("xlog", "position " + position);
                quoteText.setText(DatabaseHandler.quotesModelArrayList.get(position).getQuotesText());
                authorText.setText(DatabaseHandler.quotesModelArrayList.get(position).getQuotesAuthor());

                buttonBackground(position);
            } else if (id == R.id.forward) {
                position++;

                // Clamps at the end: with 10 quotes and position 9, position becomes 10 and is set
                // back to 9.
                if (DatabaseHandler.quotesModelArrayList.size()-1 <=position) {
                    position =DatabaseHandler.quotesModelArrayList.size()-1;
                }

                Log.d("xlog", "position1 " + position);

                quoteText.setText(DatabaseHandler.quotesModelArrayList.get(position).getQuotesText());
                authorText.setText(DatabaseHandler.quotesModelArrayList.get(position).getQuotesAuthor());

                buttonBackground(position);
            } else if (id == R.id.favourite) {

                // Toggles the favourite. An index already in favQuoteList is removed through the
                // handler and shown outlined; otherwise it is inserted and shown filled.
                if (DatabaseHandler.favQuoteList.contains(position)) {
                    fav.setImageResource(R.drawable.ic_favorite_border);
                    handler.removeFromFavourite(position);
                } else {
                    fav.setImageResource(R.drawable.ic_favorite);

                    if (!DatabaseHandler.favQuoteList.contains(position)) {
                        handler.insertFavQuotes(position);
                    }
                }
            }

        }
    }

    /**
     * Sets the heart to filled or outlined by whether favQuoteList contains the given index, so it
     * matches the quote just shown.
     */
    private void buttonBackground(int position) {

        if (DatabaseHandler.favQuoteList.contains(position)) {
            fav.setImageResource(R.drawable.ic_favorite);
        } else {
            fav.setImageResource(R.drawable.ic_favorite_border);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so getAllData reruns whatever result code Setting
        // returns, including when the user leaves with back.
        if (requestCode==3353) {
            // came back setting
            Log.d("result","got the result back " + prefs.getInt("TXTCOLOR",-202033));
            // colors,size and font
            getAllData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = prefs.edit();
        // Storing the position on every pause means the next launch reopens at this quote through
        // getAllData.
        editor.putInt("LASTPOSITION",position);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The 30-second ad is for this screen only.
        adHandler.removeCallbacksAndMessages(null);
        System.gc();
    }
}
