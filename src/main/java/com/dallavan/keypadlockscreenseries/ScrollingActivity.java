/*
 * Runs the settings screen: it restores three switches from AppPrefs and writes each change back,
 * opens ChangePasscodeFragment over the layout for a new or changed passcode, and fills a pager
 * with a colour tab and seven wallpaper tabs. Turning the lock on without a stored passcode first
 * asks for one through the fragment's callback, then re-enters onLockSwitched, which starts
 * LockScreenService only once a passcode exists. A colour picked in the colour tab comes back
 * through onColorSelected, which renders it into the local wallpaper file and records the local
 * wallpaper type.
 */
package com.dallavan.keypadlockscreenseries;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;

import com.dallavan.keypadlockscreenseries.adapter.ColorPickerAdapter;
import com.dallavan.keypadlockscreenseries.fragment.BasePasscodeFragment;
import com.dallavan.keypadlockscreenseries.fragment.ChangePasscodeFragment;
import com.dallavan.keypadlockscreenseries.fragment.ColorPickerFragment;
import com.dallavan.keypadlockscreenseries.fragment.WallpaperFragment;
import com.dallavan.keypadlockscreenseries.livewallpaper.LiveWallpaper;
import com.dallavan.keypadlockscreenseries.prefs.PreferenceStore;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.dallavan.keypadlockscreenseries.receiver.LockScreenService;
import com.redlucky.lockscreen.pattern.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The launcher: the lock switch (it needs a passcode, and starts or stops LockScreenService), the
 * vibrate and hide-pattern switches, the change-passcode button, and the tabs of colours and
 * wallpapers. A picked colour becomes the local wallpaper.
 */
public class ScrollingActivity extends AppCompatActivity implements ColorPickerAdapter.ColorPickerListener {
    private static final String TAG = "ScrollingActivity";
    /**
     * Wallpaper tabs only; the pager adds the colour tab in front, so it holds eight pages.
     */
    private static final int WALLPAPER_TAB_COUNT = 7;
    private SwitchCompat lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        PreferenceStore.init(this);
        lockSwitch = findViewById(R.id.lock_switch);
        // Set before the stored state, so an enabled lock starts its service at launch.
        lockSwitch.setOnCheckedChangeListener((button, checked) -> onLockSwitched(checked));
        lockSwitch.setChecked(AppPrefs.isLockEnabled(this));
        SwitchCompat vibrateSwitch = findViewById(R.id.vibrate_switch);
        // Unlike the lock switch, these two take their stored state before their listeners are
        // attached, so restoring a value never writes it back.
        vibrateSwitch.setChecked(AppPrefs.isVibrateEnabled(this));
        vibrateSwitch.setOnCheckedChangeListener((button, checked) -> AppPrefs.setVibrateEnabled(this, checked));
        SwitchCompat hidePatternSwitch = findViewById(R.id.hide_pattern_switch);
        hidePatternSwitch.setChecked(AppPrefs.isPatternHidden(this));
        hidePatternSwitch.setOnCheckedChangeListener((button, checked) -> AppPrefs.setPatternHidden(this, checked));
        // A null callback: a change started from this button reports to nobody, and the lock
        // switch is left as it is.
        findViewById(R.id.change_passcode_button).setOnClickListener(v -> openPasscode(null));
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
    }

    /**
     * Turning off always clears the flag and stops the service; turning on with a stored passcode
     * enables and starts it; turning on without one defers to the passcode screen and decides
     * again when that screen reports back.
     */
    private void onLockSwitched(boolean checked) {
        Intent service = new Intent(this, LockScreenService.class);
        if (!checked) {
            AppPrefs.disableLock(this);
            stopService(service);
        } else if (AppPrefs.getPasscode(this) != null) {
            AppPrefs.enableLock(this);
            startService(service);
        } else {
            // The lock needs a passcode first; without one it stays off.
            openPasscode(passcode -> {
                // A null passcode means the screen was left without one; unchecking the switch
                // runs this method again with false, so the lock flag is cleared and a stop is
                // sent.
                if (passcode == null) {
                    lockSwitch.setChecked(false);
                } else {
                    // With the passcode now stored, the repeat call takes the enable-and-start
                    // branch instead of opening another passcode screen.
                    onLockSwitched(true);
                }
            });
        }
    }

    /**
     * Each call adds a fresh fragment into fragment_container and passes the callback on
     * unchanged, null included.
     */
    private void openPasscode(BasePasscodeFragment.PasscodeCallback callback) {
        ChangePasscodeFragment fragment = new ChangePasscodeFragment();
        fragment.setCallback(callback);
        // On the back stack, so that the fragment's own popBackStack closes it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onColorSelected(int color) {
        // The name matches what WallpaperLockScreen reads for WP_TYPE_LOCAL, and mkdirs creates
        // files/wp on first use; PNG is lossless, so the quality of 100 has no effect.
        File file = new File(getFilesDir() + "/wp/", "bg_lck");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            LiveWallpaper.toBitmap(new ColorDrawable(color)).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saving the colour wallpaper failed", e);
            return;
        }
        // Reached only after the file was written; on an IOException the method returns first, so
        // the stored type keeps pointing at the earlier wallpaper.
        PreferenceStore.get().edit().putInt("KEY_WP_TYPE", AppPrefs.WP_TYPE_LOCAL).apply();
    }

    /**
     * The colour tab, then one tab for each of WallpaperFragment.TAB_TYPE_0 .. TAB_TYPE_6.
     */
    private class TabAdapter extends FragmentPagerAdapter {
        TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Seven wallpaper tabs plus the colour tab at position 0.
            return WALLPAPER_TAB_COUNT + 1;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new ColorPickerFragment();
            }
            Bundle arguments = new Bundle();
            // Position 1 maps to TAB_TYPE_0 and position 3 to TAB_TYPE_0 + 2, one type per
            // wallpaper tab.
            arguments.putInt("TAB_TYPE", WallpaperFragment.TAB_TYPE_0 + position - 1);
            WallpaperFragment fragment = new WallpaperFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position itself fills tab_wallpapers, so wallpaper tabs are numbered 1 to 7
            // while the colour tab has its own string.
            return position == 0 ? getString(R.string.tab_colors) : getString(R.string.tab_wallpapers, position);
        }
    }
}
