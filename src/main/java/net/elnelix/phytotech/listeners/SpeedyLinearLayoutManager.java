/*
 * Overrides smoothScrollToPosition to run a LinearSmoothScroller whose time per pixel comes from
 * MILLISECONDS_PER_INCH and the screen density, instead of the default speed.
 */
package net.elnelix.phytotech.listeners;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scroll runs faster than the default one.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    // Milliseconds to scroll one inch; the default scroller takes 25.
    private static final float MILLISECONDS_PER_INCH = 5f;

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Time per pixel is milliseconds per inch divided by pixels per inch: at 480 dpi,
                // 5 / 480 ≈ 0.0104 ms per pixel, so a 1000 px scroll takes about 10 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        // The target must be set before the scroller is handed to startSmoothScroll, which runs it
        // on the attached RecyclerView.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
