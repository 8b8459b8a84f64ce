/*
 * Shows the preparation screen for one mission's Lexile evaluation and sends the user on to the
 * test page or to an unlock. Each onResume asks the presenter to prepare the mission. The result
 * lands in showPrepareLexiSuc, which stores it in mHttpLexiPrepare and fills the text, lock and
 * start views. Unlock and start do nothing until that data exists, and both pass the same
 * membership gate. A successful unlock requests preparation again, and starting opens a web page
 * through the router service and finishes this activity.
 */
package com.quanozo.barrier.lexile.ui.ranklevel;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.quanozo.barrier.lexile.bean.HttpLexiPrepare;
import com.quanozo.barrier.mission.biz.BizMission;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.media.AudioPlayer;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.ui.theme.dialog.DialogFactory;
import com.quanozo.project.base.ui.theme.dialog.DialogHelper;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.base.util.Converter;
import com.quanozo.project.base.util.ToastUtils;

import ellax.base.transition.TransitionHelper;
import ellax.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

@Route(path = "/lexile/lexile_rank_level")
public class LexiRankLevelActivity extends EllaBaseActivity<LexiRankLevelContact.Presenter> implements LexiRankLevelContact.View {
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Read from the extras in init (1 when absent). It only changes which analytics event
     * startTestAction records.
     */
    private int rankLevelType = 0;//0 定级  1上级
    /**
     * Passed to the web page as its type parameter; it is 99 when the extra is missing.
     */
    private int jsSkipType;
    /**
     * -1 means no map: back then just finishes, and the web URL only carries mapId when it is
     * positive.
     */
    private long mapId = -1;
    /**
     * Passed to prepareLexiAction and to the web URL; it stays -1 without an extra, and that -1 is
     * still sent.
     */
    private long missionId = -1;
    /**
     * When true, back only finishes and does not open the map's mission list.
     */
    private boolean isClose = false;
    private boolean forcePingced = false;
    private String uid;


    TextView tvScoredDesc;


    TextView lexiTitleTextView;

    RelativeLayout rlTopLayout;
    View vPower;
    ImageView ivBack;
    TextView tvPowerNum;


    TextView lexiCountTextView;

    TextView lexileTimeTextView;

    TextView lexileResultTextView;

    TextView lexileTipTextView;

    TextView tvPowerLock;
    TextView lexiTestTextView;

