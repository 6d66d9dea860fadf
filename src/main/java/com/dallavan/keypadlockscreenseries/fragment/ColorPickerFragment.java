/*
 * Shows the colors of the color_picker integer array in a five-column grid. The fragment sets
 * itself as the adapter's listener and passes a chosen color up to the host activity through
 * onColorSelected. This works only when the activity implements
 * ColorPickerAdapter.ColorPickerListener; otherwise the choice is dropped.
 */
package com.dallavan.keypadlockscreenseries.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.keypadlockscreenseries.adapter.ColorPickerAdapter;
import com.redlucky.lockscreen.pattern.R;

public class ColorPickerFragment extends BaseFragment implements ColorPickerAdapter.ColorPickerListener {
    private static final int ITEM_SPACING = 20;
    private static final int SPAN_COUNT = 5;
    RecyclerView recyclerView = null;
    ColorPickerAdapter adapter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.style_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getActivity() must be non-null here, so this code relies on the fragment being attached.
        Resources resources = getActivity().getResources();
        int[] colors = resources.getIntArray(R.array.color_picker);
        recyclerView = view.findViewById(R.id.recycle_view);
        // SPAN_COUNT of 5 puts five colors in each row, so 12 colors fill three rows and the last
        // row holds two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ColorPickerAdapter(getActivity(), colors);
        adapter.setListener(this);

        recyclerView.addItemDecoration(new ColorPickerAdapter.ColorItemDecoration(ITEM_SPACING));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onColorSelected(int color) {
        if (getActivity() instanceof ColorPickerAdapter.ColorPickerListener) {
            ((ColorPickerAdapter.ColorPickerListener) getActivity()).onColorSelected(color);
        }
    }
}
