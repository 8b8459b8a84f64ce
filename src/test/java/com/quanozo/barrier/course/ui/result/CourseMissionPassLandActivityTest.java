/*
 * Drives a course mission end to end under Robolectric against the Backend rule. The reader
 * reports a passed or short reading through the last registered reader controller. The pass page
 * is then built from the intent the reader started for a result. Its buttons are checked by the
 * result code they set or by the reader command they leave in BookReader.lastCommand. Each test
 * waits with MainThread.until before asserting, because the pages fill in from server answers, and
 * later steps rely on server state left by earlier ones, such as the stone given on confirm.
 */
package com.quanozo.barrier.course.ui.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.course.ui.detail.CourseBookDownLoadActivity;
import com.quanozo.barrier.course.ui.detail.CourseBookDownLoadActivityTest;
import com.quanozo.barrier.exam.ui.LuanchExamMissionActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.project.ellareader.IReaderController;
import com.quanozo.project.ellareader.ReaderModule;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A course mission from its launch page to its result, and the pass page's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMissionPassLandActivityTest {

    /**
     * A fresh Backend for each test; it answers the page requests and records the host requests
     * and activity starts the assertions read.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the page
     * lacks the view.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The most recently registered controller, which is the one the current reader hooks into;
     * with none registered, get(-1) throws.
     */
    private static IReaderController hooks() {
        return ReaderModule.getControllers().get(ReaderModule.getControllers().size() - 1);
    }

    /** The pass page the reader opens for a passed reading of the mission's three pages. */
    private static CourseMissionPassLandActivity passPage(BookReaderActivity reader, long mapId, long missionId) {
        // Maps page numbers 1 to 3 to the value 1, the per-page map that onBookReadPassed takes.
        HashMap<Integer, Integer> pages = new HashMap<>();
        for (int page = 1; page <= 3; page++) pages.put(page, 1);
        // The book code is "B" plus the mission id, so mission 1101 reads B1101, as the first test
        // asserts. The span 0 to 180000 comes back as a three-minute read on a passed page, and
        // the last argument 8 comes back as the stones got.
        hooks().onBookReadPassed("B" + missionId, "LESSON", missionId, mapId, "", pages, reader, 1027,
                new ArrayList<>(Arrays.asList("0", "180000")), 8);
        // Reusing the exact intent the reader started for a result keeps the map and mission
        // extras the page loads with; if the reader started nothing, the lookup is null and this
        // throws.
        Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
        CourseMissionPassLandActivity page = Robolectric.buildActivity(CourseMissionPassLandActivity.class, intent).setup().get();
        // The tip stays empty until the result has loaded, so a non-empty tip marks the page as
        // ready.
        MainThread.until(() -> text(page, R.id.tvCourseMissionSucTip).length() > 0);
        return page;
    }

    @Test
    public void courseMissionGoesFromItsLaunchPageToTheNextMission() {
        // Opening the download page from downloadIntent leads on to the reader, which openStarted
        // then builds.
        backend.open(CourseBookDownLoadActivity.class, CourseBookDownLoadActivityTest.downloadIntent(backend));
        BookReaderActivity reader = backend.openStarted(BookReaderActivity.class);
        assertEquals("B1101", BookReader.lastBook.getResourceCode());

        // The reader: the book is passed, then done.
        hooks().postBookPassed("B1101", "LESSON", 1101);
        // Waiting for this toast means the report has been answered before the pass page asks for
        // the result.
        MainThread.until(() -> "能量石已达标，恭喜通过本关！".equals(ShadowToast.getTextOfLatestToast()));
        CourseMissionPassLandActivity pass = passPage(reader, 11, 1101);
        assertEquals("恭喜！闯关成功！", text(pass, R.id.tvCourseMissionSucTip));
        assertEquals("BR80L", text(pass, R.id.tvLexileLevel));
        assertEquals("Quanozo Press", text(pass, R.id.tvPublishDes));
        assertEquals("38", text(pass, R.id.tvPowerTotalCount));
        assertEquals("阅读时长 3 分钟", text(pass, R.id.tvReadTime));
        assertEquals("获得能量石 8 颗", text(pass, R.id.tvPowerCount));
        assertEquals("继续下一关", text(pass, R.id.tvNextMission));

        // Next mission only closes the pass page with result code 1000; the reader is the one that
        // acts on it.
        pass.findViewById(R.id.tvNextMission).performClick();
        assertTrue(pass.isFinishing());
        assertEquals(1000, shadowOf(pass).getResultCode());
        // The reader gets the result, closes, and the next mission opens.
        shadowOf(reader).receiveResult(new Intent(pass.getIntent()), 1000, null);
        // Given result code 1000, the reader starts the exam launch page for mission 1103 on map
        // 11.
        Intent next = backend.started(LuanchExamMissionActivity.class);
        assertEquals(1103, next.getLongExtra("missionId", 0));
        assertEquals(11, next.getLongExtra("mapId", 0));
        // A question count of 10 shows the exam page has loaded mission 1103, matching
        // ExamJobsTest.
        LuanchExamMissionActivity exam = Robolectric.buildActivity(LuanchExamMissionActivity.class, next).setup().get();
        MainThread.until(() -> "10".equals(text(exam, R.id.tvSubNum)));
    }

    @Test
    public void shortAttemptShowsTheStonesStillNeeded() {
        // A bare reader with no book report, so mission 1201 on map 12 comes back failed.
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class).setup().get();
        CourseMissionPassLandActivity pass = passPage(reader, 12, 1201);
        assertEquals("很遗憾，闯关未成功！", text(pass, R.id.tvCourseMissionSucTip));
        assertEquals("加油，再得 4 颗能量石即可闯关成功", text(pass, R.id.tvNeedPowerStone));
        // On a failed result the read-time line keeps its space in the layout but is hidden.
        assertEquals(View.INVISIBLE, pass.findViewById(R.id.tvReadTime).getVisibility());

        // More power stones: the pages still holding stones; a tap goes there and leaves the page.
        pass.findViewById(R.id.tvMorePowerStone).performClick();
        // The dialog goes through the platform FragmentManager, not the support one, and appears
        // only after a wait.
        MainThread.until(() -> pass.getFragmentManager().findFragmentByTag("PowerStoneSearchDialogFragment") != null);
        View dialog = pass.getFragmentManager().findFragmentByTag("PowerStoneSearchDialogFragment").getView();
        RecyclerView pages = dialog.findViewById(R.id.rvPowerStonePages);
        // One row for each page of the three-page reading.
        MainThread.until(() -> pages.getChildCount() == 3);
        assertEquals("余2颗", ((TextView) pages.getChildAt(1).findViewById(R.id.tvPowerStoneCount)).getText().toString());
        // Tapping a row sends the reader to that page and also finishes the pass page.
        pages.getChildAt(1).performClick();
        assertEquals("gotoPage 2", BookReader.lastCommand);
        assertTrue(pass.isFinishing());

        // Retry restarts the book.
        CourseMissionPassLandActivity again = passPage(reader, 12, 1201);
        // On a failed result the next-mission button becomes a retry, which restarts the book
        // through the reader and closes the page.
        assertEquals("重新闯关", text(again, R.id.tvNextMission));
        again.findViewById(R.id.tvNextMission).performClick();
        assertEquals("restartBook", BookReader.lastCommand);
        assertTrue(again.isFinishing());
    }

    @Test
    public void sendPowerGuideResultCodesAndError() {
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class).setup().get();
        // 1102 is one stone short: the reader reports the reading first, the page still offers the
        // stone, and the confirm has the server give it and shows the pass.
        Backend.onCallingThread(() -> hooks().postBookPassed("B1102", "LESSON", 1102));
        // With the reading reported, the result still shows failure. The send_power dialog in the
        // support FragmentManager offers the one missing stone.
        CourseMissionPassLandActivity pass = passPage(reader, 11, 1102);
        assertEquals("很遗憾，闯关未成功！", text(pass, R.id.tvCourseMissionSucTip));
        CoursePassSendPowerDialogFragment send = (CoursePassSendPowerDialogFragment) pass.getSupportFragmentManager().findFragmentByTag("send_power");
        assertEquals("送你 1 颗能量石，直接通关～", ((TextView) send.getView().findViewById(R.id.tvContent)).getText().toString());
        // The guide points at the more-stones button, this once.
        MainThread.until(() -> pass.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CoursePassGuideFragment);
        pass.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.vOk).performClick();
        // Confirming asks the server for the stone. Once the answer arrives, the tip switches to
        // the success text and the next-mission button is removed.
        send.getView().findViewById(R.id.vConfirm).performClick();
        MainThread.until(() -> "恭喜！闯关成功！".equals(text(pass, R.id.tvCourseMissionSucTip)));
        assertEquals(View.GONE, pass.findViewById(R.id.tvNextMission).getVisibility());

        // A second pass page for the same mission: once the looper idles, nothing has been added
        // over the content, because the guide was already seen.
        CourseMissionPassLandActivity passed = passPage(reader, 11, 1102);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, passed.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // Back closes with result 1000, the same code as next mission.
        passed.findViewById(R.id.ivBack).performClick();
        assertEquals(1000, shadowOf(passed).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();
        CourseMissionPassLandActivity self = passPage(reader, 11, 1102);
        // Self study closes with RESULT_OK instead.
        self.findViewById(R.id.tvSelfStudy).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());

        // Without the server the page shows its error.
        backend.server.stop();
        // Built directly from the map and mission extras with the server stopped. The null check
        // covers the error view not being inflated yet.
        CourseMissionPassLandActivity offline = Robolectric.buildActivity(CourseMissionPassLandActivity.class,
                new Intent().putExtra("mapId", 11L).putExtra("missionId", 1101L)).setup().get();
        MainThread.until(() -> offline.findViewById(R.id.tvError) != null && offline.findViewById(R.id.tvError).isShown());

        // Without a network no request goes out, and the page says so.
        Backend.noNetwork();
        // Backend.noNetwork makes the page fail before any request, and tvError carries the
        // network message.
        CourseMissionPassLandActivity noNetwork = Robolectric.buildActivity(CourseMissionPassLandActivity.class,
                new Intent().putExtra("mapId", 11L).putExtra("missionId", 1101L)).setup().get();
        MainThread.until(() -> noNetwork.findViewById(R.id.tvError) != null && noNetwork.findViewById(R.id.tvError).isShown());
        assertEquals("请检查网络后重试", text(noNetwork, R.id.tvError));
    }
}
