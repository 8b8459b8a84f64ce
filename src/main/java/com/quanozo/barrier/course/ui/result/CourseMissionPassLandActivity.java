/*
 * Shows the outcome of one course mission. Intent extras give the ids, cover, power and reading
 * timestamps, and each onResume asks the presenter for the result, which comes back through
 * showCourseMissionResult or showCourseMissionFailed. Whether the mission passed decides the
 * texts, the voice clip and the next/retry button. A positive giveStoneNum opens the send-power
 * dialog, whose confirm calls sendPower and then refresh. The buttons end the screen with result
 * code 1000 or RESULT_OK. The voiced flag, kept across instance state, lets only one result voice
 * play.
 */
package com.quanozo.barrier.course.ui.result;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quanozo.barrier.DebouncingOnClickListener;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.img.ImageLoader;
import com.quanozo.project.base.media.AudioPlayer;
import com.quanozo.project.base.mvp.EllaBaseActivity;
import com.quanozo.project.base.security.ParentCheckUtil;
import com.quanozo.project.base.share.ShareUtil;
import com.quanozo.project.base.user.UserInfoProvider;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

import ellax.base.transition.TransitionHelper;
import ellax.log.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/lexile/mission_course_pass_land")
public class CourseMissionPassLandActivity extends EllaBaseActivity<CourseMissionPassLandContract.IPresent> implements CourseMissionPassLandContract.IView<HttpCourseMissionResult> {

    TextView tvPowerTotalCount;
    ImageView ivBookImg;
    TextView tvLexileLevel;
    TextView tvCourseMissionSucTip;
    TextView tvNeedPowerStone;
    TextView tvPowerCount;
    TextView tvReadTime;
    /**
     * Both ids default to -1 when the extras lack them, but stay 0 if the intent has no extras at
     * all.
     */
    private long mapId;
    private long missionId;
    private String bookCover;
    /**
     * Shown as the stones earned when the mission passed; defaults to 0 when the "power" extra is
     * missing.
     */
    private int gotPower;
    /**
     * Alternating start and end timestamps as strings, read in pairs by calcReadDuration as
     * milliseconds.
     */
    private ArrayList<String> readStartEnds;
    /**
     * Only passed on to the power-stone detail dialog in onMorePowerStone.
     */
    private HashMap<Integer, Integer> pageMap;
    RelativeLayout rlResultDataLayout;
    TextView tvNextMission;
    View vShareMission;
    /**
     * Last non-null result; the button handlers return early while it or its analysisTestInfo is
     * null.
     */
    private HttpCourseMissionResult mHttpCourseMissionResult;
    TextView tvPublishDes;

    /**
     * Formats with no fraction digits, so 12.6 becomes "13".
     */
    private DecimalFormat df = new DecimalFormat("######0");

    @Override
    protected CourseMissionPassLandContract.IPresent createPresenter() {
        return new CourseMissionPassLandPresent(this);
    }

