package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
}
