/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package quotes.com.blackshipdevelopers.quotes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quotes.com.blackshipdevelopers.quotes.permission.C2D_MESSAGE";
    }
}
