/*
 * Draws a dotted curve linking the icons of neighbouring items and sets each item's horizontal
 * spacing. onDraw pairs each visible child with its predecessor and plots eight dots along a
 * quarter sine or cosine wave between their icon centres. Each pair's gap, predecessor y and
 * predecessor type are cached by adapter position. This lets the curve into the first visible
 * child still be drawn once the previous item has scrolled away.
 */
package com.quanozo.barrier.mission.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.R;
import com.quanozo.project.base.util.Converter;

import java.util.HashMap;

public class MissionItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;

    private int separatorNormalWidth = 0;
    private int separatorFirstWidth = 0;
    private int separatorLastWidth = 0;

    private Bitmap separatorBitmap = null;

    /**
     * The spacing values are dp amounts converted with Converter.dip2px. The separator drawable
     * must be a BitmapDrawable for the cast, and mSrcRect spans the whole bitmap.
     */
    public MissionItemDecoration(Context context){

        mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);

        separatorNormalWidth = Converter.dip2px(56);
        separatorFirstWidth = Converter.dip2px(95);
        separatorLastWidth = Converter.dip2px(70);
        separatorBitmap = ((BitmapDrawable)context.getResources().getDrawable(R.mipmap.ic_planet_level_seperator)).getBitmap();
        mSrcRect = new Rect(0,0,separatorBitmap.getWidth(),separatorBitmap.getHeight());
        mDstRect = new Rect(0,0,0,0);
    }
    Rect mSrcRect;
    Rect mDstRect;

    // Keyed by adapter position of the previous item, so the first visible item can be joined to its off-screen predecessor
    private HashMap<Integer,Integer> mCachedXOffset = new HashMap<>();
    private HashMap<Integer,Integer> mCachedY = new HashMap<>();
    private HashMap<Integer,Integer> mCachedType = new HashMap<>();
    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        try{
            int childSize = parent.getChildCount();
            // With fewer than two visible children there is no pair to connect.
            if(childSize<=1){
                return;
            }
            View pre = parent.getChildAt(0);
            MapMissionItemVIewHolder preViewHolder = (MapMissionItemVIewHolder) parent.getChildViewHolder(pre);
            int[] preXY = preViewHolder.getIconCenterXY();
            int preType = preViewHolder.getItemType();
            // x is shifted by the child's left edge so the points of different children share one
            // horizontal frame; y is used as returned.
            preXY[0] += pre.getLeft();

            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);

            int drawPosition = 1;

            int adapterPosition = parent.getChildAdapterPosition(pre);
            // When the first visible child is not position 0, the curve from its off-screen
            // predecessor is drawn from values cached in an earlier frame. With no cached entry,
            // drawing starts at the first visible child.
            if(parent.getChildAdapterPosition(pre)!=0 && mCachedXOffset.containsKey(adapterPosition-1)){
                drawPosition = 0;
                adapterPosition--;

                // Rebuilds the off-screen predecessor from the cache, with its x set to the first
                // child's x minus the stored gap. With the first icon at x=40 and a stored gap of
                // 300, the predecessor sits at x=-260, left of the visible area.
                preXY[0] -= mCachedXOffset.get(adapterPosition);
                preXY[1] = mCachedY.get(adapterPosition);
                preType = mCachedType.get(adapterPosition);
            }
            for(int i=drawPosition;i<childSize;i++){
                View curr = parent.getChildAt(i);
                MapMissionItemVIewHolder currViewHolder = (MapMissionItemVIewHolder) parent.getChildViewHolder(curr);
                int currentAdapterPosition = parent.getChildAdapterPosition(curr);
                int [] currXY = currViewHolder.getIconCenterXY();

                currXY[0] += curr.getLeft();
                int currType = currViewHolder.getItemType();

                // Every pair walked here refreshes the cache under the predecessor's position,
                // which the branch above reads on a later frame.
                mCachedXOffset.put(currentAdapterPosition-1,(currXY[0] - preXY[0]));
                mCachedY.put(currentAdapterPosition-1,preXY[1]);
                mCachedType.put(currentAdapterPosition-1,preType);

                int pointsNumber = 8;
                // If getItemType reports the adapter's view type, the CENTER, UP, CENTER, DOWN
                // cycle makes each neighbour pair match one of these two branches. Any other pair
                // draws nothing but still becomes the new predecessor.
                if((preType == MapMissionListAdapter.ITEMTYPE.CENTER.ordinal() && currType == MapMissionListAdapter.ITEMTYPE.UP.ordinal())||
                        (preType == MapMissionListAdapter.ITEMTYPE.CENTER.ordinal() && currType == MapMissionListAdapter.ITEMTYPE.DOWN.ordinal())){
                    int amplitude = currXY[1] - preXY[1];
                    double angleStep = 90.0/ (currXY[0] - preXY[0]);
                    for (int j = 1;j<=pointsNumber;j++){
                        // angleStep times the gap cancels out, so dot j sits at 90*j/8 degrees. y
                        // therefore follows sin from the predecessor's y, steep at first, and
                        // reaches the current y at j=8. x moves in integer steps of gap/8, so a
                        // gap of 100 gives steps of 12 and the last dot lands 4 pixels short.
                        int y = (int) (amplitude * Math.sin(Math.PI * (currXY[0] - preXY[0])*(angleStep*j/pointsNumber) / 180) + preXY[1]);
                        int x = ((currXY[0] - preXY[0])/pointsNumber * j + preXY[0]);
                        canvas.drawCircle(x,y,10,mPaint);
                    }
                }  else if((preType == MapMissionListAdapter.ITEMTYPE.UP.ordinal() && currType == MapMissionListAdapter.ITEMTYPE.CENTER.ordinal())
                        || (preType == MapMissionListAdapter.ITEMTYPE.DOWN.ordinal() && currType == MapMissionListAdapter.ITEMTYPE.CENTER.ordinal())){
                    int amplitude = preXY[1] - currXY[1];
                    double angleStep = 90.0/ (currXY[0] - preXY[0]);
                    for (int j = 1;j<=pointsNumber;j++){
                        // This mirrors the branch above: cos falls from 1 to 0 as j reaches 8. y
                        // therefore moves from near the predecessor's y to the current y, flat at
                        // first and steep at the end.
                        int y = (int) (amplitude * Math.cos(Math.PI * (currXY[0] - preXY[0])*(angleStep*j/pointsNumber) / 180) + currXY[1]);
                        int x = ((currXY[0] - preXY[0])/pointsNumber * j + preXY[0]);
                        canvas.drawCircle(x,y,10,mPaint);
                    }
                }
                pre = curr;
                preType = currType;
                preXY = currXY;
            }
        }catch (Exception e){

        }

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        try {
            int curPosition = parent.getChildAdapterPosition(view);

            // Position 0 gets a 95 dp left gap and all later items get 56 dp. The last item also
            // gets a 70 dp right gap, so a single-item list gets both.
            if(curPosition == 0){
                outRect.set(separatorFirstWidth,0,curPosition==parent.getAdapter().getItemCount() - 1?separatorLastWidth:0,0);
            }else {
                outRect.set(separatorNormalWidth,0,curPosition==parent.getAdapter().getItemCount() - 1?separatorLastWidth:0,0);
            }
        }catch (Exception e){

        }

    }
}
