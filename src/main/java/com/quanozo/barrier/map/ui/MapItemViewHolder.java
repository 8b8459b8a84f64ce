/*
 * Binds one HttpMap to a map card: level label, update dot, lock cover, stone and mission counts
 * with a progress bar, an animated or static icon, and a free tag. render stores the map, its
 * position and the first map, and a click passes these three values to presenter.jumpMap.
 * MapFragment's scroll listener and MapItemDecoration read currentMapPosition, and the decoration
 * uses getIconCenterToTop to align its separator.
 */
package com.quanozo.barrier.map.ui;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quanozo.barrier.R;
import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.project.base.font.EllaFontUtils;
import com.quanozo.project.base.img.ImageLoader;
import com.quanozo.project.base.util.time.LottieUtil;

public class MapItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    LottieAnimationView lottieAnimationView;
    TextView tvPower;
    ProgressBar pbPass;
    TextView tvPass;
    TextView tvLevel;
    RelativeLayout rlPass;
    TextView tvPassProgress;
    View vCover;
    MapModelPresenter presenter;
    View vMapUpdateNotify;//地图更新提示
    private View vMapIcon;
    private TextView tvMapFree;

    HttpMap map;
    HttpMap firstMap;

    int currentMapPosition;

    public MapItemViewHolder(@NonNull View itemView, MapModelPresenter presenter) {
        super(itemView);
        this.presenter = presenter;
        lottieAnimationView = itemView.findViewById(R.id.lottieAnimationView);
        vMapIcon = itemView.findViewById(R.id.vMapIcon);
        tvPower = itemView.findViewById(R.id.tvPower);
        tvLevel = itemView.findViewById(R.id.tvLevel);
        pbPass = itemView.findViewById(R.id.pbPass);
        tvPass = itemView.findViewById(R.id.tvPass);
        rlPass = itemView.findViewById(R.id.rlPass);
        tvPassProgress = itemView.findViewById(R.id.tvPassProgress);
        vCover = itemView.findViewById(R.id.ivMapLockCover);
        vMapUpdateNotify = itemView.findViewById(R.id.vMapUpdateNotify);
        tvMapFree = itemView.findViewById(R.id.tvMapFree);
        itemView.setOnClickListener(this);
    }

    public void render(HttpMap map, int position, HttpMap firstMap) {
        // A null map returns before any field is set, so the holder keeps the map and position of
        // its previous bind.
        if (map == null) {
            return;
        }
        this.map = map;
        currentMapPosition = position;
        this.firstMap = firstMap;
        // The label shows only for mapIndex 1 with a non-empty code. For example, code "3" gives
        // "Level3", with no space.
        if (map.mapIndex == 1 && !TextUtils.isEmpty(map.levelCode)) {
            tvLevel.setText("Level" + map.levelCode);
            tvLevel.setVisibility(View.VISIBLE);
        } else {
            tvLevel.setVisibility(View.INVISIBLE);
        }
        if (map.isNew) {
            vMapUpdateNotify.setVisibility(View.VISIBLE);
        } else {
            vMapUpdateNotify.setVisibility(View.GONE);
        }
        // The cover shows for any status other than "UNLOCKED", including null.
        if ("UNLOCKED".equals(map.status)) {
            vCover.setVisibility(View.GONE);
        } else {
            vCover.setVisibility(View.VISIBLE);
        }
        if (map.stoneNum < 0) {
            tvPower.setVisibility(View.INVISIBLE);
        } else {
            tvPower.setVisibility(View.VISIBLE);
        }
        // A negative missionNum hides the pass row and also removes the cover set above, so this
        // check must stay after the status check.
        if (map.missionNum < 0) {
            rlPass.setVisibility(View.INVISIBLE);
            tvPassProgress.setVisibility(View.INVISIBLE);
            vCover.setVisibility(View.GONE);
        } else {
            rlPass.setVisibility(View.VISIBLE);
            tvPassProgress.setVisibility(View.VISIBLE);
        }
        // The denominator is never below the acquired count. For example, 5 acquired out of 3
        // stones shows "5/5".
        tvPower.setText(map.acquiredStoneNum + "/" + Math.max(map.stoneNum, map.acquiredStoneNum));
        tvPass.setText(map.userMissionNum + "/" + map.missionNum);
        tvPass.setTypeface(EllaFontUtils.getEllaBoldTypeface(itemView.getContext()));
        if (map.missionNum > 0) {
            // The percentage uses integer division. For example, 3 of 8 missions gives 300 / 8 =
            // 37. The guard above keeps a zero count from being used as a divisor.
            pbPass.setProgress(map.userMissionNum * 100 / map.missionNum);
        } else {
            pbPass.setProgress(0);
        }
        // A recycled holder drops the listener of its previous bind.
        lottieAnimationView.removeAllAnimatorListeners();
        if (map.missionNum > 0) {
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // 500 ms after the animation starts, the pass row is shown again. It reads
                    // this.map at that moment, so a holder that has been rebound in the meantime
                    // is judged by its new map.
                    lottieAnimationView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MapItemViewHolder.this.map != null && MapItemViewHolder.this.map.missionNum > 0) {
                                rlPass.setVisibility(View.VISIBLE);
                                tvPassProgress.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        //地图解锁的lottie, 没解锁的用普通图片
        if ("UNLOCKED".equals(map.status)) {
            // Unlocked maps load the animation from dynamicUrl with icoUrl as a fallback. Other
            // maps load only the static icoUrl image.
            LottieUtil.loadAnimationDefaultIcon(lottieAnimationView, map.dynamicUrl, map.icoUrl, R.mipmap.ic_planet_default);
        } else {
            ImageLoader.getInstance().loadImg(lottieAnimationView.getContext(), map.icoUrl, lottieAnimationView, R.mipmap.ic_planet_default);
        }
        if(map.free) {
            tvMapFree.setVisibility(View.VISIBLE);
        } else {
            tvMapFree.setVisibility(View.GONE);
        }
    }

    /**
     * 重新启动动画
     */
    public void resumeAnimation() {
        // Only a visible animation view is resumed.
        if (lottieAnimationView != null && lottieAnimationView.getVisibility() == View.VISIBLE) {
            lottieAnimationView.resumeAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.presenter != null) {
            // Passes the values from the last render that had a non-null map.
            this.presenter.jumpMap(map, currentMapPosition, firstMap);
        }
    }

    public int getIconCenterToTop() {
        // Returns the icon's vertical center in its parent's coordinates, truncated to int;
        // MapItemDecoration uses it as the separator's center.
        return (int) (vMapIcon.getY() + (vMapIcon.getHeight() / 2));

    }
}
