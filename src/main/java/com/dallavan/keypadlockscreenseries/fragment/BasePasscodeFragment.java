/*
 * Base screen for setting a pattern passcode. Subclasses supply the pattern widget, and its events
 * flow through PatternCallbackAdapter into onPatternComplete. That method walks the mode field
 * through new, confirm and done steps and updates the title at each step. On success the passcode
 * is stored in AppPrefs, the back stack is popped and the callback receives the passcode; if the
 * fragment is destroyed while the callback is still set, the callback receives null instead.
 * setupToolbar and createKeypad need the view to exist, so both run from onViewCreated.
 */
package com.dallavan.keypadlockscreenseries.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dallavan.keypadlockscreenseries.activity.LockScreenBase;
import com.dallavan.keypadlockscreenseries.receiver.AppPrefs;
import com.dallavan.keypadlockscreenseries.utils.AppHelper;
import com.redlucky.lockscreen.pattern.R;

import java.util.Objects;

public abstract class BasePasscodeFragment extends BaseFragment {
    protected static final int MODE_NEW = 1;
    protected static final int MODE_CONFIRM = 2;
    protected static final int MODE_DONE = 3;
    private TextView titleView;

    /**
     * The host must be an AppCompatActivity, because the toolbar is installed as its support
     * action bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = Objects.requireNonNull(getView()).findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.set_passwd);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(this));
    }

    protected int mode;
    protected LockScreenBase keypad;
    protected PasscodeCallback callback;

    /**
     * A mode outside the three constants leaves the title text unchanged.
     */
    protected void updateTitle() {
        switch (mode) {
            case MODE_CONFIRM:
                titleView.setText(R.string.text_05);
                break;
            case MODE_DONE:
                titleView.setText(R.string.text_06);
                break;
            case MODE_NEW:
                titleView.setText(R.string.text_07);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keypad = createKeypad();
        setupToolbar();
        titleView = Objects.requireNonNull(getView()).findViewById(R.id.title);
        keypad.setPatternListener(new PatternCallbackAdapter(this));
        // With no stored passcode the first step is MODE_CONFIRM. With a stored passcode the first
        // step is MODE_NEW, and the stored pattern becomes the keypad's saved pattern.
        String passcode = AppPrefs.getPasscode(Objects.requireNonNull(getActivity()));
        if (passcode == null) {
            mode = MODE_CONFIRM;
        } else {
            mode = MODE_NEW;
            keypad.setSavedPattern(AppPrefs.getPasscode(getActivity()));
        }
        updateTitle();
    }

    protected void setMode(int mode) {
        this.mode = mode;
        updateTitle();
    }

    protected abstract LockScreenBase createKeypad();

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        if (callback != null) {
            // Reports null, meaning the screen closed without a new passcode.
            callback.onPasscodeSet(null);
        }
        if (keypad != null) {
            keypad.release();
        }
    }

    /**
     * isDone false marks an in-progress change. In MODE_NEW a done event moves to MODE_CONFIRM and
     * clears the saved pattern. In MODE_CONFIRM any event saves the passcode and moves to
     * MODE_DONE. In MODE_DONE a done event persists the passcode and finishes, while a progress
     * event returns to MODE_CONFIRM.
     */
    protected void onPatternComplete(String passcode, boolean isDone) {
        if (!isDone) {
            AppHelper.onPatternProgress(Objects.requireNonNull(getActivity()));
        }
        switch (mode) {
            case MODE_NEW:
                if (isDone) {
                    setMode(MODE_CONFIRM);
                    keypad.setSavedPattern(null);
                }
                break;
            case MODE_CONFIRM:
                keypad.setSavedPattern(passcode);
                setMode(MODE_DONE);
                break;
            case MODE_DONE:
                if (isDone) {
                    AppPrefs.setPasscode(passcode, getActivity());
                    getFragmentManager().popBackStack();
                    if (callback != null) {
                        callback.onPasscodeSet(passcode);
                        // Clearing the callback keeps onDestroy() from reporting null after a successful
                        // set.
                        callback = null;
                    }
                } else {
                    setMode(MODE_CONFIRM);
                }
                break;
        }
    }


    public void setCallback(PasscodeCallback callback) {
        this.callback = callback;
    }

    public interface PasscodeCallback {
        void onPasscodeSet(String passcode);
    }
}
