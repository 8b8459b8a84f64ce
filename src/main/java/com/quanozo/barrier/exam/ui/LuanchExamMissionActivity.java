/*
 * Entry screen for an exam mission: it shows the mission's reward, question count and time, and
 * gates starting or reviewing it. init reads mapId, missionId, missionCode and isClose from the
 * extras and takes uid from the logged-in user. Each onResume with a non-empty uid, a positive
 * missionId and a non-empty missionCode shows progress and requests HttpMissionInfo, which
 * bindMissionInfo stores in mHttpMissionInfo. Both the start and result buttons must first pass
 * checkAuthor, which needs that stored info, before opening the hybrid exam page or the
 * result-detail route.
 */
package com.quanozo.barrier.exam.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.ARouterConfig;
import com.quanozo.barrier.BarrierConfig;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.exam.biz.BizCourseExam;
import com.quanozo.barrier.hybrid.WebStringUtil;
import com.quanozo.barrier.mission.bean.HttpMissionInfo;
import com.quanozo.barrier.mission.biz.BizMission;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.ui.theme.dialog.DialogFactory;
import com.quanozo.project.base.ui.theme.dialog.DialogHelper;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.ToastUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import ellax.log.Logger;

@Route(path = "/lexile/mission_exam_start")
public class LuanchExamMissionActivity extends EllaBaseActivity {

    ImageView ivBack;
    TextView tvTotalPowerNum;
    TextView tvSubNum;
    TextView tvConsumeTime;
    TextView tvStartMission;
    TextView tvQueryMissionResult;
    LinearLayout llMissionStone;
    TextView tvMissionStone;

    /**
     * Defaults to -1 when the extra is missing, which doBackClicked treats as having no map to
     * return to.
     */
    private long mapId;
    private long missionId;
    private String missionCode;
    private String uid;
    /**
     * When true, back only finishes instead of opening the mission list.
     */
    private boolean isClose = false;

    /**
     * Set by bindMissionInfo; checkAuthor refuses every action while it is null.
     */
    private HttpMissionInfo mHttpMissionInfo;

