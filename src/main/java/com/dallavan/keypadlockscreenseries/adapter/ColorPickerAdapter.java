/*
 * Backs a colour grid: each item is a plain View, as tall as a fifth of the screen width, painted
 * with one entry of the colours array, and a tap hands that int colour to the listener.
 * ColorItemDecoration spaces the items evenly.
 */
package com.dallavan.keypadlockscreenseries.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.keypadlockscreenseries.utils.AppHelper;

/**
 * One swatch a colour; a tap reports that colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COLUMNS = 5;

    public interface ColorPickerListener {
        void onColorSelected(int color);
    }

    private final Context context;
    private final int[] colors;
    /**
     * May stay null, and taps are then ignored; it is read at tap time, so a listener set after
     * binding still works.
     */
    private ColorPickerListener listener;

    public ColorPickerAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // The width fills the cell and the height is screen width over COLUMNS, e.g. 1080 / 5 =
        // 216 px, so items come out square when the grid has five columns.
        swatch.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.get(context).x / COLUMNS));
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int color = colors[position];
        holder.itemView.setBackgroundColor(color);
        // The colour is captured at each bind, so a recycled view reports the colour of its
        // current position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorSelected(color);
            }
        });
    }

    /**
     * Half the spacing on every side of an item, so neighbours sit one spacing apart.
     */
    public static class ColorItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public ColorItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer division: a spacing of 5 gives 2 per side, so neighbours end up 4 apart and
            // the grid's outer edge gets 2.
            outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
        }
    }
}
