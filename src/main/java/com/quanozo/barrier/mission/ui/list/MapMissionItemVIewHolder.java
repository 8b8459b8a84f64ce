/*
 * RecyclerView holder for one mission row, which may also show a child mission. The constructor
 * finds the views and sends clicks on the row background and child slot to the adapter's
 * `handleAction`. The item passed is whichever bean or child the last `refreshUI` stored.
 * `refreshUI` sets background, lock, update dot, cover or icon, index label and lexile text. It
 * then shows either the child slot or an optional lottie animation. `resumeAnimation` and
 * `getIconCenterXY` let outside code restart a visible animation and find the row's icon centre.
 */
package com.quanozo.barrier.mission.ui.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.quanozo.barrier.R;
import com.quanozo.barrier.map.bean.HttpMapMission;
import com.quanozo.project.base.img.ImageLoader;
import com.quanozo.project.base.util.time.LottieUtil;

public class MapMissionItemVIewHolder extends RecyclerView.ViewHolder {
    View vMissionItem;
    View rlMission;
    ImageView ivMissionOther;
    View rlMissionBg;
    ImageView ivMissionBg;
    ImageView ivMissionMark;
    ImageView ivBookImg;
    ImageView ivMissionLock;
    TextView ivMissionLexiNum;
    TextView vMissionIndexText;
    TextView tvMissionName;
    View vMissionUpdateNotify;

    /**
     * Marked @Nullable because the code treats them as optional: vPartMissionWrapper and vLottie
     * are checked, and the others are used whenever the wrapper exists.
     */
    @Nullable
    LottieAnimationView vLottie;
    @Nullable
    ImageView ivPartMission;
    @Nullable
    TextView tvPartMission;
    @Nullable
    View vPartMissionUpdateNotify;
    @Nullable
    View vPartMissionWrapper;
    MapMissionListAdapter adapter;
    /**
     * Set by `refreshUI` and read by the click handlers; while null, a click on the row does
     * nothing.
     */
    HttpMapMission.UserMissionDtoListBean bean;
    /**
     * Child mission for the side slot; null makes clicks on that slot do nothing.
     */
    HttpMapMission.UserMissionDtoListBean child;

