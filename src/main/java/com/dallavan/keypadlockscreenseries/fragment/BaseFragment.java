package com.dallavan.keypadlockscreenseries.fragment;

import android.support.v4.app.Fragment;

/**
 * Common parent of the app's fragments.
 */
public abstract class BaseFragment extends Fragment {
}
