/*
 * Chooses the lock screen background from the stored wallpaper type: WP_TYPE_LOCAL reads
 * files/wp/bg_lck, WP_TYPE_INTERNET reads files/wp/bg_lck_internet, and any other value decodes
 * nothing. The constructor does all the work after LockScreenBase has wired up the pattern view.
 */
package com.dallavan.keypadlockscreenseries.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dallavan.keypadlockscreenseries.prefs.PreferenceStore;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.redlucky.lockscreen.pattern.R;

import java.io.File;

/**
 * A LockScreenBase that shows the chosen wallpaper behind the pattern, picked by KEY_WP_TYPE as
 * LiveWallpaper picks it: the bundled wall2 when the type is the default or its file is missing.
 */
public class WallpaperLockScreen extends LockScreenBase {
    public WallpaperLockScreen(View root) {
        super(root);
        Context context = root.getContext();
        // Initialised here too, since the service can open the lock screen in a process where
        // ScrollingActivity never ran.
        PreferenceStore.init(context);
        int wpType = PreferenceStore.get().getInt("KEY_WP_TYPE", AppPrefs.WP_TYPE_DEFAULT);
        String name = wpType == AppPrefs.WP_TYPE_LOCAL ? "bg_lck" : wpType == AppPrefs.WP_TYPE_INTERNET ? "bg_lck_internet" : null;
        // decodeFile returns null for a missing or undecodable file, which falls back to the
        // bundled drawable just as an unknown type does; the decode runs on the calling thread.
        Bitmap bitmap = name == null ? null : BitmapFactory.decodeFile(new File(context.getFilesDir() + "/wp/", name).getAbsolutePath());
        if (bitmap != null) {
            root.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            root.setBackgroundResource(R.drawable.wall2);
        }
    }
}
