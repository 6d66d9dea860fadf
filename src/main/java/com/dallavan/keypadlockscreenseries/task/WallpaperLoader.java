/*
 * Loads a list of image URLs as an AsyncTask: onPreExecute tells the listener a load began,
 * doInBackground reads the list over HTTP line by line, and onPostExecute hands the result back.
 * Both listener calls run on the main thread, and the listener must be set before execute for the
 * start call to reach it.
 */
package com.dallavan.keypadlockscreenseries.task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the image URLs of one tab from the wallpaper server, one URL a line at
 * {server}/list/{tabType}, and hands them to the listener on the main thread. The server is the
 * setting SERVER_PROPERTY, this machine by default. A server that does not answer gives an empty
 * list.
 */
public class WallpaperLoader extends AsyncTask<Void, Void, List<String>> {
    public static final String SERVER_PROPERTY = "wallpaper.server.url";
    public static final String DEFAULT_SERVER = "http://localhost:8765";
    private static final String TAG = "WallpaperLoader";

    public interface LoadListener {
        void onLoadStarted();

        void onWallpapersLoaded(List<String> images);
    }

    private final int tabType;
    private LoadListener listener;

    public WallpaperLoader(int tabType) {
        this.tabType = tabType;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> urls = new ArrayList<>();
        String list = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "/list/" + tabType;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(list).openStream(), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Blank lines, a trailing one included, are skipped; every other line is kept as
                // it is, without trimming.
                if (!line.isEmpty()) {
                    urls.add(line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "no wallpapers from " + list, e);
            // A failure partway through drops the lines already read, so the listener gets either
            // the full list or an empty one, never null.
            urls.clear();
        }
        return urls;
    }

    @Override
    protected void onPostExecute(List<String> urls) {
        // Runs for an empty list too, so onLoadStarted is always followed by this call unless the
        // task is cancelled.
        if (listener != null) {
            listener.onWallpapersLoaded(urls);
        }
    }
}