    public MapMissionItemVIewHolder(View itemView, MapMissionListAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ivMissionOther = itemView.findViewById(R.id.ivMissionOther);
        rlMission = itemView.findViewById(R.id.rlMission);
        ivMissionBg = itemView.findViewById(R.id.ivMissionBg);
        vMissionItem = itemView.findViewById(R.id.vMissionItem);
        vPartMissionWrapper = itemView.findViewById(R.id.vPartMissionWrapper);
        tvPartMission = itemView.findViewById(R.id.tvPartMission);
        ivPartMission = itemView.findViewById(R.id.ivPartMission);

        rlMissionBg = itemView.findViewById(R.id.rlMissionBg);
        ivBookImg = itemView.findViewById(R.id.ivBookImg);
        ivMissionLexiNum = itemView.findViewById(R.id.ivMissionLexiNum);
        ivMissionLock = itemView.findViewById(R.id.ivMissionLock);
        vMissionIndexText = itemView.findViewById(R.id.vMissionIndexText);
        tvMissionName = itemView.findViewById(R.id.tvMissionName);
        vPartMissionUpdateNotify = itemView.findViewById(R.id.vPartMissionUpdateNotify);
        ivMissionMark = itemView.findViewById(R.id.ivMissionMark);
        vMissionUpdateNotify = itemView.findViewById(R.id.vMissionUpdateNotify);
        vLottie = itemView.findViewById(R.id.vLottie);
        // The layout must contain rlMissionBg, as it is used with no null check.
        rlMissionBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAction();
            }
        });
        // Only layouts that have the child slot get its click listener.
        if (vPartMissionWrapper != null) {
            vPartMissionWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleChildAction();
                }
            });
        }
    }

    private void handleAction() {
        if (adapter != null && bean != null) {
            adapter.handleAction(bean);

        }
    }

    private void handleChildAction() {
        if (adapter != null && child != null) {
            adapter.handleAction(child);
        }
    }

    /**
     * Stays 0 until `refreshUI` sets it.
     */
    int itemType = 0;

    public int getItemType() {
        return itemType;
    }

    public void refreshUI(HttpMapMission.UserMissionDtoListBean bean, int type, String lottie, HttpMapMission.UserMissionDtoListBean child, int index) {
        this.itemType = type;
        this.bean = bean;
        this.child = child;
        // The fields are assigned before this return, so a null bean clears the click targets but
        // leaves the views showing the previous binding.
        if (bean == null) {
            return;
        }
        // The in-progress state takes the background over the locked state, while the lock icon
        // still follows `isLocked`.
        if (bean.isDoing) {
            ivMissionMark.setVisibility(View.VISIBLE);
            ivMissionBg.setImageResource(R.drawable.mission_list_item_bg_current);
        } else {
            ivMissionMark.setVisibility(View.INVISIBLE);
            ivMissionBg.setImageResource(bean.isLocked() ? R.drawable.mission_list_item_bg_disable : R.drawable.mission_list_item_bg);
        }
        ivMissionLock.setVisibility(bean.isLocked() ? View.VISIBLE : View.GONE);
        if (bean.isNew) {
            vMissionUpdateNotify.setVisibility(View.VISIBLE);
        } else {
            vMissionUpdateNotify.setVisibility(View.INVISIBLE);
        }
        // Type 1 shows a rounded book cover and book name; any other type shows the ioc icon and
        // mission name. `String.valueOf` turns a null name into the text "null".
        if (bean.missionType == 1) {
            // 书本任务
            rlMission.setVisibility(View.VISIBLE);
            ivMissionOther.setVisibility(View.GONE);
            ImageLoader.getInstance().loadCircleRoundedCornersTransformation(itemView.getContext(), bean.coverUrl, ivBookImg, 0);
            tvMissionName.setText(String.valueOf(bean.bookName));
        } else {
            ivMissionOther.setVisibility(View.VISIBLE);
            rlMission.setVisibility(View.GONE);
            ImageLoader.getInstance().loadCircleRoundedCornersTransformation(itemView.getContext(), bean.ioc, ivMissionOther, 0);
            tvMissionName.setText(String.valueOf(bean.missionName));
        }
        // 关卡序号
        vMissionIndexText.setText("第" + index + "关");
        // 蓝思难度
        ivMissionLexiNum.setText(bean.lexileLevelCode);
        // When the wrapper is present, vLottie, ivPartMission, tvPartMission and
        // vPartMissionUpdateNotify are used with no null checks, so any layout with the wrapper
        // must contain them too.
        if (child != null && vPartMissionWrapper != null) {
            vPartMissionWrapper.setVisibility(View.VISIBLE);
            // 若有子任务
            ImageLoader.getInstance().loadImg(itemView.getContext(), child.ioc, ivPartMission, R.drawable.map_ic_mystery_pass);
            tvPartMission.setText(String.valueOf(child.missionName));
            // The animation is hidden whenever a child is shown, so the lottie argument is ignored
            // in this case.
            vLottie.setVisibility(View.INVISIBLE);
            if (child.isNew) {
                // 子任务有更新时显示提示
                vPartMissionUpdateNotify.setVisibility(View.VISIBLE);
            } else {
                vPartMissionUpdateNotify.setVisibility(View.GONE);
            }
        } else {
            // 若没有子任务
            if (vPartMissionWrapper != null) {
                vPartMissionWrapper.setVisibility(View.INVISIBLE);
            }
            // 有动画地址时播放lottie
            if (vLottie != null) {
                // An empty or null lottie address hides the view instead of loading.
                if (TextUtils.isEmpty(lottie)) {
                    vLottie.setVisibility(View.INVISIBLE);
                } else {
                    vLottie.setVisibility(View.VISIBLE);
                    LottieUtil.loadAnimationDefaultIcon(vLottie, lottie, null, 0);
                }
            }
        }
    }

    public void resumeAnimation() {
        // Hidden animations are skipped, so only rows whose lottie was shown resume.
        if (vLottie != null && vLottie.getVisibility() == View.VISIBLE) {
            vLottie.resumeAnimation();
        }
    }

    public int[] getIconCenterXY() {
        // Centre of vMissionItem in its parent's coordinates: x 40.5 and width 101 give 40.5 + 50
        // = 90.5, cut to 90.
        return new int[]{(int) (vMissionItem.getX() + vMissionItem.getWidth() / 2), (int) (vMissionItem.getY() + vMissionItem.getHeight() / 2)};
    }
}
