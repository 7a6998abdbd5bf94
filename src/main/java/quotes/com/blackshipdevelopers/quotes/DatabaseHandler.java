/*
 * Opens the QUOTES_DB SQLite database with a QUOTES table of author and statement rows and a
 * FAV_QUOTES table of saved quote indexes, and mirrors both into two static lists that other
 * screens read. logAllData clears and reloads those lists; when the QUOTES table is empty it seeds
 * the rows from the quotes.json asset through fillDatabase instead. insertFavQuotes and
 * removeFromFavourite write FAV_QUOTES and update favQuoteList only when the database change
 * succeeded. Raising version drops both tables and recreates them, so saved favourites are lost
 * with it.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DB_Name = "QUOTES_DB";
    private static final int version = 3;
    private static final String TableName = "QUOTES";
    private static final String id = "id";
    private static final String COLUMN_QUOTETEXT = "STATEMENT";
    private static final String COLUMN_QUOTEAUTHOR = "AUTHOR";
    private final Context context;
    private static final String TABLENAME_SAVED = "FAV_QUOTES";
    private static final String COLUMN_FAV_QUOTE_ID = "fav_id";
    /**
     * Holds fav_id values in the order they were read or added; the same value may appear more
     * than once, since insertFavQuotes does not check for it.
     */
    static final ArrayList<Integer> favQuoteList = new ArrayList<>();
    /**
     * One model per quote row, in query order. logAllData clears it, and the favourites list, before
     * it loads them again.
     */
    static final ArrayList<QuotesModel> quotesModelArrayList = new ArrayList<>();
    /**
     * One Toast per handler; its text is replaced before each show.
     */
    private final Toast toast;


    public DatabaseHandler(Context context) {
        super(context, DB_Name, null, version);
        this.context = context;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //query to create table
        String query = "create table " + TableName +
                "(" + id + " integer primary key autoincrement not null, " +
                COLUMN_QUOTEAUTHOR + " text not null ," +
                COLUMN_QUOTETEXT + " text not null" + ")";
        sqLiteDatabase.execSQL(query);
        // fav_id holds a plain integer with no link to QUOTES, so deleting or reseeding quotes
        // leaves it unchanged.
        query = "create table " + TABLENAME_SAVED +
                "(" + id + " integer primary key autoincrement not null, " +
                COLUMN_FAV_QUOTE_ID + " integer not null" + ")";
        sqLiteDatabase.execSQL(query);
    }

    private void getAllFavouriteQuotes() {
        SQLiteDatabase database = this.getReadableDatabase();
        // The distinct query covers every column including the unique id, so repeated fav_id
        // values each come back; column 1 is fav_id.
        Cursor cursor = database.query(true, TABLENAME_SAVED, null, null, null, null, null, null, null);
        if (cursor != null) {
            // Adds without clearing, so callers must clear favQuoteList first, as logAllData does,
            // or entries double.
            while (cursor.moveToNext()) {
                favQuoteList.add(cursor.getInt(1));
                Log.d("checking ", "data is " + cursor.getInt(1));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    void insertFavQuotes(int quote_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_FAV_QUOTE_ID, quote_id);
        long rowId = database.insert(TABLENAME_SAVED, null, contentValues);
        // insert returns -1 on failure and autoincrement ids start at 1, so a positive id means
        // the row was stored.
        if (rowId > 0) {
            favQuoteList.add(quote_id);
            toast.setText("Add To Favorite");
            toast.show();
        }
    }

    void removeFromFavourite(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // With an int id the clause reads like fav_id=42 and matches every row holding that value.
        int deletedRows = database.delete(TABLENAME_SAVED, COLUMN_FAV_QUOTE_ID + "=" + id, null);
        Log.d("xt1", "deleted ?" + deletedRows);
        if (deletedRows > 0) {
            // Every occurrence is removed from the list, as every row was deleted.
            favQuoteList.removeAll(Collections.singleton(id));
            toast.setText("Removed Successfully");
            toast.show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SAVED);
        db.execSQL("DROP TABLE IF EXISTS " + TableName);
        onCreate(db);
    }

    boolean logAllData() {
        quotesModelArrayList.clear();
        favQuoteList.clear();
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return fillDatabase();
            }
        };
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(true, TableName, null, null, null, null, null, null, null);
        // An empty table, as after onCreate on first launch or after an upgrade, means the seed
        // result is returned directly. This skips the favourites load, which has nothing to read
        // from freshly created tables.
        if (cursor.getCount() <= 0) {
            cursor.close();
            try {
                return callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //getting all data from table
        cursor.close();
        // Rows are added in query order, so a model's list index is its row's position in QUOTES.
        Cursor mCursor = database.query(true, TableName, null, null, null, null, null, null, null);
        while (mCursor.moveToNext()) {
            Log.d("data ", "total " + mCursor.getCount() + " id " + mCursor.getString(0) + " authorText " + mCursor.getString(1) + " quote " + mCursor.getString(2));
            quotesModelArrayList.add(new QuotesModel(mCursor.getString(1), mCursor.getString(2)));
        }
        Log.d("data", "" + quotesModelArrayList.size());
        mCursor.close();
        getAllFavouriteQuotes();
        return true;
    }

    private String getJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("quotes.json");
            // The whole asset is sized with available, read in one call, then decoded as UTF-8; on
            // an IOException the method returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    private boolean fillDatabase() {
        SQLiteDatabase database = this.getWritableDatabase();
        boolean value = true;
        try {
            JSONArray jsonArray = new JSONArray(getJson(context));
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = (JSONObject) jsonArray.get(i);
                String author = jsonObject.getString("quoteAuthor");
                String quote = jsonObject.getString("quoteText");
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_QUOTEAUTHOR, author);
                contentValues.put(COLUMN_QUOTETEXT, quote);
                // Each element's quoteAuthor and quoteText become one row. With no transaction,
                // rows inserted before a malformed element stay when the JSONException ends the
                // loop.
                database.insert(TableName, null, contentValues);
            }
            //getting all data from table
            Cursor cursor = database.query(true, TableName,
                    null, null, null, null, null, null, null);
            // After seeding, the rows are read back so quotesModelArrayList gets the same query
            // order as the normal load path.
            while (cursor.moveToNext()) {
                Log.d("data ", "total " + cursor.getCount() + " id " + cursor.getString(0) + " authorText " + cursor.getString(1) + " quote " + cursor.getString(2));
                quotesModelArrayList.add(new QuotesModel(cursor.getString(1), cursor.getString(2)));
            }
            Log.d("data", "" + quotesModelArrayList.size());
            cursor.close();
        } catch (JSONException e) {
            e.printStackTrace();
            value = false;
        }
        return value;
    }


}
