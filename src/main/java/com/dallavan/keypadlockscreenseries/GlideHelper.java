/*
 * Hands out Glide's request manager for a context, the one place the app starts image loads from.
 */
package com.dallavan.keypadlockscreenseries;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideHelper {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
