/*
 * Immutable pair of a quote's text and its author, created once and read by MainActivity through
 * the two getters.
 */
package quotes.com.blackshipdevelopers.quotes;

class QuotesModel {

    private final String quotesAuthor,quotesText;

    public QuotesModel(String quotesAuthor, String quotesText) {
        this.quotesAuthor = quotesAuthor;
        this.quotesText = quotesText;
    }

    public String getQuotesAuthor() {
        return quotesAuthor;
    }

    public String getQuotesText() {
        return quotesText;
    }

}
