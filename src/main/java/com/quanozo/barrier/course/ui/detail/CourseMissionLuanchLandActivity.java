/*
 * Shows one mission's book details and controls starting it. onCreate reads mapId, missionId and
 * isClose from the extras. Each onResume shows progress and fetches the mission detail, ending the
 * request when the screen pauses. On success bindMissionInfo keeps the detail, fills the views and
 * enables the start button. A start tap passes checkAuthor's gates in order (membership or a free
 * case, unlock, placement) before routing to the download page with the detail; back either just
 * finishes or opens the map's mission list first.
 */
package com.quanozo.barrier.course.ui.detail;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.mission.biz.BizMission;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.img.ImageLoader;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.ui.theme.dialog.DialogHelper;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 课程任务发射着陆页: shows the mission's book, gates the start on membership, unlock state and
 * level placement, then hands the mission to the download page.
 */
@Route(path = "/lexile/mission_course_luanch_land")
public class CourseMissionLuanchLandActivity extends EllaBaseActivity {

    ImageView ivBookImg;
    TextView tvBookName;
    TextView tvSeriesName;
    TextView tvPublisher;
    TextView tvLexileLevel;
    TextView tvBookIntroduction;
    TextView tvWordCounts;
    TextView tvMissionStone;
    TextView tvPowerNum;
    /**
     * Enabled in bindMissionInfo once a detail has arrived.
     */
    TextView tvStartMission;

    /**
     * -1 means no map was given; back then only finishes this screen.
     */
    private long mapId = -1;
    /**
     * Falls back to 0 when the extra is missing.
     */
    private long missionId;
    /**
     * When true, back only closes this screen instead of opening the map's mission list.
     */
    private boolean isClose = false;

    /**
     * Null until the first successful fetch; checkAuthor refuses to start while it is null.
     */
    private HttpCourseMissionDetailInfo mDetailInfo;

