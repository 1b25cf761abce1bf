package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Activity.SplashActivity;
import com.velvivan.gun.weaphonesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    private SplashActivity startGranted() {
        phone.setReadPhoneStatePermission(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first start asks for the phone state; the user grants it.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setReadPhoneStatePermission(true);
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    @Test
    public void withoutTokenStartReachesLogin() {
        startGranted();
        LoginActivity login = open(LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()).contains("Log In"));
    }

    @Test
    public void withSavedTokenStartReachesMainAndStoresTheBalance() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        new Preferences(app).setPRE_Balance("");
        startGranted();
        open(MainActivity.class);
        assertEquals("100.00", new Preferences(app).getPRE_Balance());
        assertEquals(17, new Preferences(app).getPRE_Array().size());
    }

    @Test
    public void refusedTokenShowsTheMessageAndReachesLogin() {
        new Preferences(app).setPRE_Token("stale-token");
        startGranted();
        open(LoginActivity.class);
        assertEquals("Invalid token, please log in again",
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
