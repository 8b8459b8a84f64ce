/*
 * Exercises the exam start page and the exam result page inside the example host, against the
 * Backend rule. Each test first builds the host, which loads the user and the map list. The start
 * page is opened the way the mission list opens it, through EllaBusinessUtil.skip. Its hand-offs
 * are checked either as request strings recorded by the host or as activity intents caught by the
 * backend. Course missions are passed by calling the course business layer directly, and server
 * data is changed by restarting the backend with an edit to its JSON.
 */
package com.quanozo.barrier.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.course.ui.detail.CourseMissionLuanchLandActivity;
import com.quanozo.barrier.exam.biz.BizCourseExam;
import com.quanozo.barrier.exam.ui.ExamMissionResultDetailActivity;
import com.quanozo.barrier.exam.ui.LuanchExamMissionActivity;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;
import com.quanozo.barrier.mission.bean.HttpMissionInfo;
import com.quanozo.project.base.user.UserInfoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exam jobs run in the example host against the backend replacement: the start page, the
 * gates before it, and the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    /**
     * Host request prefix for the exam web page. Start and retry append the map, mission, uid and
     * token, as in "&mapId=11&mission=1103&uid=u1001&token=t-u1001".
     */
    private static final String EXAM_URL = "hybrid http://reader.example/english/BOEPages/questions/#type=exam?type=exam";

    @Rule
    public Backend backend = new Backend();

    @Test
    public void examStartShowsTheMissionThenStartsTheExamOrOpensTheResult() {
        host();
        passCoursesBeforeTheExam();
        // With 1101 passed, the page opens unlocked.
        LuanchExamMissionActivity page = openExam(11, 1103, "M1103");
        assertEquals("10", text(page, R.id.tvSubNum));
        assertEquals("8", text(page, R.id.tvConsumeTime));
        assertEquals("x5", text(page, R.id.tvMissionStone));
        assertEquals("38", text(page, R.id.tvPowerNum));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvQueryMissionResult).getVisibility());
        // Opening the page clears the mission's new flag on the server; examInfo is polled until
        // that shows.
        MainThread.until(() -> !examInfo(1103).isNew);

        click(page, R.id.tvStartMission);
        // Starting the exam is a host request, not an activity start.
        assertEquals(EXAM_URL + "&mapId=11&mission=1103&uid=u1001&token=t-u1001", last(backend.host().requests));
        click(page, R.id.tvQueryMissionResult);
        // The result button passes on the map, the mission and the user's uid.
        Intent result = backend.started(ExamMissionResultDetailActivity.class);
        assertEquals(11L, result.getLongExtra("mapId", 0));
        assertEquals(1103L, result.getLongExtra("missionId", 0));
        assertEquals("u1001", result.getStringExtra("uid"));
    }

    @Test
    public void examStartGatesOnMembershipLockAndLevel() throws Exception {
        host();
        // Without 1101 passed, 1103 is locked: start shows the lock toast and the result button
        // opens nothing.
        LuanchExamMissionActivity locked = openExam(11, 1103, "M1103");
        click(locked, R.id.tvStartMission);
        assertEquals("不好意思哦，当前关卡未解锁，请先通过上一关卡", ShadowToast.getTextOfLatestToast());
        click(locked, R.id.tvQueryMissionResult);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Map 13 needs membership: start asks first, and confirming sends memberBuy and closes the
        // page.
        LuanchExamMissionActivity paid = openExam(13, 1301, "M1301");
        click(paid, R.id.tvStartMission);
        assertEquals("您还不是闯关会员哦，确定开通吗?", dialogText(paid, 0));
        clickDialogText(paid, "确定");
        assertEquals("memberBuy", last(backend.host().requests));
        assertTrue(paid.isFinishing());

        // Restarts the backend with the first map's second mission given index 4. With 1101 passed
        // on the restarted server, starting 1103 now asks for a level test.
        backend.restart(data -> mission(data, 0, 1).addProperty("index", 4));
        passCoursesBeforeTheExam();
        LuanchExamMissionActivity level = openExam(11, 1103, "M1103");
        click(level, R.id.tvStartMission);
        assertEquals("定级后才能继续闯关", dialogText(level, 0));
        clickDialogText(level, "去定级");
        // The level page gets rankLevelType 0 and the exam page closes without sending the exam
        // URL.
        Intent rank = backend.started(LexiRankLevelActivity.class);
        assertEquals(0, rank.getIntExtra("rankLevelType", -1));
        assertTrue(level.isFinishing());
        assertFalse(last(backend.host().requests).startsWith("hybrid"));
    }

    @Test
    public void examStartShowsTheServerErrorAndStaysShut() {
        host();
        backend.server.stop();
        // Uses startExam rather than openExam, because openExam waits for the start button to
        // enable; with the server stopped, the test waits on the error toast instead.
        LuanchExamMissionActivity page = startExam(11, 1103, "M1103");
        MainThread.until(() -> ShadowToast.getTextOfLatestToast() != null);
        click(page, R.id.tvStartMission);
        // After the failure, tapping start sends no host request and the power count stays 0.
        assertEquals("0", text(page, R.id.tvPowerNum));
        assertTrue(backend.host().requests.isEmpty());
    }

    @Test
    public void examResultShowsThePassTheSourcesAndGoesOn() {
        host();
        // openResult derives map 11 for mission 1103, and the page lists two source books.
        ExamMissionResultDetailActivity page = openResult(1103);
        assertEquals("Lily，恭喜闯关成功", text(page, R.id.examNameTextView));
        assertEquals("虽然有1道错题，整体还是很不错的\n继续加油哦", text(page, R.id.examContentTextView));
        assertEquals("35", text(page, R.id.tvPowerNum));
        assertEquals("下一关", text(page, R.id.lexiExam));
        RecyclerView sources = page.findViewById(R.id.examRecyclerView);
        MainThread.until(() -> sources.getChildCount() == 2);
        assertEquals("Big Red Hen", ((TextView) sources.getChildAt(0).findViewById(R.id.lexiItem)).getText().toString());
        assertEquals("Hen Song", ((TextView) sources.getChildAt(1).findViewById(R.id.lexiItem)).getText().toString());

        // A source row opens its course mission launch page, here 1102 on map 11.
        sources.getChildAt(1).performClick();
        Intent source = backend.started(CourseMissionLuanchLandActivity.class);
        assertEquals(1102L, source.getLongExtra("missionId", 0));
        assertEquals(11L, source.getLongExtra("mapId", 0));
        // Next opens the following mission, 1104, with isClose set.
        click(page, R.id.lexiExam);
        Intent nextMission = backend.started(CourseMissionLuanchLandActivity.class);
        assertEquals(1104L, nextMission.getLongExtra("missionId", 0));
        assertTrue(nextMission.getBooleanExtra("isClose", false));
    }

    @Test
    public void examResultOfAFailRetriesAndAMissingRecordIsShown() {
        host();
        // Failed 1301 on map 13: the button retries through the exam URL and closes the page.
        ExamMissionResultDetailActivity failed = openResult(1301);
        assertEquals("Lily，闯关成功需要答对9道题", text(failed, R.id.examNameTextView));
        assertEquals("重新闯关", text(failed, R.id.lexiExam));
        click(failed, R.id.lexiExam);
        assertEquals(EXAM_URL + "&mapId=13&mission=1301&uid=u1001&token=t-u1001", last(backend.host().requests));
        assertTrue(failed.isFinishing());

        // Mission 1302 has no record. The error shows as a toast and the button sends nothing, so
        // the host still holds only the retry request from above.
        ExamMissionResultDetailActivity none = backend.open(ExamMissionResultDetailActivity.class,
                new Intent().putExtra("mapId", 13L).putExtra("missionId", 1302L).putExtra("uid", "u1001"));
        MainThread.until(() -> "no exam record for mission 1302".equals(ShadowToast.getTextOfLatestToast()));
        click(none, R.id.lexiExam);
        assertEquals(1, backend.host().requests.size());
    }

    // The host as the app starts it: the map tab has loaded the maps (free ones) and the user.
    private void host() {
        // The tests go on only after the host has loaded the user and more than two maps.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        MainThread.until(() -> "Lily".equals(UserInfoProvider.getUserEname()));
        RecyclerView maps = host.findViewById(R.id.mapRecyclerView);
        MainThread.until(() -> maps.getAdapter() != null && maps.getAdapter().getItemCount() > 2);
    }

    /** Passes 1101, which opens exam 1103. */
    private static void passCoursesBeforeTheExam() {
        // Exam 1103 stays locked until 1101 is reported, as the gating test shows.
        passCourse(1101);
    }

    /** Reports a course mission's reading to the server, as the reader does at its end. */
    private static void passCourse(long missionId) {
        // Backend.answer returns what the call hands its callback, so the report has been made
        // when this returns.
        Backend.<HttpCourseMissionResult>answer(callBack -> BizCourse.getInstance().getCourseMissionResult(null, missionId, 1, callBack));
    }

    private static HttpMissionInfo examInfo(long missionId) {
        // Mission info for user u1001; polled for the isNew flag.
        return Backend.answer(callBack -> BizCourseExam.getInstance().getMissionInfo(null, missionId, "", "u1001", callBack));
    }

    /** The exam page as the mission list opens it, once loaded. */
    private LuanchExamMissionActivity openExam(long mapId, long missionId, String code) {
        LuanchExamMissionActivity page = startExam(mapId, missionId, code);
        // The start button stays disabled until the mission info has loaded.
        MainThread.until(() -> page.findViewById(R.id.tvStartMission).isEnabled());
        return page;
    }

    private LuanchExamMissionActivity startExam(long mapId, long missionId, String code) {
        // Goes through the same entry point as the mission list; openStarted then builds the
        // activity that was started.
        EllaBusinessUtil.skip(mapId, 0L, false, missionId, 3, code, true);
        return backend.openStarted(LuanchExamMissionActivity.class);
    }

    private ExamMissionResultDetailActivity openResult(long missionId) {
        ExamMissionResultDetailActivity page = backend.open(ExamMissionResultDetailActivity.class, new Intent()
                .putExtra("mapId", missionId / 100).putExtra("missionId", missionId).putExtra("uid", "u1001"));
        // The name line stays empty until the result loads.
        MainThread.until(() -> text(page, R.id.examNameTextView).length() > 0);
        return page;
    }

    private static JsonObject mission(JsonObject data, int map, int index) {
        // Reads maps[map].missions[index] from the backend's JSON; throws if either index is out
        // of range.
        return data.getAsJsonArray("maps").get(map).getAsJsonObject().getAsJsonArray("missions").get(index).getAsJsonObject();
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Idles the main looper after the click, so dialogs, toasts and started activities are in
        // place before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(FragmentActivity page, int index) {
        // Idles first so the dialog is added, then reads the first support fragment, which in
        // these tests is the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getSupportFragmentManager().getFragments().get(0).getView();
        return texts((ViewGroup) root).get(index).getText().toString();
    }

    private static void clickDialogText(FragmentActivity page, String label) {
        // Clicks every TextView whose text equals the label, so duplicate labels are all clicked;
        // contentEquals compares styled text by its characters.
        for (TextView v : texts((ViewGroup) page.getSupportFragmentManager().getFragments().get(0).getView())) {
            if (label.contentEquals(v.getText())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<TextView> texts(ViewGroup root) {
        // Collects TextViews depth first in child order. Subclasses such as Button count as
        // TextViews and are not searched inside.
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                list.add((TextView) child);
            } else if (child instanceof ViewGroup) {
                list.addAll(texts((ViewGroup) child));
            }
        }
        return list;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String last(List<String> list) {
        // Returns an empty string for an empty list, so the comparisons fail as assertions instead
        // of throwing.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }
}
