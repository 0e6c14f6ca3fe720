/*
 * Starts ExchangeServer and then the launcher activity, and prints every shown, non-empty text in
 * the window, depth first. Only when Robolectric runs with native graphics does it also draw the
 * decor view into a bitmap and save it as PNG.
 */
package com.zalvelio.forbittrex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command (not part of the test run): starts the app from its launcher, prints
 * the texts on the screen and, with native graphics, saves a screenshot (-Dlaunch.out=FILE,
 * default target/screenshots/launch.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws IOException {
        // The exchange stand-in starts here, and the app is pointed at it, before the launcher
        // activity is.
        exchange.ExchangeServer.start();
        Activity activity = AppStart.launch().get();
        System.out.println("Started " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The screenshot is taken only in NATIVE graphics mode; the property is matched ignoring
        // case.
        if ("NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            File out = new File(System.getProperty("launch.out", "target/screenshots/launch.png"));
            // Creates any missing directories for the default or given path; FileOutputStream then
            // writes over an existing file.
            out.getParentFile().mkdirs();
            // The bitmap is sized from the decor view as laid out after setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children, since isShown is false for them
        // too.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
