/*
 * Shows a splash screen with a progress bar, waits 1.7 seconds, then loads all quote and favourite
 * data off the main thread through DatabaseHandler.logAllData. When the load ends, whatever its
 * result, it opens MainActivity and closes itself.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

public class InitialActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private DatabaseHandler handler;
    private final Handler delay = new Handler();
    private AsyncTask<Void, Void, Boolean> loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        handler = new DatabaseHandler(getBaseContext());
        progressBar = findViewById(R.id.progressBar);
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread when the delay ends; the task is kept in a field so
                // onDestroy can cancel it.
                loader = new BackgroundLoader().execute();
            }
        }, 1700);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash, by Back or a rotation, stops the pending load and its start of the
        // main screen.
        delay.removeCallbacksAndMessages(null);
        if (loader != null) {
            // Passing false lets a running load finish, but a cancelled AsyncTask skips
            // onPostExecute, so MainActivity is not opened.
            loader.cancel(false);
        }
    }

    private class BackgroundLoader extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Intent intent = new Intent(InitialActivity.this, MainActivity.class);
            // REORDER_TO_FRONT brings an existing MainActivity forward instead of creating
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return handler.logAllData();
        }
    }
}
