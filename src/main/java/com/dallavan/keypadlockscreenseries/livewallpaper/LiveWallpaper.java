/*
 * Live wallpaper service that paints one still image: the engine picks the stored background (a
 * local file, a downloaded file or the bundled drawable), cover-scales it to the surface size and
 * draws it at the origin. Drawing runs through a Handler: the constructor and each gain of
 * visibility post a DrawFrameRunnable, which calls drawFrame, and hiding or destroying the surface
 * removes pending posts. onSurfaceChanged records the size that loadWallpaper scales to. toBitmap
 * is a standalone helper that turns any Drawable into a Bitmap.
 */
package com.dallavan.keypadlockscreenseries.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.dallavan.keypadlockscreenseries.prefs.PreferenceStore;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.redlucky.lockscreen.pattern.R;

import java.io.File;

public class LiveWallpaper extends WallpaperService {
    public static final String SETTINGS_PREF_NAME = "livewallpapersettings";

    /**
     * A BitmapDrawable that holds a bitmap returns that same backing bitmap, not a copy; any other
     * drawable is rendered into a new ARGB_8888 bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap result;
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get a 1x1
        // bitmap.
        if ((drawable.getIntrinsicWidth() <= 0) || (drawable.getIntrinsicHeight() <= 0)) {
            result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // This changes the bounds of the caller's drawable as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    public void onCreate() {
        super.onCreate();
    }

    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    // Scales the bitmap to fill the target size, centred, cropping whatever overflows.
    public static Bitmap coverScale(Bitmap source, int targetHeight, int targetWidth) {
        // Note the argument order: height before width. Scale is the larger ratio, so both sides
        // cover the target: a 1000x500 source into a 1080x1920 target gives max(1.08, 3.84) =
        // 3.84, a 3840x1920 image, left = (1080 - 3840) / 2 = -1380 and top = 0, so 1380 pixels
        // are cut from each side.
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float left = (targetWidth - scaledWidth) / 2.0F;
        float top = (targetHeight - scaledHeight) / 2.0F;
        RectF destRect = new RectF(left, top, scaledWidth + left, top + scaledHeight);
        // Target sizes must be positive, because Bitmap.createBitmap rejects zero; the result
        // keeps the source's config.
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, source.getConfig());
        // A null source rect draws the whole bitmap into destRect, and the parts at negative
        // offsets are clipped by the canvas.
        new Canvas(result).drawBitmap(source, null, destRect, null);
        return result;
    }

    class WallpaperEngine extends Engine {
        final LiveWallpaper wallpaper = LiveWallpaper.this;
        /**
         * Bound to the looper of the thread that builds the engine, so drawFrame runs on that
         * thread.
         */
        private final Handler mHandler = new Handler();
        private final Runnable mUpdateDisplay = new DrawFrameRunnable(this);
        private int surfaceHeight = 0;
        private int surfaceWidth = 0;
        private boolean visible = true;

        public WallpaperEngine() {
            PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
            // Queues the first frame, which runs once the looper reaches it.
            this.mHandler.post(this.mUpdateDisplay);
        }

        /**
         * Decodes a new bitmap on every call and scales it to the size last stored by
         * onSurfaceChanged.
         */
        private Bitmap loadWallpaper() {
            PreferenceStore.init(LiveWallpaper.this);
            // WP_TYPE_LOCAL reads the locally chosen file and WP_TYPE_INTERNET the downloaded one;
            // any other value uses the bundled image.
            int wpType = PreferenceStore.get().getInt("KEY_WP_TYPE", AppPrefs.WP_TYPE_DEFAULT);
            Bitmap bitmap = null;
            if (wpType == AppPrefs.WP_TYPE_LOCAL) {
                // A missing or undecodable file leaves bitmap null, because decodeFile returns
                // null on failure.
                File file = new File(LiveWallpaper.this.getFilesDir() + "/wp/", "bg_lck");
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            } else if (wpType == AppPrefs.WP_TYPE_INTERNET) {
                File file = new File(LiveWallpaper.this.getFilesDir() + "/wp/", "bg_lck_internet");
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            } else {
                bitmap = BitmapFactory.decodeResource(LiveWallpaper.this.getResources(), R.drawable.wall2);
            }
            // A null result from either file branch falls back to the bundled wall2 drawable.
            return coverScale(bitmap == null ? BitmapFactory.decodeResource(LiveWallpaper.this.getResources(), R.drawable.wall2) : bitmap, this.surfaceHeight, this.surfaceWidth);
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // This only records the size; nothing is posted here, so the new size shows on the
            // next draw.
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            super.onSurfaceChanged(holder, format, width, height);
        }

        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            this.mHandler.removeCallbacks(this.mUpdateDisplay);
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (this.visible) {
                this.mHandler.post(this.mUpdateDisplay);
                return;
            }
            this.mHandler.removeCallbacks(this.mUpdateDisplay);
        }

        final void drawFrame() {
            // lockCanvas returns null when the surface is not ready, and that case draws nothing.
            if (this.visible) {
                SurfaceHolder surfaceHolder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.save();
                        Bitmap wallpaperBitmap = loadWallpaper();
                        canvas.drawBitmap(wallpaperBitmap, 0.0F, 0.0F, null);
                        canvas.restore();
                    }
                } finally {
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                // Drops draws queued while this one was pending, such as a second post from a
                // visibility change.
                this.mHandler.removeCallbacks(this.mUpdateDisplay);
            }
        }
    }
}