    /**
     * Must run after the content view is set in onCreate, because every lookup searches the
     * inflated layout. The lock button gets its listener only when the layout has that view.
     */
    private void injectView() {
        tvScoredDesc = findViewById(R.id.tvScoredDesc);
        lexiTitleTextView = findViewById(R.id.lexiTitleTextView);
        rlTopLayout = findViewById(R.id.rlTopLayout);
        vPower = findViewById(R.id.vPower);
        ivBack = findViewById(R.id.ivBack);
        tvPowerNum = findViewById(R.id.tvPowerNum);
        lexiCountTextView = findViewById(R.id.lexiCountTextView);
        lexileTimeTextView = findViewById(R.id.lexileTimeTextView);
        lexileResultTextView = findViewById(R.id.lexileResultTextView);
        lexileTipTextView = findViewById(R.id.lexileTipTextView);
        tvPowerLock = findViewById(R.id.tvPowerLock);
        lexiTestTextView = findViewById(R.id.lexiTestTextView);
        if (findViewById(R.id.tvPowerLock) != null) {
            findViewById(R.id.tvPowerLock).setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    unLockMission();
                }
            });
        }
        findViewById(R.id.lexiTestTextView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                startTestAction();
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                doBackClicked();
            }
        });
    }

    private HttpLexiPrepare mHttpLexiPrepare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // init reads the extras before the layout is set, so the ids are in place before onResume
        // makes the first request.
        super.onCreate(savedInstanceState);
        init();
        TransitionHelper.setContentView(this, R.layout.lexi_record_test_scored, R.id.ivBack);
        injectView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the welcome voice started by showVoiceGuide when the screen leaves the foreground.
        AudioPlayer.stopPlay();
    }

    private void init() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            rankLevelType = getIntent().getExtras().getInt("rankLevelType", 1);
            jsSkipType = getIntent().getExtras().getInt("jsSkipType", 99);
            mapId = getIntent().getExtras().getLong("mapId", -1);
            missionId = getIntent().getExtras().getLong("missionId", -1);
            isClose = getIntent().getExtras().getBoolean("isClose", false);
        }
        uid = UserInfoProvider.getUserId();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Prepares again on every resume, including a return from another screen, so the unlock
        // state and counts are refreshed; the answer arrives in showPrepareLexiSuc or
        // showPrepareLexiFail.
        showProgress();
        getPresenter().prepareLexiAction(this, missionId);
    }

    private void toastMissionLocked() {
        ToastUtils.showToast("不好意思哦，当前关卡未解锁，请先通过上一关卡");
    }

    /**
     * Ignored until the first preparation result has been stored.
     */
    void unLockMission() {
        if (mHttpLexiPrepare != null) {
            forceUnlock();
        }
    }

    /**
     * Uses the same gate as forceStartTest: a VIP, a free map or a user with no level set may go
     * on, and anyone else gets the membership dialog. The stone dialog opens only for a positive
     * currentEvaluationId and shows stoneNum as the price against stoneBalance. Confirming asks
     * the presenter to unlock that evaluation, and the answer comes back in showUnLockSuc or
     * showUnLockFail.
     */
    private void forceUnlock() {
        boolean isVip = EllaBusinessUtil.isVipAvailable(this);
        if (isVip || FreeListUtils.isMapIdFree(mapId) || TextUtils.isEmpty(UserInfoProvider.getUserLevel())) {
            if (mHttpLexiPrepare != null && mHttpLexiPrepare.currentEvaluationId > 0) {
                DialogPowerUnlock dialogPowerUnlock = DialogPowerUnlock.build(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().unLockMissionAction(LexiRankLevelActivity.this, mHttpLexiPrepare.currentEvaluationId);
                    }
                }, mHttpLexiPrepare.stoneNum, mHttpLexiPrepare.stoneBalance);
                dialogPowerUnlock.show(getSupportFragmentManager(), "powerUnlock");
            }
        } else {
            dialogToMemberBuy();
        }
    }

    void startTestAction() {
        // The analytics event is recorded on every tap, even before preparation data has arrived.
        if (rankLevelType == 0) {
            Logger.record("en_surelexile_go");
        } else {
            Logger.record("en_uplexile_go");
        }
        if (mHttpLexiPrepare != null) {
            forceStartTest();
        }
    }

    /**
     * If the mission's index requires grading first, a dialog offers to route to the rank-level
     * screen and closes this one, while cancel only dismisses. Otherwise the web page opens and
     * this activity finishes.
     */
    private void forceStartTest() {
        boolean isVip = EllaBusinessUtil.isVipAvailable(this);
        if (isVip || FreeListUtils.isMapIdFree(mapId) || TextUtils.isEmpty(UserInfoProvider.getUserLevel())) {
            if (EllaBusinessUtil.isMissionForcePingce(mHttpLexiPrepare.missionIndex)) {
                new DialogHelper.DialogBuilder(LexiRankLevelActivity.this).setMessage("定级后才能继续").setPositiveBtnName(
                        "去定级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EllaBusinessUtil.routerLexileRankLevel();
                                LexiRankLevelActivity.this.finish();
                            }
                        }).setNeutralBtnName("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().show(getSupportFragmentManager());
            } else {
                jumpLexiH5();
                LexiRankLevelActivity.this.finish();
            }
        } else {
            dialogToMemberBuy();
        }

    }

    /**
     * Only the button reported as index 1 routes to the membership purchase and finishes this
     * activity; any other button just dismisses.
     */
    private void dialogToMemberBuy() {
        DialogFactory.getTwoButtonDialog(LexiRankLevelActivity.this, "您还不是闯关会员哦，确定开通吗?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 1) {
                    BarrierModule.getRouterService().routerMemberBuy();
                    LexiRankLevelActivity.this.finish();
                }
                dialogInterface.dismiss();
            }
        }).show(getSupportFragmentManager());
    }

    private void toastMissionDisable() {
        ToastUtils.showToast("每天最多1次蓝思晋级评测机会");
    }

    private void jumpLexiH5() {
        if (mHttpLexiPrepare != null) {

            // A passed evaluation opens the history-detail page for its levelCode; everything else
            // opens the rank-level test page.
            if (mHttpLexiPrepare.isPass) {
                String token = UserInfoProvider.getToken();
                StringBuffer webUrl = new StringBuffer(BarrierConfig.WEBVIEW_LEXT_HISTORY_RECORD_DETAIL_URL);
                webUrl.append("uid=").append(uid)
                        .append("&token=").append(token)
                        .append("&levelCode=").append(mHttpLexiPrepare.levelCode)
                        .append("&endTime=").append("评测结果")
                        .append("&type=").append(99)
                        .append("&historyId=").append(-1);
                BarrierModule.getRouterService().routerHybrid(webUrl.toString());
            } else {
                String token = UserInfoProvider.getToken();
                // An empty user level gives promotion type with isPromotion=false, and a set level
                // gives grading type with isPromotion=true. Example with currentEvaluationId 12,
                // jsSkipType 99, mapId -1, missionId 7 and a set level:
                // lexileId=12&token=…&type=99&client_use_lexile_type=grading&isPromotion=true&missionId=7.
                String webUrl = BarrierConfig.WEBVIEW_LEXI_RANKLEVEL_URL + "lexileId=" + mHttpLexiPrepare.currentEvaluationId + "&token=" + token +
                        "&type=" + jsSkipType
                        + (TextUtils.isEmpty(UserInfoProvider.getUserLevel()) ? "&client_use_lexile_type=promotion" : "&client_use_lexile_type=grading")
                        + (TextUtils.isEmpty(UserInfoProvider.getUserLevel()) ? "&isPromotion=false" : "&isPromotion=true");
                if (mapId > 0) {
                    webUrl += "&mapId=" + mapId;
                }
                webUrl += "&missionId=" + missionId;
                BarrierModule.getRouterService().routerHybrid(webUrl);
            }
        }
    }

    @Override
    protected LexiRankLevelContact.Presenter createPresenter() {
        return new LexiRankLevelPresenter(this);
    }

    @Override
    public void showPrepareLexiSuc(HttpLexiPrepare httpLexiPrepare) {
        // A null result leaves the earlier data and views as they were.
        if (httpLexiPrepare != null) {
            bindLexiPrepare(httpLexiPrepare);
        }
    }

    @Override
    public void showPrepareLexiFail(String msg) {
        // The failure message is dropped; only the generic network-error state is shown.
        showNetworkError();
    }

    @Override
    public void showUnLockSuc(String msg) {
        ToastUtils.showCenterToast(msg);
        tvPowerLock.setVisibility(View.GONE);
        lexiTestTextView.setVisibility(View.VISIBLE);
        getPresenter().prepareLexiAction(this, missionId);
        Logger.record("en_uplexile_unlock");
    }

    @Override
    public void showUnLockFail(String msg) {
        ToastUtils.showCenterToast(msg);
        Logger.record("en_uplexile_unlockfail");
    }

    /**
     * Set once the voice guide starts, so later results after a resume or an unlock do not replay
     * it.
     */
    boolean guided = false;

    private void bindLexiPrepare(HttpLexiPrepare httpLexiPrepare) {
        mHttpLexiPrepare = httpLexiPrepare;
        // A new mission is marked as read through BizMission before the views are filled.
        if (mHttpLexiPrepare.isNew) {
            BizMission.getInstance().objectRead(BizMission._TYPE_MISSION_INSERT, String.valueOf(missionId));
        }
        if (httpLexiPrepare != null) {
            String enName = UserInfoProvider.getUserEname();
            lexiTitleTextView.setText(EllaBusinessUtil.cutEnName(enName, UserInfoProvider.getUserPhone()) + " 欢迎来到蓝思星球");

            String lexileCount = "" + httpLexiPrepare.currentEvaluationQuestionNum + "道题";
            String lexileTime = "" + httpLexiPrepare.expectCostMinutes + "分钟";
            String content = "本次评测共有 " + lexileCount + "，大约需要 " + lexileTime + "。";
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // The two numbers are found with indexOf; their suffixes differ, so one lookup cannot
            // land on the other. Example: 20 questions and 15 minutes give '本次评测共有 20道题，大约需要
            // 15分钟。', where '20道题' spans 7 to 11 and '15分钟' is spanned in the same larger, colored
            // style.
            int startCount = ssb.toString().indexOf(lexileCount);
            int endCount = startCount + lexileCount.length();
            ssb.setSpan(new AbsoluteSizeSpan(Converter.dip2px(21)), startCount, endCount, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8478F5")), startCount, endCount, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int startTime = ssb.toString().indexOf(lexileTime);
            int endTime = startTime + lexileTime.length();
            ssb.setSpan(new AbsoluteSizeSpan(Converter.dip2px(21)), startTime, endTime, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8478F5")), startTime, endTime, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvScoredDesc.setText(ssb);
            // INVISIBLE rather than GONE keeps the hidden button's space, so the layout does not
            // shift between the locked and unlocked states.
            if (mHttpLexiPrepare.unlocked) {
                lexiTestTextView.setVisibility(View.VISIBLE);
                tvPowerLock.setVisibility(View.INVISIBLE);
                showVoiceGuide();
            } else {
                lexiTestTextView.setVisibility(View.INVISIBLE);
                tvPowerLock.setVisibility(View.VISIBLE);

            }

        }
    }


    private void showVoiceGuide() {
        // Runs once per activity, and only when voice guidance is on, the start button is on
        // screen, and the mission is clickable and not yet passed. The button stays disabled until
        // countDown finishes.
        if (!guided && UserInfoProvider.guideVoiceAvailable() && lexiTestTextView.isShown() && mHttpLexiPrepare != null && mHttpLexiPrepare.isClickable && !mHttpLexiPrepare.isPass) {
            guided = true;
            lexiTestTextView.setEnabled(false);
            countDown();
            AudioPlayer.play("default", Uri.parse("android.resource://" + ApplicationHolder.getContext().getPackageName() + "/"
                    + R.raw.welcome_lexile_rank), true, AudioPlayer.DEFAULT_VOLUMN, null);

        }
    }

    /**
     * Starts at 10, drops by one each tick and is never reset, so the countdown runs once per
     * activity instance.
     */
    private AtomicInteger countDown = new AtomicInteger(10);

    private void countDown() {
        // getAndDecrement returns the value before the decrement. Calls one to eleven show 10S
        // down to 0S, one second apart, and the twelfth call sees -1 and restores the start label.
        int secondsLeft = countDown.getAndDecrement();
        if (secondsLeft >= 0) {
            lexiTestTextView.setText("题目载入中……" + "(" + secondsLeft + "S)");
        } else {
            lexiTestTextView.setText(R.string.lexile_start_test);
            lexiTestTextView.setEnabled(true);
            // countdown finished, stop rescheduling
            return;
        }
        // Scheduled on the button's own handler one second later.
        lexiTestTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1000);
    }

    private void doBackClicked() {
        // Without extras, mapId keeps its field value -1 and back just closes.
        if (isClose || mapId == -1) {
            finish();
        } else {
            // Otherwise back returns to this map's mission list with a slide transition, then
            // closes.
            ARouter.getInstance().build(Uri.parse(ARouterConfig.MAP_MISSION_LIST)).withLong("mapId", mapId).withTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right).navigation();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the on-screen back arrow.
        doBackClicked();
    }
}
