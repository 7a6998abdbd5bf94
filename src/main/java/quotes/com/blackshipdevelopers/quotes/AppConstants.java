/*
 * Holds the key strings for schedule, colour and font settings, grouped by the comments below, and
 * a fixed list of ten font labels.
 */
package quotes.com.blackshipdevelopers.quotes;

import java.util.ArrayList;

class AppConstants {
    //key for scheduling data
    static final String IS_SCHEDULED = "isscheduled";
    static final String SET_HOUR = "SETHOUR";
    static final String SET_MINUTES = "SETMINUTES";
    //key for color selection data
    static final String LAST_POSITION = "LASTPOSITION";
    static final String BG_COLOR = "BGCOLOR";
    static final String TXT_COLOR = "TXTCOLOR";
    //key for font selection
    static final String QUOTE_FONT_SELECTION = "QUOTEFONTSELECTION";
    static final String AUTHOR_FONT_SELECTION = "AUTHORFONTSELECTION";
    static final String QUOTE_FONT_NUMBER = "QUOTEFONTNUMBER";
    static final String AUTHOR_FONT_NUMBER = "AUTHORFONTNUMBER";
    static final String QUOTE_TEXT_SIZE = "QUOTETEXTSIZE";
    static final String AUTHOR_TEXT_SIZE = "AUTHORTEXTSIZE";
    //spinner array list
    static final ArrayList<String> spinnerArraylist = new ArrayList<String>() {{
        // The list has ten labels, font1 at index 0 through font10 at index 9, so position n pairs
        // with the label font followed by n+1.
        add("font1");
        add("font2");
        add("font3");
        add("font4");
        add("font5");
        add("font6");
        add("font7");
        add("font8");
        add("font9");
        add("font10");
    }};
}
