/*
 * Stand-in for the notification host's extension library, another program's that no registry
 * serves. It shows each extension as a system notification through Android's NotificationManager
 * and turns a tap on it into an INTENT broadcast to the app, as the host does.
 */
package robj.floating.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class Extension {

    public static final String INTENT = "robj.floating.notifications.EXTENSION_ACTION";
    public static final String ACTION = "action";
    public static final String ID = "id";

    /** Whether the host may show this app's extensions: its notifications are enabled. */
    public static boolean isEnabled(Context context, int id) {
        return manager(context).areNotificationsEnabled();
    }

    /** Posts or replaces extension id: the art, the title and three buttons, left to right. */
    public static void addOrUpdate(Bitmap art, String title, long id, int priority,
            Bitmap left, Bitmap middle, Bitmap right,
            boolean ongoing, boolean alert, boolean publicOnLockScreen, Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(Icon.createWithBitmap(art))
                .setLargeIcon(art)
                .setContentTitle(title)
                .setContentIntent(tap(context, id, 0))
                .setOngoing(ongoing)
                .setOnlyAlertOnce(!alert)
                .setPriority(priority)
                .setVisibility(publicOnLockScreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_PRIVATE)
                .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        Bitmap[] buttons = {left, middle, right};
        for (int i = 0; i < buttons.length; i++) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithBitmap(buttons[i]), null, tap(context, id, i + 1)).build());
        }
        manager(context).notify((int) id, builder.build());
    }

    public static void remove(long id, Context context) {
        manager(context).cancel((int) id);
    }

    /** Hides every extension shown, as the host's panel closes after a tap. */
    public static void hideAll(long id, Context context) {
        manager(context).cancelAll();
    }

    private static PendingIntent tap(Context context, long id, int action) {
        Intent intent = new Intent(INTENT).setPackage(context.getPackageName())
                .putExtra(ACTION, action).putExtra(ID, id);
        return PendingIntent.getBroadcast(context, action, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
