package com.velvivan.gun.weaphonesapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would, with Robolectric as its host: the backend stand-in comes up on
 * 127.0.0.1, the launcher SplashActivity runs and the user grants the phone state. Prints the
 * screen reached and its texts, and saves it as target/screenshot.png.
 * Run alone: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        launch();
        // The permission request is started as an activity too: skip to the app's own next screen.
        waitFor("the next screen", () -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                shadowOf(app).getNextStartedActivity();
            }
            return started != null && started.getComponent() != null;
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.print(texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
