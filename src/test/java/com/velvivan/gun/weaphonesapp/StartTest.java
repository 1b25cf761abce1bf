package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Activity.SplashActivity;
import com.velvivan.gun.weaphonesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import backend.Backend;

public class StartTest extends AppTest {

    @Test
    public void withoutTokenStartReachesLogin() {
        launch();
        LoginActivity login = open(LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()).contains("Log In"));
    }

    @Test
    public void withSavedTokenStartReachesMainAndStoresTheBalance() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        new Preferences(app).setPRE_Balance("");
        launch();
        open(MainActivity.class);
        assertEquals("100.00", new Preferences(app).getPRE_Balance());
        assertEquals(17, new Preferences(app).getPRE_Array().size());
    }

    @Test
    public void refusedTokenShowsTheMessageAndReachesLogin() {
        new Preferences(app).setPRE_Token("stale-token");
        launch();
        open(LoginActivity.class);
        assertEquals("Invalid token, please log in again", alert());
    }

    @Test
    public void offlineStartWarnsAndRetriesUntilTheConnectionIsBack() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        launch();
        waitFor("the warning", () -> "Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(network).setActiveNetworkInfo(online);
        open(MainActivity.class);
    }

    @Test
    public void failedBalanceRequestIsRetriedUntilTheServerAnswers() throws IOException {
        new Preferences(app).setPRE_Token("stale-token");
        backend.stop();
        launch();
        waitFor("the failed request", () -> !ShadowLog.getLogsForTag("TAG").isEmpty());

        backend = Backend.start(PORT);
        open(LoginActivity.class);
        assertEquals("Invalid token, please log in again", alert());
    }

    @Test
    public void phoneThatRefusesIdReadsDespiteTheGrantStillStarts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setReadPhoneStatePermission(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        open(LoginActivity.class);
    }

    @Test
    public void deniedPhoneStateIsAskedAgainUntilTheUserSaysNeverThenTheStartGoesOn() {
        phone.setReadPhoneStatePermission(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Object first = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        deny(splash);
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        deny(splash);
        open(LoginActivity.class);
    }

    /** The user's denial, handed back as the system does once its request is over. */
    private static void deny(SplashActivity splash) {
        ReflectionHelpers.setField(Activity.class, splash, "mHasCurrentPermissionsRequest", false);
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
    }
}
