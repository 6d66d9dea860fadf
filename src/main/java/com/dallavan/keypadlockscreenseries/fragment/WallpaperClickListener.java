package com.dallavan.keypadlockscreenseries.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.keypadlockscreenseries.activity.SetWallpaperActivity;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;

/**
 * Opens SetWallpaperActivity for the wallpaper at the position captured when the item was bound.
 */
class WallpaperClickListener implements View.OnClickListener {
    final WallpaperFragment.WallpaperAdapter adapter;
    final int position;

    WallpaperClickListener(WallpaperFragment.WallpaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        Intent intent = new Intent(context, SetWallpaperActivity.class);
        // The type extra is always WP_TYPE_INTERNET for this grid. The URL is read from the
        // adapter's list when clicked, not when bound.
        intent.putExtra("KEY_WP_TYPE", AppPrefs.WP_TYPE_INTERNET);
        intent.putExtra("KEY_WP_URL_IMG", adapter.urls.get(position));
        context.startActivity(intent);
    }
}
