/*
 * Robolectric tests of the wallpaper flow against a real local HTTP server. Each test starts
 * WallpaperServer on a free port over stubs/wallpapers and points WallpaperLoader at it through a
 * system property; tearDown stops the server. The tests read the tab grids from
 * ScrollingActivity's fragments, follow a tap to the intent for SetWallpaperActivity, and save a
 * downloaded image or a picked colour in the app's files folder. They then check what
 * LiveWallpaper's engine draws by calling its private loadWallpaper. coverScale is also tested
 * alone with a two-colour bitmap.
 */
package com.dallavan.keypadlockscreenseries;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dallavan.keypadlockscreenseries.activity.SetWallpaperActivity;
import com.dallavan.keypadlockscreenseries.fragment.ColorPickerFragment;
import com.dallavan.keypadlockscreenseries.fragment.WallpaperFragment;
import com.dallavan.keypadlockscreenseries.livewallpaper.LiveWallpaper;
import com.dallavan.keypadlockscreenseries.task.WallpaperLoader;
import com.redlucky.lockscreen.pattern.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import wallpaperserver.WallpaperServer;

import static com.dallavan.keypadlockscreenseries.ScreenSupport.idle;
import static com.dallavan.keypadlockscreenseries.ScreenSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallpaper tabs from the server stand-in, setting a downloaded wallpaper, picking a
 * colour, and what the live wallpaper draws of them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private HttpServer server;
    private String address;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so aServerThatDoesNotAnswerGivesAnEmptyList can stop it
        // without affecting the others.
        server = WallpaperServer.start(0, new File("stubs/wallpapers"));
        address = "http://localhost:" + server.getAddress().getPort();
        // The property is global to the JVM, so each setUp replaces the previous test's address.
        System.setProperty(WallpaperLoader.SERVER_PROPERTY, address);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Returns the recycle_view of the first fragment of that class in the support fragment
     * manager. It fails the test if no such fragment is attached.
     */
    private RecyclerView tab(ScrollingActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycle_view);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * What the live wallpaper's engine draws on a surface of that size.
     */
    private Bitmap liveWallpaper(int width, int height) throws Exception {
        LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
        Object engine = service.onCreateEngine();
        ((LiveWallpaper.Engine) engine).onSurfaceChanged(null, 0, width, height);
        // getDeclaredMethod finds only methods declared on the engine's own runtime class, not
        // inherited ones. setAccessible opens the private method.
        Method load = engine.getClass().getDeclaredMethod("loadWallpaper");
        load.setAccessible(true);
        return (Bitmap) load.invoke(engine);
    }

    @Test
    public void wallpaperTabShowsTheServersListAndOpensOne() throws Exception {
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        RecyclerView grid = tab(activity, WallpaperFragment.class);
        // The count of 2 depends on how many files the server lists for this tab's folder.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // Lays out the grid after the data arrives. findViewHolderForAdapterPosition gives null
        // for a position that has not been laid out.
        idle();
        // Position 1 is the second name in sorted order, which the URL assert below expects to be
        // teal.png.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("KEY_WP_TYPE", 0));
        // The server builds this URL from the request's Host header, so it equals address only
        // while the loader connects through localhost and this port.
        assertEquals(address + "/img/0/teal.png", intent.getStringExtra("KEY_WP_URL_IMG"));
    }

    @Test
    public void aServerThatDoesNotAnswerGivesAnEmptyList() throws Exception {
        // With the server stopped the connection fails, and the loader must still report a result,
        // as an empty list.
        server.stop(0);
        List<List<String>> loaded = new ArrayList<>();
        WallpaperLoader loader = new WallpaperLoader(WallpaperFragment.TAB_TYPE_0);
        loader.setListener(new WallpaperLoader.LoadListener() {
            public void onLoadStarted() {
            }

            public void onWallpapersLoaded(List<String> images) {
                loaded.add(images);
            }
        });
        // waitUntil sleeps and idles in turns, giving the background load and any callback posted
        // to the main thread time to run.
        loader.execute();
        waitUntil(() -> !loaded.isEmpty());
        assertTrue(loaded.get(0).isEmpty());
    }

    @Test
    public void downloadedWallpaperIsStoredAndDrawnCoverScaled() throws Exception {
        Intent intent = new Intent(app, SetWallpaperActivity.class)
                .putExtra("KEY_WP_TYPE", 2)
                .putExtra("KEY_WP_URL_IMG", address + "/img/0/orange.png");
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, intent).setup().get();
        activity.findViewById(R.id.set_button).performClick();
        // The test takes the activity's call to finish as the end of the download and save.
        waitUntil(activity::isFinishing);
        // A downloaded image is stored as wp/bg_lck_internet with type 2. A picked colour is
        // stored as wp/bg_lck with type 1, as the next test shows.
        assertTrue(new File(app.getFilesDir(), "wp/bg_lck_internet").isFile());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_WP_TYPE", 0));

        // 108×192 is a 9:16 surface, and the drawn bitmap must have exactly that size.
        Bitmap drawn = liveWallpaper(108, 192);
        assertEquals(108, drawn.getWidth());
        assertEquals(192, drawn.getHeight());
        // The centre pixel must be the downloaded image's colour, so the image covers the middle
        // of the surface.
        assertEquals(0xFFEF6C00, drawn.getPixel(54, 96));
    }

    @Test
    public void pickedColourBecomesTheLocalWallpaper() throws Exception {
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class).setup().get();
        RecyclerView swatches = tab(activity, ColorPickerFragment.class);
        idle();
        int[] colors = app.getResources().getIntArray(R.array.color_picker);
        assertEquals(colors.length, swatches.getAdapter().getItemCount());
        // The swatch is saved during the click itself, so the file is read with no wait.
        swatches.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "wp/bg_lck").getPath());
        // The saved file is a bitmap in that single colour; its top-left pixel is checked.
        assertEquals(colors[2], saved.getPixel(0, 0));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_WP_TYPE", 0));
        assertEquals(colors[2], liveWallpaper(50, 80).getPixel(25, 40));
    }

    @Test
    public void coverScaleFillsATallSurfaceFromAWideImage() {
        // The left half is red and the right half blue, so the crop position can be read from the
        // colours.
        Bitmap wide = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        for (int x = 500; x < 1000; x++) {
            for (int y = 0; y < 500; y++) {
                wide.setPixel(x, y, Color.BLUE);
            }
        }
        // The arguments are height, then width: 1920 high and 1080 wide, as the asserts on width
        // and height show.
        Bitmap tall = LiveWallpaper.coverScale(wide, 1920, 1080);
        assertEquals(1080, tall.getWidth());
        assertEquals(1920, tall.getHeight());
        // Scaled to 3840 x 1920 and centred: the halves meet in the middle, the sides are cropped.
        assertEquals(Color.RED, tall.getPixel(500, 960));
        // The crop starts at (3840 - 1080) / 2 = 1380. The colour border at source x 500 scales to
        // 1000, which in the scaled image is 1000 * 3840 / 1000... more simply, it lands at 1920
        // in the 3840-wide image and so at 1920 - 1380 = 540 in the output; x 500 falls left of it
        // and x 580 right.
        assertEquals(Color.BLUE, tall.getPixel(580, 960));
        // The top-right corner comes from the blue half. The scaled height equals the surface
        // height, so nothing is left unfilled above.
        assertEquals(Color.BLUE, tall.getPixel(1079, 0));
    }
}
