/*
 * Handler task for the wallpaper engine: each run draws one frame, then calls stopSelf on the
 * service.
 */
package com.dallavan.keypadlockscreenseries.livewallpaper;

class DrawFrameRunnable implements Runnable {
    final LiveWallpaper.WallpaperEngine engine;

    DrawFrameRunnable(LiveWallpaper.WallpaperEngine engine) {
        this.engine = engine;
    }

    public void run() {
        engine.drawFrame();
        engine.wallpaper.stopSelf();
    }
}
