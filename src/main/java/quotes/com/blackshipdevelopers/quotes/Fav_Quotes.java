/*
 * Shows the saved favourites as a vertical list of cards. Custom_Adapter reads
 * DatabaseHandler.favQuoteList, the same static list the main screen's heart button and the
 * database fill, so the cards follow what that list holds.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Favourites screen: one card per saved favourite, through Custom_Adapter.
 */
public class Fav_Quotes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_quotes);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Custom_Adapter(DatabaseHandler.favQuoteList, this));
    }
}
