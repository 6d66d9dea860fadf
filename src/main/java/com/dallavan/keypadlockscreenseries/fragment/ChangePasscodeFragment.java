/*
 * A concrete passcode screen that inflates its own layout and supplies a WallpaperLockScreen,
 * built on that view, as the pattern widget. It shows the drawn pattern and loads a smart banner
 * ad into the layout's ad_view container.
 */
package com.dallavan.keypadlockscreenseries.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.core.BannerAdLoader;
import com.dallavan.keypadlockscreenseries.activity.LockScreenBase;
import com.dallavan.keypadlockscreenseries.activity.WallpaperLockScreen;
import com.google.android.gms.ads.AdSize;
import com.redlucky.lockscreen.pattern.R;

import locker.android.lockpattern.widget.LockPatternView;

public class ChangePasscodeFragment extends BasePasscodeFragment {
    private WallpaperLockScreen presenter;
    Context context;
    private BannerAdLoader adBanner;


    private void setupAdBanner(View view) {
        adBanner = new BannerAdLoader(getContext(), (ViewGroup) view.findViewById(R.id.ad_view))
                .setAdSize(AdSize.SMART_BANNER)
                .setAdUnitId(getString(R.string.banner_ad_unit_id));
        adBanner.load();
    }

    @Override
    protected LockScreenBase createKeypad() {
        // getView() is non-null here because the base class calls this method from onViewCreated.
        return  new WallpaperLockScreen(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout_ver2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call runs first, so the keypad and mode are set up before the pattern view and
        // the ad are configured.
        super.onViewCreated(view, savedInstanceState);
        LockPatternView patternView = view.findViewById(R.id.pattern_view);
        // Turning stealth off makes the drawn path visible.
        patternView.setInStealthMode(false);
        setupAdBanner(view);
    }


}