    /**
     * Binds the views and wires each button through DebouncingOnClickListener to its handler; it
     * must run after the content view is set.
     */
    private void injectView() {
        tvPowerTotalCount = (TextView) findViewById(R.id.tvPowerTotalCount);
        ivBookImg = (ImageView) findViewById(R.id.ivBookImg);
        tvLexileLevel = (TextView) findViewById(R.id.tvLexileLevel);
        tvCourseMissionSucTip = (TextView) findViewById(R.id.tvCourseMissionSucTip);
        tvNeedPowerStone = (TextView) findViewById(R.id.tvNeedPowerStone);
        tvPowerCount = (TextView) findViewById(R.id.tvPowerCount);
        tvReadTime = (TextView) findViewById(R.id.tvReadTime);
        rlResultDataLayout = (RelativeLayout) findViewById(R.id.rlResultDataLayout);
        tvNextMission = (TextView) findViewById(R.id.tvNextMission);
        vShareMission = findViewById(R.id.vShareMission);
        tvPublishDes = (TextView) findViewById(R.id.tvPublishDes);
        findViewById(R.id.ivBack).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onFinish();
            }
        });
        findViewById(R.id.tvNextMission).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onNextOrRetry();
            }
        });
        findViewById(R.id.tvMorePowerStone).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onMorePowerStone();
            }
        });
        findViewById(R.id.tvSelfStudy).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onSelfStudy();
            }
        });
        findViewById(R.id.vShareMission).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                onShareMission();
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionHelper.setContentView(this, R.layout.activity_mission_course_pass_land, R.id.ivBack);
        // Registers this screen's empty-state layout, which showEmpty displays when the result is
        // null.
        TransitionHelper.register(this, 2147483644, R.layout.course_pass_empty);
        injectView();
        // Sharing stays hidden; both result branches keep it INVISIBLE as well.
        vShareMission.setVisibility(View.INVISIBLE);
        init();
        // Clears this guide flag every time the screen is created.
        UserInfoProvider.setGuide("firstLearnToReadFinish", false);
    }

    /**
     * Reads the launch extras once; without extras every field keeps its Java default.
     */
    private void init() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            final Bundle bundle = getIntent().getExtras();
            mapId = bundle.getLong("mapId", -1);
            missionId = bundle.getLong("missionId", -1);
            bookCover = bundle.getString("bookCover");
            gotPower = bundle.getInt("power");
            readStartEnds = bundle.getStringArrayList("readStartEnds");
            pageMap = (HashMap) bundle.getSerializable("pageMap");
        }
    }

    /**
     * Ends the activity without the override below, so a result code set beforehand is kept.
     */
    public void superFinish() {
        super.finish();
    }

    @Override
    public void finish() {
        // Any plain finish() reports 1000 to the caller.
        setResult(1000);
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //由于单元结束，再进入分析页会调用onResume，直接调用refresh
        refresh();
    }

    /**
     * Shows progress, then starts the presenter-to-model request; the answer arrives through
     * showCourseMissionResult or showCourseMissionFailed.
     */
    public void refresh() {
        showProgress();
        getPresenter().doGetCourseMissionResultAction(this, missionId);
    }

    /**
     * The send-power dialog's confirm: the server gives the stones it offered, then the result is
     * loaded again.
     */
    void sendPower() {
        BizCourse.getInstance().missionSendPower(String.valueOf(missionId), new HttpServiceCallBack<Boolean>() {
            @Override
            public void onHttpServiceFinished(Boolean given) {
                refresh();
            }

            @Override
            public void onHttpServiceError(int errorCode, String errorMsg) {
                // A failed send replaces the screen with the network-error view instead of
                // reloading.
                showCourseMissionFailed(errorMsg);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreating the activity does not play the result voice again.
        outState.putBoolean("voiced", voiced);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        voiced = savedInstanceState.getBoolean("voiced", false);
    }

    @Override
    public void showCourseMissionResult(HttpCourseMissionResult httpCourseMissionResult) {
        stopProgress();
        if (httpCourseMissionResult != null) {
            mHttpCourseMissionResult = httpCourseMissionResult;
            tvLexileLevel.setText(httpCourseMissionResult.lexileLevelCode);
            tvPublishDes.setText(httpCourseMissionResult.publisher);
            tvPowerTotalCount.setText(httpCourseMissionResult.stoneNum == 0 ? "0" : httpCourseMissionResult.stoneNum + "");
            // The cover comes from the intent, not from the server result.
            ImageLoader.getInstance().loadImgRoundedCornersTransformation(this, bookCover, ivBookImg, 0);
            if (httpCourseMissionResult.analysisTestInfo != null) {

                // The guide appears only if the button is still on screen, the activity is not
                // finishing, and the "CoursePassGuide" flag is still set.
                AudioPlayer.OnAudioPlayDone done = new AudioPlayer.OnAudioPlayDone() {
                    @Override
                    public void onAudioPlayDone() {
                        // The callback can fire after a delay, so the button, the activity state
                        // and the guide flag are all checked at that moment.
                        if (findViewById(R.id.tvMorePowerStone) != null && findViewById(R.id.tvMorePowerStone).isShown()
                                && !isFinishing() && UserInfoProvider.isGuideAvailable(CoursePassGuideFragment.TAG, true)) {
                            CoursePassGuideFragment.build(findViewById(R.id.tvMorePowerStone)).show(getSupportFragmentManager(), android.R.id.content);
                        }
                    }
                };

                if (httpCourseMissionResult.analysisTestInfo.isPass) {
                    //闯关成功
                    vShareMission.setVisibility(View.INVISIBLE);
                    tvCourseMissionSucTip.setText("恭喜！闯关成功！");
                    tvNextMission.setText("继续下一关");
                    // Plays only on the first result shown; later refreshes skip the voice but
                    // still show the texts.
                    if (!isVoiced("course_success"))
                        playVoice(R.raw.course_success, done);
                } else {
                    tvCourseMissionSucTip.setText("很遗憾，闯关未成功！");
                    tvNextMission.setText("重新闯关");
                    vShareMission.setVisibility(View.INVISIBLE);
                    if (!isVoiced("course_failed"))
                        playVoice(R.raw.course_failed, done);
                }

                // Type 0 hides the next/retry button whatever the pass state.
                if (httpCourseMissionResult.missionType == 0) {
                    tvNextMission.setVisibility(View.GONE);
                } else {
                    tvNextMission.setVisibility(View.VISIBLE);
                }
                if (httpCourseMissionResult.analysisTestInfo.analysisResult != null) {
                    rlResultDataLayout.setVisibility(View.VISIBLE);
                    HttpCourseMissionResult.AnalysisTestInfoBean.AnalysisResultBean bean = httpCourseMissionResult.analysisTestInfo.analysisResult;
                    if (httpCourseMissionResult.analysisTestInfo.isPass) {
                        // The read time is worked out on the device from readStartEnds and the
                        // power from the "power" extra, not from the server result.
                        tvReadTime.setText(getResources().getString(R.string.course_pass_book_read, String.valueOf(calcReadDuration())));
                        tvPowerCount.setText(getResources().getString(R.string.course_pass_power_get, String.valueOf(gotPower)));
                        tvReadTime.setVisibility(View.VISIBLE);
                        tvPowerCount.setVisibility(View.VISIBLE);
                        tvNeedPowerStone.setVisibility(View.INVISIBLE);
                    } else {
                        // On failure, surplusNum is the count still needed, e.g. 2 gives the
                        // prompt for 2 more stones.
                        tvNeedPowerStone.setText("加油，再得 " + bean.surplusNum + " 颗能量石即可闯关成功");
                        tvNeedPowerStone.setVisibility(View.VISIBLE);
                        tvReadTime.setVisibility(View.INVISIBLE);
                        tvPowerCount.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rlResultDataLayout.setVisibility(View.GONE);
                }
                //根据返回的giveStoneNum显示弹窗
                if (httpCourseMissionResult.analysisTestInfo.giveStoneNum > 0) {
                    // Shown on every result that carries a positive giveStoneNum, including
                    // results reloaded by refresh.
                    CoursePassSendPowerDialogFragment fragment = new CoursePassSendPowerDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("power", String.valueOf(httpCourseMissionResult.analysisTestInfo.giveStoneNum));
                    fragment.setArguments(args);
                    fragment.show(getSupportFragmentManager(), "send_power");
                }

            } else {
                // A result without analysis data hides both the data block and the next/retry
                // button.
                rlResultDataLayout.setVisibility(View.GONE);
                tvNextMission.setVisibility(View.GONE);
            }
        } else {
            // A null result shows the registered empty layout.
            rlResultDataLayout.setVisibility(View.GONE);
            tvNextMission.setVisibility(View.GONE);
            showEmpty();
        }
    }

    /**
     * Sums end minus start over each pair and returns whole minutes, never less than 1. For
     * example ["0","150000","200000","260000"] gives 150000 + 60000 = 210000 ms, which is 3
     * minutes.
     */
    private int calcReadDuration() {
        long duration = 0;
        if (readStartEnds != null) {
            // Stepping by two pairs each start with its end; an odd last entry is ignored.
            for (int i = 0; i + 1 < readStartEnds.size(); i += 2) {
                try {
                    long start = Long.parseLong(readStartEnds.get(i));
                    long end = Long.parseLong(readStartEnds.get(i + 1));
                    // Pairs where end is not after start add nothing.
                    if (end > start)
                        duration += end - start;
                } catch (Exception e) {
                    // unparsable entries are skipped
                }
            }
        }
        int result = (int) (duration / 1000 / 60);
        return result <= 0 ? 1 : result;
    }

    @Override
    public void showCourseMissionFailed(String msg) {
        stopProgress();
        // Switches to the error view first, then tries to put the server message into it.
        showNetworkError();
        try {
            ((TextView) findViewById(R.id.tvError)).setText(msg);
        } catch (Exception e) {
            Log.e("omg", "tv error not found", e);
        }
    }

    /**
     * Formats with df; for example 7.2 gives "7".
     */
    public String doubleFormatString(Double dou) {
        return df.format(dou);
    }

    /**
     * Sets 1000 itself and calls superFinish, so the code is the same as a plain finish().
     */
    void onFinish() {
        setResult(1000);
        superFinish();
    }

    /**
     * On pass, goes to the next mission; on fail, starts the same mission again and closes this
     * screen.
     */
    void onNextOrRetry() {
        if (mHttpCourseMissionResult == null || mHttpCourseMissionResult.analysisTestInfo == null)
            return;
        if (mHttpCourseMissionResult.analysisTestInfo.isPass) {
            Logger.record("en_classresult_next");
            // When canSkip is true this screen closes first, and the move to the next mission
            // waits for a later activity result.
            if (EllaBusinessUtil.canSkip(mapId, mHttpCourseMissionResult.analysisTestInfo.nextMissionInfo, false)) {
                setResult(1000);
                superFinish();
                // Local copies fix the map id and result in the listener at the values they had at
                // click time.
                long fMapId = mapId;
                HttpCourseMissionResult fHttpCourseMissionResult = mHttpCourseMissionResult;
                BookReaderActivity.add(new PreferenceManager.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Only request code 1027 with result 1000 continues to the next mission;
                        // the listener returns true for any result.
                        if (requestCode == 1027 && resultCode == 1000) {
                            EllaBusinessUtil.skip(fMapId, fHttpCourseMissionResult.analysisTestInfo.nextMissionInfo,
                                    false, null, null, null);
                        }
                        return true;
                    }
                });
            } else {
                EllaBusinessUtil.skip(mapId, mHttpCourseMissionResult.analysisTestInfo.nextMissionInfo,
                        false, null, null, null);
            }
        } else {
            // Logged for the retry branch, which then restarts the mission.
            Logger.record("en_classresult_again");
            //不进行回调，直接进行闯关
            PowerStoneDetailForMissionResultDialogFragment.restartCourseMission();
            superFinish();
        }
    }

    /**
     * Needs a loaded result with analysisResult; otherwise the click does nothing.
     */
    void onMorePowerStone() {
        if (mHttpCourseMissionResult == null || mHttpCourseMissionResult.analysisTestInfo == null
                || mHttpCourseMissionResult.analysisTestInfo.analysisResult == null)
            return;
        // The first count is gotStoneNum plus surplusNum, so 3 got and 2 still needed passes 5;
        // stoneNum is passed as well.
        PowerStoneDetailForMissionResultDialogFragment.showFragment(getFragmentManager(),
                PowerStoneDetailForMissionResultDialogFragment.FROM_PASS_ACTIVITY,
                mHttpCourseMissionResult.analysisTestInfo.gotStoneNum + mHttpCourseMissionResult.analysisTestInfo.analysisResult.surplusNum,
                mHttpCourseMissionResult.stoneNum,
                missionId, mapId, bookCover, pageMap, false, true, true);
    }

    /**
     * superFinish keeps finish() from replacing RESULT_OK with 1000.
     */
    void onSelfStudy() {
        Logger.record("en_classresult_self");
        setResult(RESULT_OK);
        superFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any result or guide voice when the screen leaves the foreground.
        AudioPlayer.stopPlay();
    }

    void onShareMission() {
        // The share runs only inside the callback that ParentCheckUtil.show is given.
        ParentCheckUtil.show(this, () -> ShareUtil.shareMission(this, missionId));
    }

    /**
     * One flag for every voice name; it is cleared only when the activity is created and is
     * restored from saved state.
     */
    private boolean voiced = false;

    /**
     * Returns false once and sets the flag; every later call returns true, whatever name is
     * passed.
     */
    public boolean isVoiced(String voiceName) {
        if (voiced) {
            return true;
        } else {
            voiced = true;
            return false;
        }
    }


    /**
     * Plays the raw resource through an android.resource URI when guide voice is on.
     */
    public void playVoice(int rawResId, AudioPlayer.OnAudioPlayDone onAudioPlayDone) {
        if (UserInfoProvider.guideVoiceAvailable()) {
            AudioPlayer.play("default", Uri.parse("android.resource://" + ApplicationHolder.getContext().getPackageName() + "/" + rawResId), true, AudioPlayer.DEFAULT_VOLUMN, onAudioPlayDone);
        } else {
            // With voice off, the callback is posted to the button's message queue, so the guide
            // check still runs once, after pending layout work.
            findViewById(R.id.tvMorePowerStone).post(() -> onAudioPlayDone.onAudioPlayDone());
        }
    }

}
