/*
 * Smooth scroller for RecyclerView that scrolls the found target to the middle of the container
 * instead of aligning its edge. It tells an optional listener when the scroll starts and stops.
 * `onTargetFound` measures the gap between child centre and container centre with an
 * `OrientationHelper` for the scroll axis, then turns it into a decelerating scroll. `onStart` and
 * `onStop` call through to the base class before notifying the listener.
 */
package com.quanozo.barrier.mission;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class TopSmoothScroller extends LinearSmoothScroller {

    public interface onScrollLifeListener {
        void onStart();

        void onEnd();
    }

    /**
     * Optional listener; while it is null, start and stop reach only the base class.
     */
    private onScrollLifeListener lifeListener;

    public void setLifeListener(onScrollLifeListener lifeListener) {
        this.lifeListener = lifeListener;
    }

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        // A positive distance means the child centre lies past the container centre. For example,
        // child start 300 and size 100 give centre 350. Padding 0 and total space 600 give
        // centre 300, so distance is 50.
        int distance = distanceToCenter(getLayoutManager(),
                targetView, getOrientationHelper(getLayoutManager()));
        // Only a positive time updates the action; a negative distance scrolls toward the start.
        int time = calculateTimeForDeceleration(distance);
        if (time > 0) {
            if (getLayoutManager().canScrollVertically()) {
                action.update(0, distance, time, mDecelerateInterpolator);
            } else {
                action.update(distance, 0, time, mDecelerateInterpolator);
            }

        }
    }

    /**
     * Vertical is checked first, so it wins when the layout manager scrolls both ways.
     */
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager lm) {
        if (lm.canScrollVertically())
            return OrientationHelper.createVerticalHelper(lm);
        else if (getLayoutManager().canScrollHorizontally())
            return OrientationHelper.createHorizontalHelper(lm);
        return null;
    }

    private int distanceToCenter(RecyclerView.LayoutManager lm, View child, OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(child)
                + (helper.getDecoratedMeasurement(child) / 2);
        int containerCenter;
        // With clip-to-padding, start padding 20 and total space 560 give centre 20 + 280 = 300.
        if (lm.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding()
                    + helper.getTotalSpace() / 2;
        } else {
            // Without clip-to-padding the padding is ignored: an end of 600 gives centre 300.
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifeListener != null) {
            lifeListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lifeListener != null) {
            lifeListener.onEnd();
        }
    }
}
