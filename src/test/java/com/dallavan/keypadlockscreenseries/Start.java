/*
 * Launches the app for a look rather than for a check. It starts WallpaperServer on a free port
 * over stubs/wallpapers and points WallpaperLoader at it through a system property. It then builds
 * ScrollingActivity, lets it load for a while, and renders the whole window into target/start.png.
 * The server is stopped in finally, so a failure does not leave it listening.
 */
package com.dallavan.keypadlockscreenseries;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallavan.keypadlockscreenseries.task.WallpaperLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import wallpaperserver.WallpaperServer;

/**
 * The start of the program here: the wallpaper server stand-in on this machine, then
 * ScrollingActivity under Robolectric, its host, through the real manifest. The started screen is
 * saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back.
        HttpServer server = WallpaperServer.start(0, new File("stubs/wallpapers"));
        // Set before the activity is built, so the loaders it starts use this address.
        System.setProperty(WallpaperLoader.SERVER_PROPERTY, "http://localhost:" + server.getAddress().getPort());
        try {
            ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
            // 40 rounds of a 25 ms sleep and a 50 ms idle give downloads about 1 s of real time
            // and 2 s of looper time. Nothing is asserted.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                ScreenSupport.idle();
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target folder must already exist, because FileOutputStream does not create
            // folders.
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("ScrollingActivity started; its screen is saved in " + file.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }
}
