/*
 * Pops one entry from the host activity's support fragment back stack when the passcode screen's
 * toolbar back arrow is tapped.
 */
package com.dallavan.keypadlockscreenseries.fragment;

import android.view.View;

class ToolbarBackListener implements View.OnClickListener {
    final BasePasscodeFragment fragment;

    ToolbarBackListener(BasePasscodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
