// Stand-in for the maker's banner ad loader: no ad service is reached. load() puts a plain
// labelled box of the ad size into the container.
package com.dallavan.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

public class BannerAdLoader {
    private final Context context;
    private final ViewGroup container;
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;

    public BannerAdLoader(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public BannerAdLoader setAdSize(AdSize adSize) {
        this.adSize = adSize;
        return this;
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void load() {
        TextView box = new TextView(context);
        box.setText("Ad (" + adUnitId + ")");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.LTGRAY);
        box.setTextColor(Color.BLACK);
        float density = context.getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() == AdSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
        container.addView(box, new ViewGroup.LayoutParams(width, (int) (adSize.getHeight() * density)));
    }
}