    private void injectView() {
        ivBookImg = findViewById(R.id.ivBookImg);
        tvBookName = findViewById(R.id.tvBookName);
        tvSeriesName = findViewById(R.id.tvSeriesName);
        tvPublisher = findViewById(R.id.tvPublisher);
        tvLexileLevel = findViewById(R.id.tvLexileLevel);
        tvBookIntroduction = findViewById(R.id.tvBookIntroduction);
        tvWordCounts = findViewById(R.id.tvWordCounts);
        tvMissionStone = findViewById(R.id.tvMissionStone);
        tvPowerNum = findViewById(R.id.tvPowerNum);
        tvStartMission = findViewById(R.id.tvStartMission);
        // The debounce flag is static and shared by every DebouncingOnClickListener, so a start
        // tap also blocks back until the posted reset has run.
        tvStartMission.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                startMission();
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doBackClicked();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_course_luanch_land);
        injectView();
        // Without extras the defaults stay: mapId -1, missionId 0, isClose false.
        if (getIntent().getExtras() != null) {
            mapId = getIntent().getExtras().getLong("mapId", -1);
            missionId = getIntent().getExtras().getLong("missionId", 0);
            isClose = getIntent().getExtras().getBoolean("isClose", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume rebinds fresh data when the user comes back, for example from
        // the download page.
        showProgress();
        // bindUntilEvent(PAUSE) ends the request when the screen pauses, so a late reply never
        // touches a paused screen.
        BizCourse.getInstance().getCourseMissionDetailInfo(bindUntilEvent(ActivityEvent.PAUSE), missionId, new HttpServiceCallBack<HttpCourseMissionDetailInfo>() {
            @Override
            public void onHttpServiceFinished(HttpCourseMissionDetailInfo info) {
                stopProgress();
                // Success with null data stops the progress but leaves the views and the start
                // button unchanged.
                if (info != null) {
                    bindMissionInfo(info);
                }
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                stopProgress();
                // The message is the server's own, or the exception's message on a transport
                // failure.
                ToastUtils.showCenterToast(msg);
            }
        });
    }

    private void bindMissionInfo(HttpCourseMissionDetailInfo info) {
        mDetailInfo = info;
        // The download page and the reader read the map from the info itself.
        info.mapId = mapId;
        // This runs on each bind, so it repeats on every resume for as long as the server still
        // marks the mission isNew.
        if (info.isNew) {
            BizMission.getInstance().objectRead(BizMission._TYPE_MISSION_INSERT, String.valueOf(missionId));
        }
        ImageLoader.getInstance().loadImg(this, info.getBookCover(), ivBookImg, R.mipmap.ic_default_img);
        tvBookName.setText(info.getBookName());
        tvSeriesName.setText(info.seriesName);
        tvPublisher.setText(info.publisher);
        tvLexileLevel.setText(info.lexileLevelCode);
        tvBookIntroduction.setText(info.bookIntroduction);
        // For example 12 words, 3 grammar points and 5 phonics give "单词 12  语法 3  自然拼读 5".
        tvWordCounts.setText("单词 " + info.vocabularyNum + "  语法 " + info.grammarNum + "  自然拼读 " + info.phonicNum);
        tvMissionStone.setText("x" + info.getDiamondNum());
        // Appending "" hands setText a String, so a number is shown as text and not taken as a
        // resource id.
        tvPowerNum.setText(info.stoneNum + "");
        tvStartMission.setEnabled(true);
    }

    //判断是否满足要求 是否会员 是否解锁 是否已定级
    private boolean checkAuthor() {
        // Called before the first detail arrives, it refuses silently, with no prompt.
        if (mDetailInfo == null) {
            return false;
        }
        // The start passes this gate when any one holds: an active membership, a map in the free
        // list, or a mission free for the user's level and the mission's position.
        if (!EllaBusinessUtil.isVipAvailable(this) && !FreeListUtils.isMapIdFree(mapId)
                && !EllaBusinessUtil.isMissionFree(UserInfoProvider.getUserLevel(), mDetailInfo.levelCode, mDetailInfo.levelOrder, mDetailInfo.missionIndex)) {
            // The user data tells only whether a membership is active, so every non-member is
            // offered the new-user card.
            MemberBuyDialogFragment.getInstance(null, true, getWindow().getDecorView())
                    .show(getSupportFragmentManager(), "member_buy");
            return false;
        }
        // A locked mission only toasts; nothing is routed.
        if (!mDetailInfo.isClickable) {
            ToastUtils.showToast("不好意思哦，当前关卡未解锁，请先通过上一关卡");
            return false;
        }
        // When placement is required, the dialog's confirm opens the level test and closes this
        // screen; cancel only dismisses the dialog.
        if (EllaBusinessUtil.isMissionForcePingce(mDetailInfo.missionIndex)) {
            new DialogHelper.DialogBuilder(this)
                    .setMessage("定级后才能继续闯关")
                    .setPositiveBtnName("去定级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EllaBusinessUtil.routerLexileRankLevel();
                            finish();
                        }
                    })
                    .setNegativeBtnName("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager());
            return false;
        }
        return true;
    }

    private void startMission() {
        if (!checkAuthor()) {
            return;
        }
        // The whole detail goes along as a Parcelable, and the update flag comes from
        // isNewResource.
        ARouter.getInstance().build(Uri.parse(ARouterConfig.LEXILE_MISSION_COURSE_BOOK_DOWNLOAD))
                .withParcelable("missionInfo", mDetailInfo)
                .withLong("mapId", mapId)
                .withLong("missionId", missionId)
                .withBoolean("update", mDetailInfo.isNewResource)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(this);
    }

    private void doBackClicked() {
        // isClose or an absent map both end with a plain finish.
        if (isClose || mapId == -1) {
            finish();
        } else {
            // The mission list for this map opens first, and this screen then finishes, so it does
            // not stay under the list.
            ARouter.getInstance().build(Uri.parse(ARouterConfig.MAP_MISSION_LIST))
                    .withLong("mapId", mapId)
                    .withTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .navigation();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        doBackClicked();
    }
}
