/*
 * Robolectric tests for FullScreenActivity, the gallery banners and InstallAppReceiver, mostly
 * logged in as the existing account. Time is advanced by idling the main looper or by waitFor.
 * Each credit shows in the Preferences balance, starting from 100.00: 0.10 per impression, 0.50
 * per credited click, and 2.00 per install that follows a click. Tabs are 1-based strings; tab "2"
 * uses Facebook and tab "3" has no ads.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvivan.gun.weaphonesapp.Activity.FullScreenActivity;
import com.velvivan.gun.weaphonesapp.Activity.GunImageActivity;
import com.velvivan.gun.weaphonesapp.Util.InstallAppReceiver;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The full-screen gun with its sound, ad and countdown, and the credits for ad clicks and installs. */
public class AdCreditTest extends AppTest {

    /**
     * Passes the extras as FullScreenActivity reads them: TAB as a string and POSITION as an index
     * into the gallery lists. setup runs the activity through create, start and resume.
     */
    private ActivityController<FullScreenActivity> fullScreen(String tab, int position) {
        return Robolectric.buildActivity(FullScreenActivity.class, new Intent(app, FullScreenActivity.class)
                .putExtra("TAB", tab).putExtra("POSITION", position)).setup();
    }

    /** The system's install broadcast, delivered to the receiver the manifest registers for it. */
    private void install() {
        // The test first asserts that the manifest registers InstallAppReceiver for package-added
        // broadcasts, then delivers the intent by calling onReceive directly.
        Intent install = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(install, 0);
        assertEquals(InstallAppReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new InstallAppReceiver().onReceive(app, install);
    }

    private String balance() {
        return new Preferences(app).getPRE_Balance();
    }

    @Test
    public void fullScreenPlaysTheSoundAndAfterTheAdCountsDownThenCreditsTheImpression() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        ActivityController<FullScreenActivity> controller = fullScreen("1", 3);
        FullScreenActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        // Position 3 is the fourth picture, gun4.
        assertEquals(R.drawable.gun4,
                shadowOf(((ImageView) root.findViewById(R.id.imgFullview)).getDrawable()).getCreatedFromResId());
        assertEquals("Wait...", text(root, R.id.tvGoback));
        // Go Back stays disabled until the countdown ends.
        assertFalse(root.findViewById(R.id.cvGoback).isEnabled());

        // The sound starts after a delay, and 600 ms of idle time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(screen, "mediaPlayer")).isPlaying());
        assertEquals("Stop", text(root, R.id.tvPlay));
        root.findViewById(R.id.cvPlay).performClick();
        assertEquals("Play", text(root, R.id.tvPlay));
        // Stopping keeps the same player. Pressing Play again releases that player, which reaches
        // END, and creates a new one.
        MediaPlayer first = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertFalse(first.isPlaying());
        root.findViewById(R.id.cvPlay).performClick();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(screen, "mediaPlayer")).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        waitFor("Go Back", () -> root.findViewById(R.id.cvGoback).isEnabled());
        assertEquals("Go Back", text(root, R.id.tvGoback));
        assertEquals(View.GONE, root.findViewById(R.id.llTimer).getVisibility());
        // The impression credit arrives after the countdown: 100.00 plus 0.10.
        waitFor("the impression credit", () -> balance().equals("100.10"));

        root.findViewById(R.id.cvGoback).performClick();
        assertTrue(screen.isFinishing());
        MediaPlayer last = ReflectionHelpers.getField(screen, "mediaPlayer");
        controller.destroy();
        // Destroying the activity releases whichever player is current.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void stoppingOrLeavingBeforeTheSoundStartsNeitherCrashesNorPlaysIt() {
        FullScreenActivity stopped = fullScreen("3", 0).get();
        stopped.findViewById(R.id.cvPlay).performClick();
        assertEquals("Play", text(stopped.getWindow().getDecorView(), R.id.tvPlay));
        FullScreenActivity back = fullScreen("3", 0).get();
        back.onBackPressed();
        FullScreenActivity up = fullScreen("3", 0).get();
        up.onSupportNavigateUp();

        // Stop, back and up all happen before the sound's delay has passed. After it passes, none
        // of the three screens has created a player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (FullScreenActivity screen : new FullScreenActivity[]{stopped, back, up}) {
            assertNull(ReflectionHelpers.getField(screen, "mediaPlayer"));
        }
    }

    @Test
    public void facebookFullScreenAdAlsoStartsTheCountdownAndATabWithNoAdNone() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        View facebook = fullScreen("2", 0).get().getWindow().getDecorView();
        waitFor("Go Back", () -> facebook.findViewById(R.id.cvGoback).isEnabled());
        waitFor("the impression credit", () -> balance().equals("100.10"));

        View none = fullScreen("3", 0).get().getWindow().getDecorView();
        // Five seconds is longer than the test account's 3-second countdown, yet Go Back stays
        // disabled because no ad was shown and closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(none.findViewById(R.id.cvGoback).isEnabled());
        assertEquals(0, ((LinearLayout) none.findViewById(R.id.linear_banner)).getChildCount());
    }

    @Test
    public void facebookBannerClickIsCountedAndCreditedOnResume() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        ActivityController<FullScreenActivity> controller = fullScreen("2", 0);
        LinearLayout banner = controller.get().findViewById(R.id.linear_banner);
        banner.getChildAt(0).performClick();
        assertTrue(Utils.isClick);
        // One click gives a count of 1 and remembers tab "2".
        assertEquals(1, new Preferences(app).getPRE_ClickCount());
        assertEquals("2", new Preferences(app).getPRE_TabForDownloadAPI());

        // Resuming credits the pending click, raising the balance to 100.50, and clears isClick.
        controller.pause().resume();
        assertFalse(Utils.isClick);
        waitFor("the click credit", () -> balance().equals("100.50"));
    }

    @Test
    public void installAfterAClickIsCreditedOnceAndBannersGoAtTheClickLimit() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        ActivityController<GunImageActivity> gallery = Robolectric.buildActivity(GunImageActivity.class,
                new Intent(app, GunImageActivity.class).putExtra("TAB", "4")).setup();
        LinearLayout banner = gallery.get().findViewById(R.id.linear_banner);
        banner.getChildAt(0).performClick();

        install();
        // The install after a click credits 100.00 plus 2.00 and clears isClick, so the second
        // install earns nothing.
        waitFor("the install credit", () -> balance().equals("102.00"));
        assertFalse(Utils.isClick);
        install();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("102.00", balance());

        // The first click plus four more brings the count to 5, and on resume the gallery removes
        // its banner at that count.
        for (int i = 1; i < 5; i++) {
            banner.getChildAt(0).performClick();
        }
        assertEquals(5, new Preferences(app).getPRE_ClickCount());
        gallery.pause().resume();
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void installWithNoClickBeforeItIsNotCredited() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        install();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No ad was clicked first, so the install is not credited and the balance stays at 100.00.
        assertEquals("100.00", balance());
    }
}