    private void injectView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTotalPowerNum = (TextView) findViewById(R.id.tvPowerNum);
        tvSubNum = (TextView) findViewById(R.id.tvSubNum);
        tvConsumeTime = (TextView) findViewById(R.id.tvConsumeTime);
        tvStartMission = (TextView) findViewById(R.id.tvStartMission);
        tvQueryMissionResult = (TextView) findViewById(R.id.tvQueryMissionResult);
        llMissionStone = (LinearLayout) findViewById(R.id.llMissionStone);
        tvMissionStone = (TextView) findViewById(R.id.tvMissionStone);
        findViewById(R.id.tvStartMission).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                startMission();
            }
        });
        findViewById(R.id.tvQueryMissionResult).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                queryMissionResult();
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
        setContentView(R.layout.activity_mission_exam_luanch);
        injectView();
        init();
    }

    /**
     * Never returns null: a missing launch intent is replaced by an empty one, so the extras
     * lookups in init only ever meet null extras.
     */
    @Override
    public Intent getIntent() {
        Intent i = super.getIntent();
        if (i == null) {
            return new Intent();
        }
        return i;
    }

    private void init() {
        // Here uid always comes from the logged-in user, unlike the result screen, which accepts
        // it as an extra.
        uid = UserInfoProvider.getUserId();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mapId = getIntent().getExtras().getLong("mapId", -1);
            // missionId defaults to 0, which fails the missionId > 0 check in onResume, so no
            // request is made.
            missionId = getIntent().getExtras().getLong("missionId", 0);
            missionCode = getIntent().getExtras().getString("missionCode");
            isClose = getIntent().getExtras().getBoolean("isClose", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without all three values nothing is fetched, mHttpMissionInfo stays null and checkAuthor
        // refuses both buttons.
        if (!TextUtils.isEmpty(uid) && missionId > 0 && !TextUtils.isEmpty(missionCode)) {
            showProgress();
            getMissionInfo(missionId, missionCode, uid);
        }
    }


    private void getMissionInfo(long missionId, String missionCode, String uid) {
        // Bound until ActivityEvent.PAUSE, so a request still running when the screen pauses is
        // dropped and issued again on the next resume.
        LifecycleTransformer lifecycleTransformer = bindUntilEvent(ActivityEvent.PAUSE);
        BizCourseExam.getInstance().getMissionInfo(lifecycleTransformer, missionId, missionCode, uid, new HttpServiceCallBack<HttpMissionInfo>() {
            @Override
            public void onHttpServiceFinished(HttpMissionInfo result) {
                // Progress is stopped on both the success and error paths; a null result leaves
                // the screen unchanged.
                stopProgress();
                if (result != null) {
                    bindMissionInfo(result);
                }

            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                stopProgress();
                ToastUtils.showCenterToast(msg);
            }
        });
    }


    private void bindMissionInfo(HttpMissionInfo httpMissionInfo) {
        if (httpMissionInfo != null) {
            mHttpMissionInfo = httpMissionInfo;
            // A mission flagged isNew is reported as read through BizMission, keyed by its id as a
            // string.
            if (mHttpMissionInfo.isNew) {
                BizMission.getInstance().objectRead(BizMission._TYPE_MISSION_INSERT, String.valueOf(missionId));
            }

            // When recordFlag is set the result button is shown and the stone reward row is
            // hidden; otherwise the reverse.
            if (httpMissionInfo.recordFlag) {
                tvQueryMissionResult.setVisibility(View.VISIBLE);
                llMissionStone.setVisibility(View.GONE);
            } else {
                tvQueryMissionResult.setVisibility(View.GONE);
                llMissionStone.setVisibility(View.VISIBLE);
            }

            // For example, an awardStoneNum of 5 is shown as "x5".
            tvMissionStone.setText("x" + httpMissionInfo.awardStoneNum);
            // Concatenating with "" keeps these numbers from being read as string resource ids by
            // setText.
            tvTotalPowerNum.setText(httpMissionInfo.stoneNums + "");
            tvSubNum.setText(httpMissionInfo.questionNums + "");
            tvConsumeTime.setText(httpMissionInfo.usedTime + "");
            tvStartMission.setEnabled(true);
        }
    }


    //判断是否满足要求 是否会员  是否已定级
    boolean checkAuthor() {
        // Checks run in order: missing info, then membership, then unlock state and forced
        // ranking. Missing info fails silently; each later failure shows a dialog or toast and
        // returns false.
        if (mHttpMissionInfo == null) {
            return false;
        }
        // A non-member passes if the map is in the free list or, failing that, if isMissionFree
        // accepts the user's level and the mission's levelCode, levelOrder and missionIndex;
        // otherwise the purchase dialog is shown.
        boolean isVipAvailable = EllaBusinessUtil.isVipAvailable(this);
        //非会员  且关卡不在免费范围内
        if (!isVipAvailable && !FreeListUtils.isMapIdFree(mapId)){
            if (EllaBusinessUtil.isMissionFree(UserInfoProvider.getUserLevel(), mHttpMissionInfo.levelCode, mHttpMissionInfo.levelOrder, mHttpMissionInfo.missionIndex)){
                //单查免费关卡
            } else {
                dialogToMemberBuy();
                return false;
            }
        }
        if (mHttpMissionInfo.clickAble){//解锁
            // For an unlocked mission whose missionIndex requires ranking, a dialog offers the
            // rank-level page; its positive button also finishes this screen.
            if (EllaBusinessUtil.isMissionForcePingce(mHttpMissionInfo.missionIndex)){
                //强制定级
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

        } else {//未解锁
            toastMissionLocked();
            return false;
        }

        // Reached only for a loaded mission that passed the membership check, is unlocked and
        // needs no forced ranking.
        return true;
    }

    private void toastMissionLocked() {
        ToastUtils.showToast("不好意思哦，当前关卡未解锁，请先通过上一关卡");
    }

    private void dialogToMemberBuy() {
        DialogFactory.getTwoButtonDialog(this, "您还不是闯关会员哦，确定开通吗?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only a button index of 1 routes to member purchase and finishes; the
                        // dialog is dismissed in every case.
                        if (i == 1) {
                            BarrierModule.getRouterService().routerMemberBuy();
                            finish();
                        }
                        dialogInterface.dismiss();
                    }
                }).show(getSupportFragmentManager());
    }

    void startMission() {
        // The event is logged before checkAuthor, so refused taps are recorded too.
        Logger.record("en_exam_begin");
        if (!checkAuthor()) {
            return;
        }

        // Uses the same link builder and arguments as the result screen's restart, so both open
        // the same exam page; this screen stays open underneath.
        String reqUrl = WebStringUtil.getMissionWebLink(this, BarrierConfig.WEBVIEW_LEXI_SUBJECT_BASE_URL, "exam", mapId, missionId, uid);
        BarrierModule.getRouterService().routerHybrid(reqUrl);


    }

    void queryMissionResult() {
        Logger.record("en_exam_result");
        if (!checkAuthor()) {
            return;
        }

        // Passes mapId, missionId and uid, the extras the result-detail screen reads, with a fade
        // transition.
        ARouter.getInstance().build(Uri.parse(ARouterConfig.LEXILE_EXAM_RESULT_DETAIL))
                .withLong("mapId", mapId)
                .withLong("missionId", missionId)
                .withString("uid", uid)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();

    }


    void doBackClicked() {
        // With isClose set or no mapId this just finishes; otherwise it opens the mission list for
        // mapId with a slide transition and then finishes.
        if (isClose || mapId == -1) {
            finish();
        } else {
            ARouter.getInstance().build(Uri.parse(ARouterConfig.MAP_MISSION_LIST))
                    .withLong("mapId",mapId)
                    .withTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .navigation();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        doBackClicked();
    }



}
