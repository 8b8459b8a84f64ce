// Stand-in for the picture-book reader's ShadownXorView (the reader is not available here):
// a dim overlay with a rounded-rectangle hole that highlights one spot.
package com.quanozo.project.ellareader.ui.read;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShadownXorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mHole = new RectF();
    private float mRadius;

    public ShadownXorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99000000);
        mPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /** The hole, in pixels of this view. */
    public void setRectangle(int x, int y, int w, int h, int radius) {
        mHole.set(x, y, x + w, y + h);
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!mHole.isEmpty()) {
            mPath.addRoundRect(mHole, mRadius, mRadius, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
