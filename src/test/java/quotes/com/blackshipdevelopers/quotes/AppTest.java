/*
 * Drives the app the way a user would under Robolectric. Most tests start at the splash through
 * launch(), which waits with Start.followSplash until MainActivity is opened. They then click
 * views and check the screens, the SQLite tables read through DatabaseHandler, the default
 * SharedPreferences and the shadowed alarm, notification, toast and log services. The helpers
 * share the context and prefs fields and read DatabaseHandler's static lists, which a launch
 * fills.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The Robolectric application; prefs is its default preferences file, where keys such as
     * BGCOLOR and SETHOUR are read back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    // The jobs, one test each.

    @Test
    public void launchFillsTheQuotesTableFromTheAssetAndOpensMain() throws Exception {
        // Leaving the splash before its delay ends opens nothing later.
        ActivityController<InitialActivity> left = Robolectric.buildActivity(InitialActivity.class).setup();
        // Back press and full teardown before the splash delay ends: followSplash then runs all
        // 300 steps of 100 ms, 30 s of looper time, finds no started activity and gives null.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertNull(Start.followSplash(left.get()));
        // Row count and id order are compared with the asset's array, so the launch must insert
        // each quote once, in asset order.
        launch();
        JSONArray quotes = new JSONArray(new String(context.getAssets().open("quotes.json").readAllBytes(), StandardCharsets.UTF_8));
        try (Cursor rows = query("select AUTHOR, STATEMENT from QUOTES order by id")) {
            assertEquals(quotes.length(), rows.getCount());
            for (int i = 0; rows.moveToNext(); i++) {
                assertEquals(quotes.getJSONObject(i).getString("quoteAuthor"), rows.getString(0));
                assertEquals(quotes.getJSONObject(i).getString("quoteText"), rows.getString(1));
            }
        }
    }

    @Test
    public void browseStopsAtBothEndsAndResumesWhereItPaused() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        int last = DatabaseHandler.quotesModelArrayList.size() - 1;
        // The first screen shows index 1 of the loaded list, not 0; the first back click reaches 0
        // and the second stays there.
        assertShows(main, 1);
        click(main, R.id.previous);
        click(main, R.id.previous);
        assertShows(main, 0);
        // From 0, last clicks reach the end; the loop makes one more, which must leave the last
        // quote shown.
        for (int i = 0; i <= last; i++) {
            click(main, R.id.forward);
        }
        assertShows(main, last);
        // Recreation keeps the position, and so does a whole new launch after pause, so the
        // position is saved when the screen pauses.
        controller.recreate();
        assertShows(controller.get(), last);
        controller.pause();
        assertShows(launch().get(), last);
    }

    @Test
    public void heartAddsAndRemovesTheShownQuoteAsFavourite() throws Exception {
        MainActivity main = launch().get();
        ImageButton heart = main.findViewById(R.id.favourite);
        // The saved fav_id equals the shown list index: index 1 saves 1. The icon resource tells
        // the saved and unsaved states apart.
        heart.performClick();
        assertEquals(List.of(1), favouriteIds());
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(List.of(), favouriteIds());
        assertEquals(R.drawable.ic_favorite_border, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouritesScreenSharesAndDeletesCards() throws Exception {
        MainActivity main = launch().get();
        // Saves indexes 1 and 2, so the screen opened from the drawer lists two cards in save
        // order.
        click(main, R.id.favourite);
        click(main, R.id.forward);
        click(main, R.id.favourite);
        Fav_Quotes screen = Robolectric.buildActivity(Fav_Quotes.class, openFromDrawer(main, R.id.nav_favorite)).setup().get();
        RecyclerView cards = screen.findViewById(R.id.recyclerView);
        assertEquals(2, cards.getChildCount());
        assertCard(cards.getChildAt(0), 1);
        assertCard(cards.getChildAt(1), 2);

        // Share starts a chooser wrapping a plain-text send: for text X by author Y it carries `"
        // X "`, two newlines, then Y.
        cards.getChildAt(0).findViewById(R.id.card_share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        QuotesModel first = DatabaseHandler.quotesModelArrayList.get(1);
        assertEquals("\" " + first.getQuotesText() + " \"\n\n" + first.getQuotesAuthor(), send.getStringExtra(Intent.EXTRA_TEXT));

        // Deleting the first card removes its row and its card; idle lets the posted list updates
        // run before the count is read.
        cards.getChildAt(0).findViewById(R.id.card_delete_button).performClick();
        idle();
        assertEquals(List.of(2), favouriteIds());
        assertEquals(1, cards.getChildCount());
        assertCard(cards.getChildAt(0), 2);

        // One delete removes a quote that was saved twice.
        new DatabaseHandler(context).insertFavQuotes(2);
        cards.getAdapter().notifyDataSetChanged();
        idle();
        cards.getChildAt(0).findViewById(R.id.card_delete_button).performClick();
        idle();
        assertEquals(List.of(), favouriteIds());
        assertEquals(0, cards.getChildCount());
    }

    @Test
    public void appearanceChosenInSettingIsSavedAndAppliedOnReturn() throws Exception {
        MainActivity main = launch().get();
        TextView quote = main.findViewById(R.id.quote);
        // Sizes are compared in sp, pixels divided by scaledDensity: at a scale of 2 an 80 px
        // quote matches progress 40.
        float scale = main.getResources().getDisplayMetrics().scaledDensity;
        Intent open = openFromDrawer(main, R.id.nav_settingOfApp);
        Setting setting = Robolectric.buildActivity(Setting.class, open).setup().get();
        SeekBar quoteSize = setting.findViewById(R.id.seekbar_quote_textSize);
        // A first opening shows what the main screen shows.
        assertEquals(background(main), swatch(setting, R.id.btn_setting_bgcolor));
        assertEquals(quote.getCurrentTextColor(), swatch(setting, R.id.btn_setting_txtcolor));
        assertEquals(quote.getTextSize() / scale, quoteSize.getProgress(), 0f);
        assertEquals(((TextView) main.findViewById(R.id.author)).getTextSize() / scale,
                ((SeekBar) setting.findViewById(R.id.seekbar_author_textSize)).getProgress(), 0f);

        setting.findViewById(R.id.btn_setting_bgcolor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // ColorPicker's content is one vertical LinearLayout: child 0 the swatch, 1 to 3 the red,
        // green and blue bars, 4 the Select button, so this sets red 10, green 20, blue 30.
        ViewGroup bars = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 1; i <= 3; i++) {
            ((SeekBar) bars.getChildAt(i)).setProgress(10 * i);
        }
        // ColorPicker's Select never dismisses the dialog itself, so the closed picker shows that
        // the app's callback closes it.
        bars.getChildAt(4).performClick();
        assertFalse(picker.isShowing());
        ((Spinner) setting.findViewById(R.id.font_quote_spinner)).setSelection(2);
        // The spinner reports its selection through a posted call, so the looper must run before
        // the saved font number is read.
        idle();
        quoteSize.setProgress(40);
        // setProgress from code starts no touch, so the test calls the end-of-drag hook itself;
        // that call is where the size gets saved.
        setting.onStopTrackingTouch(quoteSize);
        // Color.rgb(10, 20, 30) is the opaque 0xff0a141e.
        assertEquals(Color.rgb(10, 20, 30), prefs.getInt("BGCOLOR", 0));
        assertEquals(2, prefs.getInt("QUOTEFONTNUMBER", -1));
        assertEquals(40, prefs.getInt("QUOTETEXTSIZE", -1));

        setting.onBackPressed();
        // Main reapplies the saved look when a result comes back, even RESULT_CANCELED; font
        // number 2 maps to fonts/font3.ttf.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(Color.rgb(10, 20, 30), background(main));
        assertEquals(Typeface.createFromAsset(main.getAssets(), "fonts/font3.ttf"), quote.getTypeface());
        assertEquals(40f, quote.getTextSize() / scale, 0f);
    }

    @Test
    public void scheduleBoxSetsAndCancelsTheRepeatingAlarm() throws Exception {
        MainActivity main = launch().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // A first launch already holds one alarm: every half day, first at 16:06.
        assertAlarm(alarms, AlarmManager.INTERVAL_HALF_DAY, 16, 6);

        Setting setting = Robolectric.buildActivity(Setting.class, openFromDrawer(main, R.id.nav_settingOfApp)).setup().get();
        CheckBox box = setting.findViewById(R.id.timeCheckBox);
        // Ticking opens a time picker; confirming 7:15 saves hour and minute, toasts, and leaves
        // one alarm repeating every half hour from 7:15.
        box.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(7, prefs.getInt("SETHOUR", -1));
        assertEquals(15, prefs.getInt("SETMINUTES", -1));
        assertEquals("Scheduled", ShadowToast.getTextOfLatestToast());
        assertAlarm(alarms, AlarmManager.INTERVAL_HALF_HOUR, 7, 15);

        // Unticking clears every alarm and sets the isscheduled flag to false.
        box.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("isscheduled", true));
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());

        // A launch after the set time of day first fires at that time tomorrow.
        prefs.edit().putBoolean("isscheduled", true).putInt("SETHOUR", 0).putInt("SETMINUTES", 0).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > Calendar.getInstance().getTimeInMillis());
        assertAlarm(alarms, AlarmManager.INTERVAL_HALF_DAY, 0, 0);
    }

    @Test
    public void alarmPostsAQuoteNotificationThatOpensMain() throws Exception {
        launch();
        // With ids up to 1599 filled, any id the receiver picks has a row, so the text is a real
        // statement whose row's author must be in the title.
        fillQuotesUpTo1599("Author");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Firing the scheduled PendingIntent runs the receiver; idle lets anything it posts
        // finish.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        idle();
        Notification notification = latestNotification();
        try (Cursor row = query("select AUTHOR from QUOTES where STATEMENT = ?",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
            assertTrue(row.moveToNext());
            assertEquals("Quote By '" + row.getString(0) + "'", notification.extras.getString(Notification.EXTRA_TITLE));
        }
        // Tapping the notification starts MainActivity through the application, so the
        // application's shadow records it.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void drawerStoreItemsOpenTheirAddressesAndBackClosesTheDrawer() throws Exception {
        MainActivity main = launch().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        int[] items = {R.id.verbForms, R.id.atozanimalname, R.id.videotomp3};
        // Each item's store address carries the package in its id query parameter.
        String[] apps = {"com.example.v3forms", "com.example.atozliveanimalskids", "com.example.videotomp3converter"};
        for (int i = 0; i < items.length; i++) {
            // Opened without animation so it counts as open at once; closing still slides, hence
            // settle.
            drawer.openDrawer(GravityCompat.START, false);
            Intent view = openFromDrawer(main, items[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(apps[i], view.getData().getQueryParameter("id"));
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open only closes the drawer; main keeps running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backShowsThePreloadedAdAndItsCloseFinishesMain() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Back shows the ad loaded earlier instead of finishing; the ad's close is posted to the
        // looper, and main finishes only once idle runs it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle();
        assertTrue(main.isFinishing());

        // The 30-second ad loads only while the screen exists: just the back-press ad loaded.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, ShadowLog.getLogsForTag("interstitial").size());
    }

    // The rules the jobs rest on.

    @Test
    public void secondLaunchInOneProcessKeepsOneCopyOfEachQuoteAndFavourite() throws Exception {
        MainActivity main = launch().get();
        int quotes = DatabaseHandler.quotesModelArrayList.size();
        click(main, R.id.favourite);
        // A second launch reruns the splash loading: the list keeps its size, the favourites list
        // holds 1 once, and the new screen shows the filled heart for index 1.
        main = launch().get();
        assertEquals(quotes, DatabaseHandler.quotesModelArrayList.size());
        assertEquals(List.of(1), DatabaseHandler.favQuoteList);
        ImageButton heart = main.findViewById(R.id.favourite);
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alarmShowsPlaceholdersForAMissingRowAndAnonymousForAShortAuthor() {
        // Before any launch the table is empty, so the receiver posts the placeholder title author
        // and text quote.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        assertEquals("Quote By 'author'", latestNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("quote", latestNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With every row's author the two letters Al, the title shows Anonymous.
        fillQuotesUpTo1599("Al");
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        assertEquals("Quote By 'Anonymous'", latestNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void mainScreenDropsTheAlphaOfSavedColours() throws Exception {
        // Alphas 0x80 and 0x40 must become 0xff while red, green and blue stay.
        prefs.edit().putInt("BGCOLOR", 0x80f87564).putInt("TXTCOLOR", 0x40123456).commit();
        MainActivity main = launch().get();
        assertEquals(0xfff87564, background(main));
        assertEquals(0xff123456, ((TextView) main.findViewById(R.id.quote)).getCurrentTextColor());
    }

    /** Starts the app at its splash, as the launcher does, and builds the MainActivity it opens. */
    private static ActivityController<MainActivity> launch() throws InterruptedException {
        // Each call reruns the splash and its loading; the started intent must name MainActivity,
        // which is then built with that same intent.
        Intent next = Start.followSplash(Robolectric.buildActivity(InitialActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    private static Intent openFromDrawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void idle() {
        // Moves main-thread time on 1 s, running each task due by then; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The drawer slides on each drawn frame; nothing draws here, so this draws the last one. */
    private static void settle(DrawerLayout drawer) {
        idle();
        drawer.computeScroll();
        idle();
    }

    private static void assertShows(Activity main, int index) {
        // Looks the views up from the window's decor view.
        assertQuote(main.getWindow().getDecorView(), R.id.quote, R.id.author, index);
    }

    private static void assertCard(View card, int index) {
        assertQuote(card, R.id.card_quote_text, R.id.card_author_text, index);
    }

    private static void assertQuote(View root, int quoteView, int authorView, int index) {
        // Expected text comes from the in-memory list at that index, not from the table.
        QuotesModel quote = DatabaseHandler.quotesModelArrayList.get(index);
        assertEquals(quote.getQuotesText(), ((TextView) root.findViewById(quoteView)).getText().toString());
        assertEquals(quote.getQuotesAuthor(), ((TextView) root.findViewById(authorView)).getText().toString());
    }

    private static void assertAlarm(ShadowAlarmManager alarms, long interval, int hour, int minute) {
        // Exactly one alarm may be set; hour and minute are read in the default time zone.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(interval, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    private static int background(Activity main) {
        return ((ColorDrawable) main.findViewById(R.id.coloredBackground).getBackground()).getColor();
    }

    private static int swatch(Activity setting, int id) {
        return ((ColorDrawable) setting.findViewById(id).getBackground()).getColor();
    }

    private Cursor query(String sql, String... args) {
        // A new handler per query; callers close the cursor with try-with-resources.
        return new DatabaseHandler(context).getReadableDatabase().rawQuery(sql, args);
    }

    private List<Integer> favouriteIds() {
        List<Integer> ids = new ArrayList<>();
        // Row id order is save order, so ids come back as saved.
        try (Cursor rows = query("select fav_id from FAV_QUOTES order by id")) {
            while (rows.moveToNext()) {
                ids.add(rows.getInt(0));
            }
        }
        return ids;
    }

    /** AlarmReceiver picks an id from 1 to 1599: this numbers quotes up to that id. */
    private void fillQuotesUpTo1599(String author) {
        SQLiteDatabase database = new DatabaseHandler(context).getWritableDatabase();
        // One transaction: all rows or none, and one commit instead of one per row.
        database.beginTransaction();
        try (Cursor count = database.rawQuery("select count(*) from QUOTES", null)) {
            count.moveToNext();
            // Assumes ids run 1 to count with no gaps, so the next insert takes count + 1: with
            // 100 rows this adds Quote 101 to Quote 1599, and with 1599 or more it adds none.
            for (int id = count.getInt(0) + 1; id <= 1599; id++) {
                database.execSQL("insert into QUOTES (AUTHOR, STATEMENT) values (?, ?)", new Object[]{author, "Quote " + id});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private Notification latestNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // PugNotification posts every notification under id 1, so a new one replaces the old and
        // index 0 holds the newest.
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
