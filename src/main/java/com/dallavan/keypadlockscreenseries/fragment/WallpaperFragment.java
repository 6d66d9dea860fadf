/*
 * Shows one tab of wallpaper thumbnails in a three-column grid. onViewCreated builds the grid
 * around the imageUrls list, then starts a WallpaperLoader for the tab type found in the
 * arguments. When the loader reports, onWallpapersLoaded refills that same list, which the adapter
 * also holds, refreshes the grid and forwards the result to the host activity if it implements the
 * load listener. The activity also hears onLoadStarted when the view is created. Tapping a
 * thumbnail opens SetWallpaperActivity with that thumbnail's URL.
 */
package com.dallavan.keypadlockscreenseries.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import com.dallavan.keypadlockscreenseries.GlideHelper;
import com.dallavan.keypadlockscreenseries.task.WallpaperLoader;
import com.dallavan.keypadlockscreenseries.utils.AppHelper;
import com.redlucky.lockscreen.pattern.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFragment extends BaseFragment implements WallpaperLoader.LoadListener {
    /**
     * Tab selectors, read from the TAB_TYPE argument and handed to WallpaperLoader. TAB_TYPE_0 is
     * the default when the argument is absent.
     */
    public static final int TAB_TYPE_0 = 0;
    public static final int TAB_TYPE_1 = 1;
    public static final int TAB_TYPE_2 = 2;
    public static final int TAB_TYPE_3 = 3;
    public static final int TAB_TYPE_4 = 4;
    public static final int TAB_TYPE_5 = 5;
    public static final int TAB_TYPE_6 = 6;
    /**
     * The item spacing of GridSpacingDecoration; the grid has 3 columns.
     */
    private static final int GRID_ITEM_SPACING = 5;

    private WallpaperLoader loader = null;
    /**
     * The adapter keeps this very list, so it must be changed in place, not reassigned, for the
     * grid to see new results.
     */
    List<String> imageUrls = new ArrayList<>();
    RecyclerView recyclerView = null;
    WallpaperAdapter adapter;
    int firstIndex;
    int lastIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Only the activity hears that loading has started; this fragment's own onLoadStarted is
        // empty.
        Object object = getActivity();
        if (object instanceof WallpaperLoader.LoadListener) {
            ((WallpaperLoader.LoadListener) object).onLoadStarted();
        }
        return inflater.inflate(R.layout.wallpaper_tab_fragment, container, false);
    }

    public void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new WallpaperAdapter(getActivity(), imageUrls);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Tao hieu ung load ket qua cho recycler view
        recyclerView.setLayoutManager(gridLayoutManager);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.grid_item_fadein);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(adapter);
        recyclerView.startLayoutAnimation();
        recyclerView.addItemDecoration(new GridSpacingDecoration(GRID_ITEM_SPACING));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(view);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle.
        Bundle bundle = getArguments();
        int tabType = bundle.getInt("TAB_TYPE", TAB_TYPE_0);
        loader = new WallpaperLoader(tabType);
        loader.setListener(this);
        loader.execute();
    }


    @Override
    public void onWallpapersLoaded(List<String> images) {
        imageUrls.clear();
        imageUrls.addAll(images);
        adapter.notifyDataSetChanged();
        Object context = getActivity();
        if (context instanceof WallpaperLoader.LoadListener) {
            ((WallpaperLoader.LoadListener) context).onWallpapersLoaded(images);
        }
    }

    @Override
    public void onLoadStarted() {

    }


    static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ConstraintLayout rippleView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            rippleView = itemView.findViewById(R.id.rippleView);
        }
    }

    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            outRect.right = spacing;
            outRect.left = spacing;
            outRect.top = spacing;

        }
    }


    /**
     * Binds URL strings to image_wall_item cells. Its list is the fragment's imageUrls, so calling
     * notifyDataSetChanged after refilling that list shows new results.
     */
    static class WallpaperAdapter extends RecyclerView.Adapter<WallpaperViewHolder> {
        List<String> urls = new ArrayList<>();
        Context context;
        Point screenSize;
        int itemWidth = 200;
        int itemHeight = 400;

        /**
         * Thumbnails are a third of the screen width and 1.5 times as tall, so a 1080 px wide
         * screen gives 360 by 540. The 200 and 400 defaults are always replaced here.
         */
        public WallpaperAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
            screenSize = AppHelper.get(context);
            itemWidth = screenSize.x / 3;
            itemHeight = (int) (itemWidth*1.5d);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        public List<String> getUrls() {
            return urls;
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_wall_item, parent, false);

            return new WallpaperViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, int position) {
            // Glide decodes each image at the item size and center-crops it, showing the
            // color_primary_dark drawable until the image loads.
            GlideHelper.with(context).load(urls.get(position))
                    .placeholder(R.drawable.color_primary_dark)
                    .override(itemWidth, itemHeight).centerCrop().into(holder.imageView);
            // A new listener is made on each bind so that it carries the position being bound.
            holder.rippleView.setOnClickListener(new WallpaperClickListener(this, position));
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
