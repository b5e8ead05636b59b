/*
 * Exercises the app under Robolectric from the user's side, covering the Settings screen, the
 * service it starts when left, and the player notification that service keeps. Each test goes
 * through the Settings screen first, because pausing that screen is what starts the service. After
 * that, the tests steer the service only with broadcasts named after PLAYER and then idle the main
 * looper. They check the posted notification through the shadow manager, comparing its title text,
 * its button bitmaps and the centre pixel of its art. They also check the service starts and
 * activity launches that a tap on the notification causes.
 */
package robj.extension.poweramp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import robj.floating.notifications.Extension;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the pixel reads and the sameAs
 * comparisons below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerNotificationTest {

    /**
     * Prefix of every broadcast the tests send, and the package that button commands and the body
     * tap are expected to target.
     */
    private static final String PLAYER = "com.lanvobex.audioplayer";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the one notification manager, so notification 0 and size() show what the service
     * has posted or cancelled.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    // The Settings screen

    @Test
    public void tapSavesSettingAndLeavingStartsServiceThatKeepsNotification() {
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        CheckBox box = screen.get().findViewById(R.id.cbPersistent);
        box.performClick();
        // The setting lives in the preference file named after the package plus "_Prefs", under
        // the key Settings.persistent, and one click stores true.
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_Prefs", 0).getBoolean(Settings.persistent, false));

        leave(screen);
        Notification shown = notifications.getNotification(0);
        // With no art received, the large icon falls back to the logo, whose centre pixel is this
        // purple.
        assertEquals(Color.rgb(0x6A, 0x1B, 0x9A), center(shown.getLargeIcon()));
        // Before any status arrives, the middle button shows play.
        assertTrue(shows(shown.actions[1].getIcon(), R.drawable.play));
    }

    @Test
    public void screenShowsSavedSettingAndOffShowsNothing() {
        // The preference is written before the screen is built, so the checkbox must read it back
        // as checked.
        keepOn();
        ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
        CheckBox box = screen.get().findViewById(R.id.cbPersistent);
        assertTrue(box.isChecked());
        // This click turns the setting off, so the service it starts has nothing to keep showing.
        box.performClick();

        leave(screen);
        assertEquals(0, notifications.size());
    }

    // The notification follows the player

    @Test
    public void notificationFollowsPlayer() {
        start();
        send(track("Song"));
        // Status 1 posts the notification with pause in the middle, and the title comes from the
        // earlier track broadcast even though it arrived first.
        send(status(1));
        Notification shown = notifications.getNotification(0);
        assertEquals("Song", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shows(shown.actions[1].getIcon(), R.drawable.pause));
        assertTrue(shows(shown.actions[0].getIcon(), R.drawable.previous));
        assertTrue(shows(shown.actions[2].getIcon(), R.drawable.next));

        // Status 3 cancels the notification while the setting is off.
        send(status(3));
        assertEquals(0, notifications.size());
    }

    @Test
    public void pausedFailedAndStoppedEndPlaybackOtherStatusesKeepIt() {
        start();
        send(status(1));
        // Status 2 leaves the notification in place.
        send(status(2));
        assertEquals(1, notifications.size());
        // A "paused" or "failed" extra set to true removes the notification even when the status
        // is 1.
        send(status(1).putExtra("paused", true));
        assertEquals(0, notifications.size());
        send(status(1));
        send(status(1).putExtra("failed", true));
        assertEquals(0, notifications.size());
    }

    @Test
    public void settingOnKeepsStoppedNotificationWithPlayButton() {
        keepOn();
        start();
        send(status(1));
        // With the setting on, status 3 keeps the notification and only swaps the middle button to
        // play.
        send(status(3));
        assertTrue(shows(notifications.getNotification(0).actions[1].getIcon(), R.drawable.play));
    }

    @Test
    public void emptyOrAbsentTitleKeepsPrevious() {
        start();
        send(status(1));
        send(track("Song"));
        // Neither an empty title nor a track bundle with no "title" overwrites "Song".
        send(track(""));
        send(new Intent(PLAYER + ".TRACK_CHANGED").putExtra("track", new Bundle()));
        assertEquals("Song", notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void artComesFromBitmapOrPathOrLogo() {
        start();
        send(status(1));
        // A 400 by 100 bitmap tests that the art comes out square and that its centre is still
        // red.
        Bitmap red = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        send(new Intent(PLAYER + ".AA_CHANGED").putExtra("aaBitmap", red));
        Icon art = notifications.getNotification(0).getLargeIcon();
        Bitmap shown = bitmap(art);
        assertEquals("stretched to a square", shown.getWidth(), shown.getHeight());
        assertEquals(Color.RED, center(art));

        // A path the test cannot load shows a centre pixel of 0, fully transparent, rather than
        // the logo.
        send(new Intent(PLAYER + ".AA_CHANGED").putExtra("aaPath", "content://media/external/images/media/7"));
        assertEquals(0, center(notifications.getNotification(0).getLargeIcon()));

        // An art broadcast with no extras goes back to the logo.
        send(new Intent(PLAYER + ".AA_CHANGED"));
        assertEquals(Color.rgb(0x6A, 0x1B, 0x9A), center(notifications.getNotification(0).getLargeIcon()));
    }

    @Test
    public void disabledHostOrDestroyedServiceChangesNothing() {
        ServiceController<mService> service = start();
        // With the host's notifications disabled, a playing status posts nothing.
        notifications.setNotificationsEnabled(false);
        send(status(1));
        assertEquals(0, notifications.size());

        notifications.setNotificationsEnabled(true);
        // Once the service is destroyed, further status broadcasts post nothing.
        service.destroy();
        send(status(1));
        assertEquals(0, notifications.size());
    }

    // The notification controls the player

    @Test
    public void tapsControlPlayer() throws Exception {
        start();
        send(status(1));
        Notification shown = notifications.getNotification(0);
        // Expected "cmd" extra for the left, middle and right buttons in that order.
        int[] commands = {5, 1, 4};
        for (int i = 0; i < 3; i++) {
            shown.actions[i].actionIntent.send();
            // Button intents are broadcasts, so the looper must idle before the receiver can start
            // the command service.
            shadowOf(Looper.getMainLooper()).idle();
            Intent command = shadowOf(app).getNextStartedService();
            assertEquals(mService.POWERAMP_API, command.getAction());
            assertEquals(PLAYER, command.getPackage());
            assertEquals(commands[i], command.getIntExtra("cmd", -1));
        }

        // Registers a launcher activity for PLAYER so that the body tap has something to open.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = PLAYER;
        player.activityInfo.name = PLAYER + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PLAYER), player);
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The body tap both hides the notification and launches the registered activity.
        assertEquals(0, notifications.size());
        assertEquals(PLAYER + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bodyTapWithoutPlayerAndUnknownTapsLaunchNothing() throws Exception {
        start();
        send(status(1));
        // Extension broadcasts with no action or with an unknown action 9 leave the notification
        // untouched.
        send(new Intent(Extension.INTENT));
        send(new Intent(Extension.INTENT).putExtra(Extension.ACTION, 9));
        assertEquals(1, notifications.size());
        notifications.getNotification(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a launcher for PLAYER, the body tap still hides the notification but starts
        // nothing.
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void keepOn() {
        // commit() writes before returning, so a screen built next reads the value.
        app.getSharedPreferences(app.getPackageName() + "_Prefs", 0).edit().putBoolean(Settings.persistent, true).commit();
    }

    /** Leaves the Settings screen and runs the service that it starts, as Android does. */
    private ServiceController<mService> leave(ActivityController<Settings> screen) {
        // Pausing the screen is what starts the service, so the pause must come before reading the
        // started-service queue.
        screen.pause();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(mService.class.getName(), started.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1, the way the system would after
        // startService.
        return Robolectric.buildService(mService.class, started).create().startCommand(0, 1);
    }

    private ServiceController<mService> start() {
        return leave(Robolectric.buildActivity(Settings.class).setup());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receivers before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent status(int status) {
        return new Intent(PLAYER + ".STATUS_CHANGED").putExtra("status", status);
    }

    private static Intent track(String title) {
        Bundle track = new Bundle();
        track.putString("title", title);
        return new Intent(PLAYER + ".TRACK_CHANGED").putExtra("track", track);
    }

    private Bitmap bitmap(Icon icon) {
        // The cast holds because bitmap-backed icons load as BitmapDrawable.
        return ((BitmapDrawable) icon.loadDrawable(app)).getBitmap();
    }

    private int center(Icon icon) {
        Bitmap bitmap = bitmap(icon);
        // Reads the middle pixel, for example (200, 200) on a 400 by 400 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private boolean shows(Icon icon, int drawable) {
        // sameAs requires equal size, config and pixels, so the button must use the resource
        // bitmap unscaled.
        return bitmap(icon).sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }
}
