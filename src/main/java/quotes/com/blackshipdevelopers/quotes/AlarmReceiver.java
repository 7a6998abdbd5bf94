/*
 * Runs when its broadcast arrives, picks a random quote id, reads that row from the QUOTES table
 * and posts a notification showing it, whose tap opens MainActivity. The placeholder text stays in
 * place when no row matches or the query throws.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.goncalves.pugnotification.notification.PugNotification;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DatabaseHandler handler = new DatabaseHandler(context);
        Random r = new Random();
        // nextInt(1599) yields 0 to 1598, so the id ranges from 1 to 1599; ids start at 1 because
        // the column is autoincrement.
        int random = r.nextInt(1599) + 1;
        SQLiteDatabase database = handler.getReadableDatabase();
        Cursor cursor;
        String quote = "quote";
        String author = "author";
        try {
            cursor = database.query(true, "QUOTES", null, "id=?", new String[]{String.valueOf(random)}, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // Column 1 is AUTHOR and column 2 is STATEMENT, following the table's create
                // order. An author of two characters or fewer is shown as Anonymous.
                author = cursor.getString(1);
                quote = cursor.getString(2);
                if (author.length() <= 2) {
                    author = "Anonymous";
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignore) {
        }
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent made here
        // rather than reusing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        PugNotification.with(context).load()
                .title("Quote By '" + author + "'")
                .message(quote)
                .bigTextStyle(quote)
                .color(R.color.background_color)
                .smallIcon(R.drawable.ic_stat_format_quote)
                .largeIcon(R.mipmap.ic_launcher)
                .flags(Notification.DEFAULT_ALL)
                .click(pendingIntent)
                .simple()
                .build();
    }
}
