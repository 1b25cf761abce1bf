/*
 * Drives the main screen after a real login against the per-test backend. It covers the drawer
 * rows and the fragments and toolbar titles they show, the drawer header, back-press handling, the
 * home-key exit, logout and the rate-us link. Each test logs in with the shared account and calls
 * settle wherever the screen's own requests must finish before checking.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.velvivan.gun.weaphonesapp.Activity.ExitActivity;
import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Fragment.BalanceTransferFragment;
import com.velvivan.gun.weaphonesapp.Fragment.BonusFragment;
import com.velvivan.gun.weaphonesapp.Fragment.DailyEarningDetailFrament;
import com.velvivan.gun.weaphonesapp.Fragment.DownJoiningFragment;
import com.velvivan.gun.weaphonesapp.Fragment.HomeFragment;
import com.velvivan.gun.weaphonesapp.Fragment.NotificationFragment;
import com.velvivan.gun.weaphonesapp.Fragment.ShareFragment;
import com.velvivan.gun.weaphonesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class MainActivityTest extends AppTest {

    private static void assertShows(MainActivity main, Class<?> fragment, String title) {
        // Checks the fragment now in the content frame and the title on the static toolbar field,
        // which holds whatever the last main screen set.
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getClass());
        assertEquals(title, MainActivity.toolbar.getTitle().toString());
    }

    @Test
    public void eachDrawerRowShowsItsFragmentUnderItsTitle() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        settle();
        // The first screen after login shows the app title, while the Home row later sets the
        // title "Home".
        assertShows(main, HomeFragment.class, "Gun Weapons");
        Object[][] rows = {
                {R.id.llBonus, BonusFragment.class, "Bonus"},
                {R.id.llDailyEarningDetail, DailyEarningDetailFrament.class, "Daily Earning Detail"},
                {R.id.llBalanceTransfer, BalanceTransferFragment.class, "Balance Transfer"},
                {R.id.llDownJoining, DownJoiningFragment.class, "Down Joining"},
                {R.id.llNews, NotificationFragment.class, "News"},
                {R.id.llShare, ShareFragment.class, "Share"},
                {R.id.llHome, HomeFragment.class, "Home"},
        };
        // Rows run in order, each replacing the fragment the previous row put in the frame; Home
        // comes last so it is shown after switching away from it.
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            settle();
            assertShows(main, (Class<?>) row[1], (String) row[2]);
        }
    }

    @Test
    public void headerShowsTheStoredMobileAndReferralCode() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        // The header lives in the drawer, so it is read from the decor view rather than from a
        // fragment.
        assertEquals(FIRST_MOBILE, text(main.getWindow().getDecorView(), R.id.tvMono));
        assertEquals("Referal Code : GUN1001", text(main.getWindow().getDecorView(), R.id.tvReferal));
    }

    @Test
    public void backClosesTheDrawerThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        settle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With animation off the drawer opens at once, so back sees it open.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Back went to closing the drawer: no exit warning. The host draws no frames, so the
        // closing slide is finished by hand.
        assertNull(ShadowToast.getLatestToast());
        drawer.closeDrawer(GravityCompat.START, false);

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the two-second window, so the next press counts as a first press again:
        // it warns instead of finishing, and only the fourth press, inside the new window,
        // finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeKeyEndsTheApp() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        // The previous manager is kept so the finally block can put it back; leaving this one in
        // place would turn every later exit into an exception.
        SecurityManager before = System.getSecurityManager();
        // The host stops the process by refusing the exit, so that the test run goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the test can check that the app exits with
                // 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws an AssertionError, which the catch below does not take, so a missing
            // exit fails the test.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Clear-task means the exit screen starts with nothing under it, and it finishes itself as
        // soon as it is created.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void logOutClearsTheTokenAndOpensLogin() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        main.findViewById(R.id.llLogout).performClick();
        // The token is cleared at once on click, before any looper turn.
        assertEquals("", new Preferences(app).getPRE_Token());
        assertStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateUsOpensTheStorePageOrElseTheWebPage() {
        MainActivity main = logIn(FIRST_MOBILE, FIRST_PASSWORD);
        main.findViewById(R.id.llRateUs).performClick();
        // By default Robolectric does not check that a target exists, so the market link counts as
        // started.
        assertEquals("market://details?id=com.velvivan.gun.weaphonesapp",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Without a store app the market link cannot open, and the web page does.
        shadowOf(app).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.velvivan.gun.weaphonesapp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        main.findViewById(R.id.llRateUs).performClick();
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
