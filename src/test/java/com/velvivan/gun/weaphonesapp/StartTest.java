package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Util.Preferences;

import org.junit.Test;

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
}
