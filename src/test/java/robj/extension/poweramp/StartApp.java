/*
 * Runs the app once the way Android starts it and prints what a user would see. It first opens
 * Settings through the package's launch intent and prints the checkbox state and label. Then it
 * pauses the screen, starts the service that the pause requested, and prints notification 0 or
 * "none".
 */
package robj.extension.poweramp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: Android launches Settings; run with mvn -B test -Dtest=StartApp. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Using the launch intent checks that the manifest's launcher entry resolves to Settings.
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        CheckBox box = screen.get().findViewById(R.id.cbPersistent);
        System.out.println("Settings: [" + (box.isChecked() ? "x" : " ") + "] " + box.getText());

        screen.pause();
        // The service comes from the intent the pause queued, and it is started with flags 0 and
        // start id 1.
        Robolectric.buildService(mService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Reports the title, the button count and whether FLAG_ONGOING_EVENT is set, which shows
        // whether the notification can be swiped away.
        System.out.println(shown == null ? "Notification: none" : "Notification 0: \""
                + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\", "
                + shown.actions.length + " buttons, ongoing " + ((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0));
    }
}
