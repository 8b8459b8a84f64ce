/*
 * Runs BarrierModule under Robolectric against a stub server. The hook tests call the reader
 * controller registered by init and check the toast, the learn time the server has added up, and
 * the page started for result. The init test checks the H5 URLs, the reader wiring, the router,
 * and the intents and pages of both routes. Requests answer asynchronously, so the tests wait by
 * polling the main thread until a condition holds.
 */
package com.quanozo.barrier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.quanozo.ReadTimeCounter;

import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.course.ui.detail.CourseMissionLuanchLandActivity;
import com.quanozo.barrier.course.ui.result.CourseMissionPassLandActivity;
import com.quanozo.barrier.example.ExampleRouterService;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;
import com.quanozo.project.ellareader.IReaderController;
import com.quanozo.project.ellareader.ReaderModule;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a host calls on BarrierModule (init at start-up, the two routes into the module), and the
 * reader's hooks that init registers, called as the reader calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrierModuleTest {

    @Rule
    public Backend backend = new Backend();

    private IReaderController hooks;

    @Before
    public void setUp() {
        // Runs before each test so read time counted by an earlier test is not carried into this
        // one's reports.
        ReadTimeCounter.getInstance().getAndClearReadTime();
        // The controller that init registers is taken to be the last in the list. The init test
        // checks that init adds exactly one.
        hooks = ReaderModule.getControllers().get(ReaderModule.getControllers().size() - 1);
    }

    /** The minutes the server has added up for the mission, read with a following answer. */
    private static long learnTime(long missionId) {
        // Backend.answer waits until the callback has run and turns an error answer into a
        // failure. Mission 1101 then shows 2 after 150,000 ms was counted.
        HttpCourseMissionResult result = Backend.answer(callBack -> BizCourse.getInstance().getCourseMissionResult(null, missionId, 0, callBack));
        return result.analysisTestInfo.analysisResult.learnTime;
    }

    /** Lets the replies of fire-and-forget requests arrive. */
    private static void settle() {
        // Waits 500 ms of wall-clock time while MainThread.until keeps polling, giving replies to
        // requests without callbacks time to arrive.
        long end = System.currentTimeMillis() + 500;
        MainThread.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void passedBookIsReportedAndOpensThePassPage() {
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class).setup().get();
        ReadTimeCounter.getInstance().add(150_000);
        hooks.postBookPassed("B1101", "LESSON", 1101);
        MainThread.until(() -> "能量石已达标，恭喜通过本关！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, learnTime(1101));

        HashMap<Integer, Integer> pages = new HashMap<>();
        pages.put(1, 1);
        ArrayList<String> reads = new ArrayList<>(Arrays.asList("0", "60000"));
        // For a LESSON book, the pass page is started from the reader. Its extras carry 1101 as
        // missionId, 11 as mapId, 8 as power, and the cover, reads and page map unchanged, under
        // request code 1027.
        hooks.onBookReadPassed("B1101", "LESSON", 1101, 11, "cover.png", pages, reader, 1027, reads, 8);
        // Read from the reader's shadow, which shows the page must be started for result through
        // that activity.
        ShadowActivity.IntentForResult opened = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(1027, opened.requestCode);
        Intent pass = opened.intent;
        assertEquals(CourseMissionPassLandActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals(1101, pass.getLongExtra("missionId", 0));
        assertEquals(11, pass.getLongExtra("mapId", 0));
        assertEquals(reads, pass.getStringArrayListExtra("readStartEnds"));
        assertEquals("cover.png", pass.getStringExtra("bookCover"));
        assertEquals(8, pass.getIntExtra("power", 0));
        assertEquals(pages, pass.getSerializableExtra("pageMap"));
    }

    @Test
    public void rulesOfTheHooks() {
        // Half a minute of a failing attempt is reported as one minute, without the toast.
        ReadTimeCounter.getInstance().add(30_000);
        hooks.postBookPassed("B1201", "LESSON", 1201);
        // An error answer is dropped.
        hooks.postBookPassed("B9999", "LESSON", 9999);
        // Both reports are fire-and-forget, so only waiting lets their replies land.
        settle();
        // Neither the failing report nor the dropped error answer may show a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, learnTime(1201));

        // By these three cases, 5 passes and 4 does not for a LESSON book, while a PICBOOK fails
        // even at 5.
        assertTrue(hooks.canDoneWith("B1101", "LESSON", (byte) 5));
        assertFalse(hooks.canDoneWith("B1101", "LESSON", (byte) 4));
        assertFalse(hooks.canDoneWith("P101", "PICBOOK", (byte) 5));

        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class).setup().get();
        // A PICBOOK leads to no pass page, so nothing is started for result.
        hooks.onBookReadPassed("P101", "PICBOOK", 1101, 11, "", new HashMap<>(), reader, 1027, new ArrayList<>(), 0);
        assertNull(shadowOf(reader).getNextStartedActivityForResult());
        // Runs the main-looper work this test posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initTakesTheH5BaseHooksTheReaderAndTheRoutesOpenTheirPages() {
        // A stale base URL and a reader set up with null come first, so the values checked
        // afterwards come from init.
        BarrierConfig.init("http://stale.example/");
        BookReader.init(null);
        // Counted before init so that exactly one added controller can be checked.
        int controllers = ReaderModule.getControllers().size();
        ExampleRouterService host = new ExampleRouterService();
        BarrierModule.init(host);

        // Every H5 URL is the lexile base from resources plus its fixed path, in the order of the
        // fields listed.
        String base = RuntimeEnvironment.getApplication().getString(R.string.lexile_h5_base_url);
        assertEquals(Arrays.asList(base, base + "questions/#type=exam?", base + "lexile_introduce/introduce.html?",
                base + "lexile_introduce/index.html?", base + "lexile_level/index.html?", base + "questions/#?",
                base + "lexile_result/introduce.html?"), Arrays.asList(BarrierConfig.WEBURL_BASE_URL,
                BarrierConfig.WEBVIEW_LEXI_SUBJECT_BASE_URL, BarrierConfig.WEBVIEW_LEXI_INTRODUCE_BY_LEVEL,
                BarrierConfig.WEBVIEW_LEXI_INDRODUCE_URL, BarrierConfig.WEBVIEW_LEXI_ONLY_DESC_URL,
                BarrierConfig.WEBVIEW_LEXI_RANKLEVEL_URL, BarrierConfig.WEBVIEW_LEXT_HISTORY_RECORD_DETAIL_URL));
        assertNotNull(BookReader.getMissionService());
        assertEquals(controllers + 1, ReaderModule.getControllers().size());
        assertSame(host, BarrierModule.getRouterService());
        // A skip through the business util has to reach the host's router, which records each
        // request name.
        EllaBusinessUtil.skip(11, null, false, null, null, null);
        assertEquals(Arrays.asList("memberBuy"), host.requests);

        BarrierModule.routerLexileJudgeLevel();
        // started waits for the next started activity and checks its class before the extras are
        // read.
        Intent rank = backend.started(LexiRankLevelActivity.class);
        // Joining the three extras into one string gives a single assertion. The defaults, -1 and
        // false, would show if an extra were missing.
        assertEquals("0 0 true", rank.getIntExtra("rankLevelType", -1) + " " + rank.getIntExtra("jsSkipType", -1)
                + " " + rank.getBooleanExtra("isClose", false));
        Activity rankPage = Robolectric.buildActivity(LexiRankLevelActivity.class, rank).setup().get();
        // The page fills this text from the stub server's answer, so the test polls until it
        // appears.
        MainThread.until(() -> text(rankPage, R.id.tvScoredDesc).equals("本次评测共有 25道题，大约需要 20分钟。"));

        BarrierModule.routerLexileResult(12, 1201);
        Intent launch = backend.started(CourseMissionLuanchLandActivity.class);
        assertEquals("12 1201 true", launch.getLongExtra("mapId", -1) + " " + launch.getLongExtra("missionId", -1)
                + " " + launch.getBooleanExtra("isClose", false));
        Activity launchPage = Robolectric.buildActivity(CourseMissionLuanchLandActivity.class, launch).setup().get();
        MainThread.until(() -> text(launchPage, R.id.tvBookName).equals("Fish Friends"));
        // The back view finishes the page, and the final check confirms that going back starts no
        // other page.
        launchPage.findViewById(R.id.ivBack).performClick();
        assertTrue(launchPage.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
