/*
 * Reserves horizontal space before each map card and draws a separator bitmap in the wider gap
 * before every map whose mapIndex is 1. getItemOffsets gives position 0 a wide leading gap,
 * level-start maps the level gap and other maps the normal gap, and it adds a trailing gap to the
 * last map. onDrawOver then places the bitmap inside each level gap, centered on the card's icon.
 * All sizes are converted from dp once, in the constructor.
 */
package com.quanozo.barrier.map.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.R;
import com.quanozo.project.base.util.Converter;

public class MapItemDecoration extends RecyclerView.ItemDecoration {


    private Paint mPaint;


    private int separatorNormalWidth = 0;
    private int separatorLevelWidth = 0;

    private int separatorLevelImageMargin = 0;
    private int separatorLevelImageHeight = 0;
    private int separatorFirstItem = 0;
    private int separatorLastItem = 0;

    private Bitmap separatorBitmap = null;

    public MapItemDecoration(Context context) {
        mPaint = new Paint();
        separatorFirstItem = Converter.dip2px(140);
        separatorLastItem = Converter.dip2px(70);

        separatorNormalWidth = Converter.dip2px(44);
        separatorLevelImageHeight = Converter.dip2px(21);
        separatorLevelWidth = Converter.dip2px(171);
        separatorLevelImageMargin = Converter.dip2px(40);
        // The bitmap is loaded once. mSrcRect covers the whole bitmap, so each draw scales it into
        // mDstRect.
        separatorBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.mipmap.ic_planet_level_seperator)).getBitmap();
        mSrcRect = new Rect(0,0,separatorBitmap.getWidth(),separatorBitmap.getHeight());
        mDstRect = new Rect(0,0,0,0);

    }

    Rect mSrcRect;
    Rect mDstRect;

    /**
     * On Draw
     *
     * @param c      Canvas
     * @param parent RecyclerView
     * @param state  State
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
            if (viewHolder != null && viewHolder instanceof MapItemViewHolder) {
                MapItemViewHolder mapItemViewHolder = (MapItemViewHolder) viewHolder;
                // Position 0 gets no separator, because its gap is the leading gap set in
                // getItemOffsets.
                if (mapItemViewHolder.currentMapPosition == 0) {
                    continue;
                }
                if (mapItemViewHolder.map.mapIndex == 1) {


                    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The bitmap sits in the middle of the level gap, inset by the margin on both
                    // sides. For example, a child whose left edge is at 500dp with no margin has a
                    // gap from 329dp to 500dp, and the bitmap is drawn from 369dp to 460dp.
                    int left = child.getLeft() - layoutParams.leftMargin - separatorLevelWidth + separatorLevelImageMargin;
                    int right = left + separatorLevelWidth - separatorLevelImageMargin * 2;
                    mDstRect.left = left;
                    mDstRect.right = right;
                    // The bitmap is centered vertically on the holder's icon center, with a fixed
                    // height of 21dp.
                    mDstRect.top = mapItemViewHolder.getIconCenterToTop() - (separatorLevelImageHeight / 2);
                    mDstRect.bottom = mDstRect.top + separatorLevelImageHeight;
                    c.drawBitmap(separatorBitmap, mSrcRect, mDstRect, mPaint);
                }

            }
        }


    }

    /**
     * Get Item Offsets
     *
     * @param outRect outRect
     * @param view    View
     * @param parent  RecyclerView
     * @param state   State
     */

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int curPosition = parent.getChildAdapterPosition(view);
        // Position 0 returns right after getting its leading gap, even if it also starts a level.
        if (curPosition == 0) {
            outRect.set(separatorFirstItem, 0, 0, 0);
            return;
        }

        RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);

        if (viewHolder != null && viewHolder instanceof MapItemViewHolder) {
            MapItemViewHolder mapItemViewHolder = (MapItemViewHolder) viewHolder;

            if (mapItemViewHolder.map.mapIndex == 1) {
                // The count minus 2 is the last map, because the adapter list ends with a MapEnd
                // item. Only MapItemViewHolder items get offsets here.
                outRect.set(separatorLevelWidth, 0, curPosition == parent.getAdapter().getItemCount() - 2 ? separatorLastItem : 0, 0);
            } else {
                outRect.set(separatorNormalWidth, 0, curPosition == parent.getAdapter().getItemCount() - 2 ? separatorLastItem : 0, 0);
            }
        }
    }

}
