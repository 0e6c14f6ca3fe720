/*
 * Keeps one lazily created instance rooted at a coins folder in the app files dir and hands out
 * the paths of its png and jpg subfolders, making each folder on request; later getInstance calls
 * ignore their context.
 */
package app.util;

import android.content.Context;

import java.io.File;

/**
 * Where the coin icons are kept: folders under the app's files dir, each path ending in '/'.
 */
public class ImageStorage {

    private static ImageStorage instance;

    private final File baseDir;

    private ImageStorage(Context context) {
        baseDir = new File(context.getFilesDir(), "coins");
    }

    public static synchronized ImageStorage getInstance(Context context) {
        if (instance == null) {
            // The application context is held so the singleton does not keep an Activity alive.
            instance = new ImageStorage(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private String directory(String name) {
        File dir = new File(baseDir, name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public String getCoinPngDirectory() {
        return directory("png");
    }

    public String getCoinJpgDirectory() {
        return directory("jpg");
    }
}
