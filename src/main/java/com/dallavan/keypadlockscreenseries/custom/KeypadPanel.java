/*
 * Builds a phone-style keypad inside a given LinearLayout: three horizontal rows holding keys 1 to
 * 9, then a lone 0 key, each one a square KeypadView sized from the screen. The panel registers
 * itself as the click listener of every key. It passes each tap's view and number on to the
 * listener given at construction, so callers hear about keys only through that one listener. All
 * views are created once, in the constructor.
 */
package com.dallavan.keypadlockscreenseries.custom;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallavan.keypadlockscreenseries.utils.AppHelper;

public class KeypadPanel implements KeypadView.OnKeypadClickListener  {
    private static final String TAG = "KeypadPanel";

    public static final int KEYPAD_COUNT = 9;
    public static final int MAX_PX = 128;
    public static final int MIN_KEYPAD_NUMBER = 0;

    private Context context = null;
    private LinearLayout container = null;
    private KeypadView.OnKeypadClickListener listener = null;

    public KeypadPanel(Context context, LinearLayout container, KeypadView.OnKeypadClickListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        buildKeypad();
    }

    private void buildKeypad(){
        Point point = AppHelper.get(context);
        // Each key side is a quarter of the shorter screen side, checked against 128dp. On a
        // 1080x1920 screen at density 3, 270 px stays under the 384 px cap. At density 1 the cap
        // is 128 px, so 270 exceeds it and becomes 80% of the cap, 102.
        int keypadWidth = (int) (Math.min(point.x, point.y) * 0.25f);
        int maxPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_PX, context.getResources().getDisplayMetrics()));
        if(keypadWidth > maxPx){
            keypadWidth = (int) (maxPx*0.8f);
        }
        Log.d(TAG, "keypadWidth: " + keypadWidth);
        Log.d(TAG, "keypadWidth maxPx: " + maxPx);
        LinearLayout.LayoutParams keypadLp = new LinearLayout.LayoutParams(keypadWidth, keypadWidth);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Three rows of keys 1-9, then the 0 key on its own
        for (int i = 0; i < 3; i++){
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(rowLp);
            row.setOrientation(LinearLayout.HORIZONTAL);
            if(i == 1){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                row.setLayoutParams(lp);
            }
            for (int j = 0; j < 3; j++){
                // Numbers run left to right, then top to bottom: i=2, j=0 gives 7.
                KeypadView keypadView = new KeypadView(context, i*3 + j + 1, this);
                keypadView.setLayoutParams(keypadLp);
                if(j == 1){
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) keypadView.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    keypadView.setLayoutParams(lp);
                }
                row.addView(keypadView);
            }
            container.addView(row);
        }
        // The 0 key is added to the container directly, not inside a row.
        KeypadView keypadView = new KeypadView(context, MIN_KEYPAD_NUMBER, this);
        keypadView.setLayoutParams(keypadLp);
        container.addView(keypadView);
    }


    /**
     * Each key calls this method. The tap is forwarded only when the panel's own listener is
     * non-null; otherwise it is dropped.
     */
    @Override
    public void onKeypadClick(View view, int number) {
        Log.d(TAG, "onKeypadViewClickListener");
        if(listener!=null){
            listener.onKeypadClick(view, number);
        }
    }
}
