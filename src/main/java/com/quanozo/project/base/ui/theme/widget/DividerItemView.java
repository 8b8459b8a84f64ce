/*
 * Reserves a fixed gap after each item through getItemOffsets and paints it in onDraw, beneath the
 * items. The gap goes at the bottom when vertical and at the right otherwise.
 */
package com.quanozo.project.base.ui.theme.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A coloured gap of {@code size} px below (orientation 1, vertical) or to the right of
 * (orientation 0, horizontal) every item.
 */
public class DividerItemView extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemView(Context context, int orientation, int color, int size) {
        // Any orientation other than 1 counts as horizontal.
        this.vertical = orientation == 1;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (vertical) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With a size of 0 or a fully transparent colour nothing is painted, but the offsets still
        // leave the gap.
        if (size <= 0 || paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (vertical) {
                // The rectangle fills exactly the reserved gap. For example, a child with bottom
                // 200 and size 2 paints y = 200 to 202 across the child's width.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
