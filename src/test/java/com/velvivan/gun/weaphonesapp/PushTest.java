/*
 * Feeds cloud messages through the app's broadcast receiver and the service it starts. It then
 * checks the posted notification and its effect on the main screen: the News fragment comes first
 * after login, or the list is refreshed if News is already open. deliver plays the system's part
 * by running the receiver on the main looper and then creating and starting the service itself.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvivan.gun.weaphonesapp.Fragment.NotificationFragment;
import com.velvivan.gun.weaphonesapp.Notification.GcmIntentService;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers an intent to the app's receiver as the system does, then runs the service it starts. */
    private void deliver(Intent intent) {
        // Idling runs the receiver, which must have started GcmIntentService; that start intent is
        // then consumed.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The service is created and started by hand with start id 1, since Robolectric records a
        // started service without running it.
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
    }

    /** A cloud message as Play services delivers it: its data fields and its own. */
    private static Intent message(String status, String text) {
        // Carries the metadata extras Play services adds besides the data fields, so parsing is
        // checked with them present.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender")
                .putExtra("google.message_id", "0:1765869001")
                .putExtra("google.sent_time", "1765869001000")
                .putExtra("id", "5")
                .putExtra("type", "text")
                .putExtra("title", "New guns")
                .putExtra("status", status)
                .putExtra("message", text);
    }

    @Test
    public void messageWithStatusOnePostsItsTextAndMainOpensNewsFirst() {
        deliver(message("1", "Two new rifles are in the gallery"));
        // Posting may finish after the service call returns, so the test waits for exactly one
        // notification.
        waitFor("the notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Two new rifles are in the gallery", posted.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertEquals("Two new rifles are in the gallery", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("Gun Weapons", posted.extras.getString(Notification.EXTRA_TITLE));
        // The static flag set by the message makes the next main screen open on News; AppTest
        // clears it before each test.
        assertTrue(Utils.notificationChecker);

        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        settle();
        assertEquals(NotificationFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getClass());
        assertEquals("News", MainActivity.toolbar.getTitle().toString());
    }

    @Test
    public void messageIsReadByItsKeysWhateverElseItCarries() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("status", "1").putExtra("message", "Rifles, pistols and shotguns are in"));
        waitFor("the notification", () -> shadowOf(notifications()).getAllNotifications().size() == 1);
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Rifles, pistols and shotguns are in", posted.extras.getString(Notification.EXTRA_TITLE_BIG));
    }

    @Test
    public void messageWhileNewsIsOpenRefreshesItsList() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View news = show(main, R.id.llNews);
        RecyclerView list = news.findViewById(R.id.recyclerview);
        RecyclerView.Adapter<?> before = list.getAdapter();

        deliver(message("1", "Hunting season pictures are out"));
        // Compares adapter identity: the refresh installs a new adapter rather than changing the
        // old one.
        waitFor("the refreshed list", () -> list.getAdapter() != before);
        settle();
        // settle lets the refreshed list's request finish, and the list still holds the three news
        // items.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void startBroadcastWithoutAMessagePostsNothing() {
        // An explicit broadcast to the receiver with no extras still starts the service, as
        // deliver asserts.
        deliver(new Intent(app, com.velvivan.gun.weaphonesapp.Notification.GcmBroadcastReceiver.class));
        // A second of emulated time leaves room for any delayed posting before asserting that none
        // was made.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
