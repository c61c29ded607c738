// Stand-in for the support library's NotificationCompat: its Builder under the obfuscated names
// the app calls, building on the framework's Notification.Builder. a(int) small icon,
// a(CharSequence) title, a(String) channel id, b(CharSequence) text, c(CharSequence) info,
// a(Bitmap) large icon, a(PendingIntent) content intent, b(boolean) auto-cancel, b(int)
// defaults, b() build.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder a(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder c(CharSequence info) {
            builder.setContentInfo(info);
            return this;
        }

        public Builder a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
