/*
 * Gives every app test a shared harness. Each test gets a new backend on one local port, chosen
 * when the class loads, and the mainUrl property points the app at it. Static app flags are reset
 * so no test sees another's state. Helpers drive the app as a user would: launch, log in, open
 * drawer rows and post credits. waitFor turns the main looper in 50 ms steps while the backend
 * answers, so tests call settle or waitFor after any step that sends a request and before reading
 * what it shows.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivan.gun.weaphonesapp.Activity.LoginActivity;
import com.velvivan.gun.weaphonesapp.Activity.SplashActivity;
import com.velvivan.gun.weaphonesapp.Fragment.DownJoiningFragment;
import com.velvivan.gun.weaphonesapp.Util.API;
import com.velvivan.gun.weaphonesapp.Util.Preferences;
import com.velvivan.gun.weaphonesapp.Util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on 127.0.0.1 for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Picked once per class load, so every test of a run starts its backend on the same port;
     * stopBackend must free it before the next test's startBackend binds it again.
     */
    static final int PORT = freePort();

    static {
        // Set when the class loads, so it is in place before any test builds an activity or sends
        // a request.
        System.setProperty("mainUrl", "http://127.0.0.1:" + PORT + "/");
    }

    /**
     * The account every logged-in test uses; logIn only reaches the main screen if the backend
     * accepts this pair.
     */
    protected static final String FIRST_MOBILE = "9876500001";
    protected static final String FIRST_PASSWORD = "first123";

    protected Backend backend;
    protected Application app;
    protected ShadowTelephonyManager phone;

    /**
     * Binding port 0 lets the system pick an unused port; the socket closes when the try block
     * ends, so only the number is kept and the port is left for the backend to bind.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws IOException {
        backend = Backend.start(PORT);
        app = RuntimeEnvironment.getApplication();
        // These flags are static, so they outlive each test's application; clearing them keeps one
        // test's clicks, notifications or open down-line list from changing what the next one
        // sees, and PushTest relies on notificationChecker starting false.
        Utils.isClick = false;
        Utils.notificationChecker = false;
        Utils.isNotificationFragmentOpen = false;
        DownJoiningFragment.flagDownJoining = false;
        // The host is a dual-SIM phone.
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Two slots with their own device ids, plus the default id read without a slot index,
        // which matches slot 0.
        phone.setPhoneCount(2);
        phone.setDeviceId(0, "356938035643809");
        phone.setDeviceId(1, "356938035643817");
        phone.setDeviceId("356938035643809");
        // The host plays every sound as one second long.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopBackend() {
        // Runs after each test even when it fails, freeing PORT for the next test's backend.
        backend.stop();
    }

    /** Runs the main looper, the clock going on 50 ms a turn, until cond holds. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // The 15-second limit is wall-clock time, while each turn moves the emulated clock on 50
        // ms; for example a task posted 2 s ahead on the main looper runs by the 40th turn, after
        // about 0.2 s of real sleep.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The looper turns before the first check, so even a condition already true costs one
            // 50 ms step of emulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop and the test.
                fail("Timed out waiting for " + what);
            }
            try {
                // The short real sleep gives threads off the main looper, such as network replies,
                // time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the app to start an activity of this type and runs it as the system would. */
    protected <T extends Activity> T open(Class<T> type) {
        waitFor(type.getSimpleName(), () -> {
            // Peeking leaves the intent queued, so a start of another type stays at the head and
            // the wait goes on; only the head of the queue is compared.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        // getNextStartedActivity consumes the matched intent, and setup takes the activity through
        // create, start and resume with it, as the system would after the app's startActivity
        // call.
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Starts the launcher screen as a user does, granting the phone state when it asks. */
    protected SplashActivity launch() {
        // Denied first so the splash screen has to ask; the assertion below checks that it asked
        // for the phone state.
        phone.setReadPhoneStatePermission(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted both to the app and to the telephony shadow, and the result is
        // then delivered by hand with code 100, since Robolectric only records the request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setReadPhoneStatePermission(true);
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    protected MainActivity logIn(String mobile, String password) {
        // Fills the login screen as a user would and waits for the main screen; a rejected login
        // fails that wait after 15 s.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edMobile, mobile);
        type(login, R.id.edPass, password);
        login.findViewById(R.id.btnLogin).performClick();
        return open(MainActivity.class);
    }

    /** Waits until the progress dialog of every request sent so far is gone. */
    protected static void settle() {
        waitFor("the server's answers", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog counts: the wait ends when none was shown, when it is hidden,
            // or when it is an AlertDialog, because an alert is the app's answer rather than a
            // progress dialog.
            return dialog == null || !dialog.isShowing() || dialog instanceof AlertDialog;
        });
    }

    /** The message of the dialog the app shows last. */
    protected static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Posts a credit as the app does and waits for its answer to be stored. */
    protected void credit(String type, String tab) {
        String before = new Preferences(app).getPRE_Balance();
        API.Credit(app, type, "", tab);
        // Waits on the stored balance changing, so a credit that leaves the balance equal to
        // before would time out after 15 s.
        waitFor("the credit", () -> !new Preferences(app).getPRE_Balance().equals(before));
    }

    /** Opens a drawer row of the main screen and waits for its screen's answers. */
    protected static View show(MainActivity main, int row) {
        main.findViewById(row).performClick();
        settle();
        // The fragment is read after settle, so the view returned is the one that received the
        // answers; a view from an earlier call may belong to a fragment that has since been
        // replaced.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getView();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible or gone view returns nothing, and neither do its children, matching what a
        // user sees.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Empty text views add no line, and children are visited depth-first in child order; for
        // example a row holding a TextView "Task 5" and an empty one gives "Task 5\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static void assertStarted(Activity from, Class<?> type) {
        // Consumes the next started activity of from, so a second call checks the start after it.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
