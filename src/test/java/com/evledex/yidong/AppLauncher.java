package com.evledex.yidong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start command (README): launches the app as Android would, from the manifest's LAUNCHER
 * activity with its Application, against the server stand-in on loopback; prints what the first
 * screen shows and, in Robolectric's native graphics mode, saves it as target/start-screen.png.
 * Not a test: surefire runs it only when named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @After
    public void tearDown() {
        Host.stopServer();
    }

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + Host.startServer().getBaseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Host.onTop(launcher);
        Host.audioService();
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Host.advance(3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("first screen (" + launcher.getSimpleName() + ") shows:");
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start-screen.png");
        }
    }
}
