/*
 * Previews a wallpaper URL with Glide and, when the button is tapped, copies its bytes into the
 * app's wallpaper file on a new thread. The network copy runs off the main thread; the preference
 * write and finish go back to it through runOnUiThread. KEY_WP_TYPE is updated only after the
 * whole file was written, so a failed download leaves the earlier wallpaper selected and the
 * screen open.
 */
package com.dallavan.keypadlockscreenseries.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.dallavan.keypadlockscreenseries.GlideHelper;
import com.dallavan.keypadlockscreenseries.prefs.PreferenceStore;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.redlucky.lockscreen.pattern.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows the image of KEY_WP_URL_IMG. Its button downloads it into the file of KEY_WP_TYPE
 * (files/wp/bg_lck_internet for WP_TYPE_INTERNET), stores that type and closes.
 */
public class SetWallpaperActivity extends AppCompatActivity {
    private static final String TAG = "SetWallpaperActivity";
    private String url;
    private int wpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        PreferenceStore.init(this);
        url = getIntent().getStringExtra("KEY_WP_URL_IMG");
        // A missing type extra falls back to WP_TYPE_INTERNET.
        wpType = getIntent().getIntExtra("KEY_WP_TYPE", AppPrefs.WP_TYPE_INTERNET);
        GlideHelper.with(this).load(url).into((ImageView) findViewById(R.id.image_view));
        // Each tap starts its own thread, because download does blocking network I/O that Android
        // does not allow on the main thread.
        findViewById(R.id.set_button).setOnClickListener(v -> new Thread(this::download).start());
    }

    private void download() {
        // Only WP_TYPE_LOCAL writes bg_lck; every other type, WP_TYPE_DEFAULT included, writes
        // bg_lck_internet.
        File file = new File(getFilesDir() + "/wp/", wpType == AppPrefs.WP_TYPE_LOCAL ? "bg_lck" : "bg_lck_internet");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; each pass writes
            // exactly the bytes read, e.g. 8192, 8192 and then 1000 for a 17384-byte image.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "download of " + url + " failed", e);
            // The activity stays open, and the file may still hold whatever was copied before the
            // failure.
            return;
        }
        // The preference edit and finish run on the main thread, after both streams have been
        // closed.
        runOnUiThread(() -> {
            PreferenceStore.get().edit().putInt("KEY_WP_TYPE", wpType).apply();
            finish();
        });
    }
}
