/*
 * Connects this module to the book reader at startup and offers two fade-in navigations. init sets
 * the web URLs, stores the router service, then registers reader callbacks: mission dialogs open
 * from the reader, a passed lesson book routes to the pass landing page, and the elapsed read time
 * is reported to the course service. Two static flags are plain switches with getters and setters.
 */
package com.quanozo.barrier;

import android.app.Activity;
import android.app.FragmentManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import cn.quanozo.QuanoZoViewer;
import cn.quanozo.QuanoZoViewerHelper;
import cn.quanozo.ReadTimeCounter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.course.ui.result.PowerStoneDetailForMissionResultDialogFragment;
import com.quanozo.barrier.course.ui.result.SelfStudyDoneFragment;
import com.quanozo.netwrok.http.HttpServiceCallBack;
import com.quanozo.project.base.ApplicationHolder;
import com.quanozo.project.base.util.ToastUtils;
import com.quanozo.project.ellareader.IReaderController;
import com.quanozo.project.ellareader.ReaderModule;
import com.quanozo.project.ellareader.ui.read.BookReader;

import java.util.ArrayList;
import java.util.HashMap;

public class BarrierModule {

    /**
     * Defaults to true until setDeveloping changes it; mockDeveloping only reports it.
     */
    static boolean developing = true;

    public static void setDeveloping(boolean developing) {
        BarrierModule.developing = developing;
    }

    public static boolean mockDeveloping() {
        return developing;
    }

    static boolean enableMapReport = true;

    public static void setEnableMapReport(boolean enable) {
        BarrierModule.enableMapReport = enable;
    }

    public static boolean enableMapReport() {
        return enableMapReport;
    }

    /**
     * Assigned only by init, so it stays null until init runs.
     */
    static IRouterService sRouterService;

    public static void init(@NonNull IRouterService routerService) {
        // Needs ApplicationHolder to already hold a context, since the base URL comes from a
        // string resource.
        BarrierConfig.init(ApplicationHolder.getContext().getString(R.string.lexile_h5_base_url));
        sRouterService = routerService;
        // One callback shows the self-study done dialog, the other the power-stone detail dialog.
        BookReader.init(new BookReader.MissionService() {

            @Override
            public void onDone(FragmentManager fragmentManager, int id, String tag, boolean isPassed, long mapId, long bookId, ArrayList<String> reads) {
                new SelfStudyDoneFragment().show(fragmentManager, id, tag, isPassed, mapId, bookId, reads);
            }

            @Override
            public void showPowerStone(FragmentManager fragmentManager, int passCounts, int maxCounts, long missionId, long mapId, String bookCover, HashMap<Integer, Integer> pageMap, boolean hidePowerRemine, boolean hideControl) {
                // The power-remaining part is hidden when the caller asks or when the viewer's
                // play mode is 4; the source is fixed to FROM_READER and the last flag to false.
                PowerStoneDetailForMissionResultDialogFragment.showFragment(fragmentManager, PowerStoneDetailForMissionResultDialogFragment.FROM_READER, passCounts, maxCounts, missionId, mapId, bookCover, pageMap, QuanoZoViewer.getBookPlayMode() == 4 || hidePowerRemine, hideControl, false);
                QuanoZoViewerHelper.pause();
            }
        });
        ReaderModule.add(new IReaderController() {
            @Override
            public void onBookReadPassed(String bookCode, String bookType, long missionId, long mapId, String bookCover, HashMap<Integer, Integer> questionQuantity, Activity activity, int requestCode, ArrayList<String> readStartEnds, int power) {
                // Only "LESSON" books navigate; other types do nothing. The question map travels
                // as a Serializable extra and the result returns to activity under requestCode.
                if ("LESSON".equals(bookType)) {
                    ARouter.getInstance().build(Uri.parse(ARouterConfig.LEXILE_MISSION_COURSE_PASS_LAND))
                            .withLong("missionId", missionId)
                            .withLong("mapId", mapId)
                            .withStringArrayList("readStartEnds", readStartEnds)
                            .withString("bookCover", bookCover)
                            .withInt("power", power)
                            .withSerializable("pageMap", questionQuantity)
                            .navigation(activity, requestCode);
                }
            }

            @Override
            public void postBookPassed(String bookCode, String bookType, long missionId) {
                // The counter is treated as milliseconds and cut to whole minutes: 150,000 gives
                // 2, while anything under 60,000 gives 0 and is raised to the 1-minute floor.
                long readTime = ReadTimeCounter.getInstance().getAndClearReadTime();
                int time = (int) (readTime / 1000 / 60);
                if (time < 1) time = 1;
                BizCourse.getInstance().getCourseMissionResult(null, missionId, time, new HttpServiceCallBack<HttpCourseMissionResult>() {
                    @Override
                    public void onHttpServiceFinished(HttpCourseMissionResult result) {
                        // Each level is null-checked, so a missing result or analysis info shows
                        // no toast.
                        if (result != null && result.analysisTestInfo != null && result.analysisTestInfo.isPass) {
                            ToastUtils.showToast(ApplicationHolder.getContext().getString(R.string.course_reading_stone_match_pass));
                        }
                    }

                    // Failures are ignored: no retry and no message.
                    @Override
                    public void onHttpServiceError(int errorCode, String errorText) {

                    }
                });
            }

            @Override
            public boolean canDoneWith(String bookCode, String bookType, byte playMode) {
                // True only for a "LESSON" book in play mode 5; every other combination is false.
                if ("LESSON".equals(bookType) && playMode == 5) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns null if init has not been called.
     */
    public static IRouterService getRouterService() {
        return sRouterService;
    }

    /**
     * 评测结果分级
     */
    public static void routerLexileJudgeLevel() {
        // Both extras carry WEBVIEW_LEXI_INDRODUCE (0); navigation() is called without an activity
        // or request code, so no result comes back.
        ARouter.getInstance().build(Uri.parse(ARouterConfig.LEXILE_RANK_LEVEL))
                .withInt("rankLevelType", BarrierConfig.WEBVIEW_LEXI_INDRODUCE)
                .withInt("jsSkipType", BarrierConfig.WEBVIEW_LEXI_INDRODUCE)
                .withBoolean("isClose", true)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }

    /**
     * 重刷结果
     */
    public static void routerLexileResult(long mapId, long missionId) {
        // Same fade navigation, to the launch landing page with the map and mission ids.
        ARouter.getInstance().build(Uri.parse(ARouterConfig.LEXILE_MISSION_COURSE_LUANCH_LAND))
                .withLong("mapId", mapId)
                .withLong("missionId", missionId)
                .withBoolean("isClose", true)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation();
    }
}
