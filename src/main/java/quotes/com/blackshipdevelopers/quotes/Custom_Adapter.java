/*
 * Shows favourite quotes as cards. Each entry of the list passed in is used as an index into
 * DatabaseHandler.quotesModelArrayList to get that card's author and text. A card's delete button
 * removes that favourite through DatabaseHandler, after which the adapter reads the shared
 * favourites list. Its share button sends the card's text to a chooser.
 */
package quotes.com.blackshipdevelopers.quotes;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Custom_Adapter extends RecyclerView.Adapter<Custom_Adapter.Custom_View_Holder> {
    /**
     * Not final because deleteCard swaps it for DatabaseHandler.favQuoteList; from then on the
     * adapter reads that shared list directly.
     */
    private ArrayList<Integer> fav_quotes;
    private final Context context;
    private final DatabaseHandler handler;

    public Custom_Adapter(ArrayList<Integer> fav_quotes, Context context) {
        this.fav_quotes = fav_quotes;
        this.context = context;
        handler = new DatabaseHandler(context);
    }

    @Override
    public Custom_View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_layout, null);
        return new Custom_View_Holder(view, context);
    }

    @Override
    public void onBindViewHolder(final Custom_View_Holder holder, int position) {
        // Each favourite value is used as a list index, so it must be below the size of
        // quotesModelArrayList or get throws.
        holder.authorTextView.setText(DatabaseHandler.quotesModelArrayList.get(fav_quotes.get(position)).getQuotesAuthor());
        holder.quoteTextView.setText(DatabaseHandler.quotesModelArrayList.get(fav_quotes.get(position)).getQuotesText());

        Log.d("xt1", "position 1" + position + " adapterposition " + holder.getAdapterPosition());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getAdapterPosition can be -1 when the item is already gone, so get would
                    // throw; the catch logs it and leaves the list as it was.
                    deleteCard(holder);
                } catch (Exception e) {
                    Log.e("xt1", " " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    private void deleteCard(Custom_View_Holder holder) {
        // The position is read at click time instead of using the bound position, since earlier
        // deletions shift the items below.
        handler.removeFromFavourite(fav_quotes.get(holder.getAdapterPosition()));
        fav_quotes = DatabaseHandler.favQuoteList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fav_quotes.size();
    }

    static class Custom_View_Holder extends RecyclerView.ViewHolder {

        final Context context;
        final TextView quoteTextView;
        final TextView authorTextView;
        final ImageButton shareButton;
        final ImageButton deleteButton;

        public Custom_View_Holder(View itemView, final Context context) {
            super(itemView);
            this.context = context;
            //defining views
            quoteTextView = itemView.findViewById(R.id.card_quote_text);
            authorTextView = itemView.findViewById(R.id.card_author_text);
            shareButton = itemView.findViewById(R.id.card_share_button);
            deleteButton = itemView.findViewById(R.id.card_delete_button);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For quote Be and author X, the shared text is a quote mark, a space, Be, a
                    // space, a quote mark, a blank line, then X.
                    String toSend = "\" " + quoteTextView.getText().toString() + " \"\n\n" +
                            authorTextView.getText().toString();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, toSend);
                    context.startActivity(Intent.createChooser(shareIntent, "share with..."));
                }
            });
        }
    }
}
