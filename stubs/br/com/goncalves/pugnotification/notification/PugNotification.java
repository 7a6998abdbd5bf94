/*
 * Fills a NotificationCompat.Builder through chained setters and posts it with NotificationManager
 * on simple().build(), always under id 1, so each post replaces the previous one.
 */
package br.com.goncalves.pugnotification.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

/**
 * A replacement for the PugNotification library, which no registry here serves: with(context)
 * .load() gives a builder that fills a NotificationCompat.Builder, and simple().build() posts it.
 */
public class PugNotification {
    private static final int NOTIFICATION_ID = 1;
    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load();
    }

    public class Load {
        private final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        public Load title(String title) {
            builder.setContentTitle(title);
            return this;
        }

        public Load message(String message) {
            builder.setContentText(message);
            return this;
        }

        public Load bigTextStyle(String text) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            return this;
        }

        public Load color(int colorResource) {
            builder.setColor(ContextCompat.getColor(context, colorResource));
            return this;
        }

        public Load smallIcon(int drawableResource) {
            builder.setSmallIcon(drawableResource);
            return this;
        }

        public Load largeIcon(int drawableResource) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawableResource));
            return this;
        }

        public Load flags(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Load click(PendingIntent pendingIntent) {
            builder.setContentIntent(pendingIntent).setAutoCancel(true);
            return this;
        }

        public Simple simple() {
            return new Simple(builder);
        }
    }

    public class Simple {
        private final NotificationCompat.Builder builder;

        private Simple(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        public void build() {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
