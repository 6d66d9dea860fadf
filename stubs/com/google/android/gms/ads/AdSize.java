// Stand-in for the ad library's banner size: no ad service is rebuilt here.
package com.google.android.gms.ads;

/**
 * A banner size in dp; a width of FULL_WIDTH takes the whole width of the container.
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    /**
     * SMART_BANNER has a fixed height of 50 here, unlike the ad library, where its height is
     * automatic.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
