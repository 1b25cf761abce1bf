/*
 * Robolectric tests of login, registration and code verification against the fake backend that
 * AppTest provides. They press the real buttons and let the queued requests answer through settle.
 * Each test then checks one of three things: the saved Preferences, the field errors, or the
 * activity that was started. FIRST_MOBILE is an account that already exists, and each registration
 * test uses its own new mobile number.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Activity.OTPActivity;
import com.velvivan.gun.weaphonesapp.Activity.RegistrationActivity;
import com.velvivan.gun.weaphonesapp.Util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

    @Test
    public void logInStoresTheAccountAndOpensMain() {
        logIn(FIRST_MOBILE, FIRST_PASSWORD);
        Preferences preferences = new Preferences(app);
        // The test only checks that a token exists, since its value is generated by the server.
        assertFalse(preferences.getPRE_Token().isEmpty());
        assertEquals("1001", preferences.getPRE_Id());
        assertEquals("100.00", preferences.getPRE_Balance());
        assertEquals("GUN1001", preferences.getPRE_Referral());
        assertEquals("3", preferences.getPRE_ImapressionSecound());
        // The saved list is 0-based while tabs are 1-based: get(1) is tab 2 and get(16) is tab 17.
        assertEquals("facebook", preferences.getPRE_Array().get(1).ad_type);
        assertEquals("fb-banner-other1", preferences.getPRE_Array().get(16).bannerId);
    }

    @Test
    public void logInWithAWrongPasswordShowsTheServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edMobile, FIRST_MOBILE);
        type(login, R.id.edPass, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("Invalid mobile number or password", alert());
        // An empty token shows that the refused login saved nothing.
        assertEquals("", new Preferences(app).getPRE_Token());
    }

    @Test
    public void logInChecksTheFieldsBeforeSending() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // Checks run one error at a time, in order: empty mobile, then a number of the wrong
        // length such as the 5-digit one, then empty password.
        assertEquals("Requied Mobile Number", ((EditText) login.findViewById(R.id.edMobile)).getError());
        type(login, R.id.edMobile, "98765");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Invaild Mobile Number", ((EditText) login.findViewById(R.id.edMobile)).getError());
        type(login, R.id.edMobile, FIRST_MOBILE);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Requied Password", ((EditText) login.findViewById(R.id.edPass)).getError());
        // No activity was started, so no request left the form.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registrationLinkOpensRegistration() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvGotoRegistration).performClick();
        assertStarted(login, RegistrationActivity.class);
    }

    private RegistrationActivity fillRegistration(String mobile, String referral) {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(form, R.id.edUserName, "Esha Nair");
        type(form, R.id.edMobile, mobile);
        type(form, R.id.edRefer, referral);
        type(form, R.id.edPass, "esha123");
        type(form, R.id.edCoPass, "esha123");
        form.findViewById(R.id.btnRegistration).performClick();
        return form;
    }

    @Test
    public void registerThenVerifyTheCodeThenLogIn() {
        // Registration saves the name locally and opens OTPActivity with the "mobile" and "pass"
        // extras.
        fillRegistration("9876500099", "GUN1001");
        OTPActivity otp = open(OTPActivity.class);
        assertEquals("Esha Nair", new Preferences(app).getPRE_Name());
        assertEquals("9876500099", otp.getIntent().getStringExtra("mobile"));
        assertEquals("esha123", otp.getIntent().getStringExtra("pass"));

        // backend.sentCode returns the code the fake server issued for that number.
        type(otp, R.id.edOtp, backend.sentCode("9876500099"));
        otp.findViewById(R.id.btnVerify).performClick();
        open(LoginActivity.class);
        assertTrue(otp.isFinishing());
        logIn("9876500099", "esha123");
        // The server assigns the referral code, so a code different from the referrer's GUN1001
        // shows that the new account itself logged in.
        assertEquals("GUN1005", new Preferences(app).getPRE_Referral());
    }

    @Test
    public void registerWithAnUnknownReferralCodeShowsTheServerMessage() {
        fillRegistration("9876500098", "NOSUCH");
        settle();
        // The server, not the form, rejects the referral code, so the alert appears only after
        // settle.
        assertEquals("Invalid referral code", alert());
    }

    @Test
    public void registerChecksThatThePasswordsMatch() {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(form, R.id.edUserName, "Esha Nair");
        type(form, R.id.edMobile, "9876500099");
        type(form, R.id.edRefer, "GUN1001");
        type(form, R.id.edPass, "esha123");
        type(form, R.id.edCoPass, "esha124");
        form.findViewById(R.id.btnRegistration).performClick();
        // Mismatched passwords are caught by the form before any request is sent.
        assertEquals("Password not Match", ((EditText) form.findViewById(R.id.edCoPass)).getError());
    }

    @Test
    public void aWrongOrEmptyCodeIsRefused() {
        fillRegistration("9876500097", "GUN1001");
        OTPActivity otp = open(OTPActivity.class);
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("Requied OTP", ((EditText) otp.findViewById(R.id.edOtp)).getError());

        String code = backend.sentCode("9876500097");
        // Picks a code certain to differ from the real one: "000001" if the real code is "000000",
        // otherwise "000000".
        type(otp, R.id.edOtp, code.equals("000000") ? "000001" : "000000");
        otp.findViewById(R.id.btnVerify).performClick();
        settle();
        assertEquals("Invalid OTP", alert());
        // A refused code keeps the screen open for another try.
        assertFalse(otp.isFinishing());
    }
}
