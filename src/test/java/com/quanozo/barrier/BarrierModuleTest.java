package com.quanozo.barrier;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.ui.detail.CourseMissionLuanchLandActivity;
import com.quanozo.barrier.course.ui.result.CourseMissionPassLandActivity;
import com.quanozo.barrier.example.ExampleRouterService;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;
import com.quanozo.project.ellareader.IReaderController;
import com.quanozo.project.ellareader.ReaderModule;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a host calls on BarrierModule: init at start-up, and the two routes into the module.
 */
@RunWith(RobolectricTestRunner.class)
public class BarrierModuleTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void initTakesTheH5BaseHooksTheReaderAndTheRoutesOpenTheirPages() {
        BarrierConfig.init("http://stale.example/");
        BookReader.init(null);
        int controllers = ReaderModule.getControllers().size();
        ExampleRouterService host = new ExampleRouterService();
        BarrierModule.init(host);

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
        EllaBusinessUtil.skip(11, null, false, null, null, null);
        assertEquals(Arrays.asList("memberBuy"), host.requests);

        BarrierModule.routerLexileJudgeLevel();
        Intent rank = next(LexiRankLevelActivity.class);
        assertEquals("0 0 true", rank.getIntExtra("rankLevelType", -1) + " " + rank.getIntExtra("jsSkipType", -1)
                + " " + rank.getBooleanExtra("isClose", false));
        Activity rankPage = Robolectric.buildActivity(LexiRankLevelActivity.class, rank).setup().get();
        MainThread.until(() -> text(rankPage, R.id.tvScoredDesc).equals("本次评测共有 25道题，大约需要 20分钟。"));

        BarrierModule.routerLexileResult(12, 1201);
        Intent launch = next(CourseMissionLuanchLandActivity.class);
        assertEquals("12 1201 true", launch.getLongExtra("mapId", -1) + " " + launch.getLongExtra("missionId", -1)
                + " " + launch.getBooleanExtra("isClose", false));
        Activity launchPage = Robolectric.buildActivity(CourseMissionLuanchLandActivity.class, launch).setup().get();
        MainThread.until(() -> text(launchPage, R.id.tvBookName).equals("Fish Friends"));
        launchPage.findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the debounced views take taps again
        assertTrue(launchPage.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void readerHooksActOnLessonBooksOnly() {
        List<IReaderController> controllers = ReaderModule.getControllers();
        IReaderController reader = controllers.get(controllers.size() - 1);
        assertTrue(reader.canDoneWith("B1101", "LESSON", (byte) 5));
        assertFalse(reader.canDoneWith("B1101", "LESSON", (byte) 4));
        assertFalse(reader.canDoneWith("P101", "PICBOOK", (byte) 5));

        Activity readerPage = Robolectric.buildActivity(BookReaderActivity.class).setup().get();
        HashMap<Integer, Integer> pages = new HashMap<>();
        pages.put(1, 3);
        reader.onBookReadPassed("P101", "PICBOOK", 1101, 11, "c", pages, readerPage, 1027, new ArrayList<>(), 8);
        assertNull(shadowOf(readerPage).getNextStartedActivity());
        reader.onBookReadPassed("B1101", "LESSON", 1101, 11, "c", pages, readerPage, 1027, new ArrayList<>(Arrays.asList("0-2")), 8);
        ShadowActivity.IntentForResult pass = shadowOf(readerPage).getNextStartedActivityForResult();
        assertEquals(CourseMissionPassLandActivity.class.getName(), pass.intent.getComponent().getClassName());
        assertEquals("1027 1101 11 8 [0-2] c {1=3}", pass.requestCode + " " + pass.intent.getLongExtra("missionId", -1)
                + " " + pass.intent.getLongExtra("mapId", -1) + " " + pass.intent.getIntExtra("power", -1)
                + " " + pass.intent.getStringArrayListExtra("readStartEnds") + " " + pass.intent.getStringExtra("bookCover")
                + " " + pass.intent.getSerializableExtra("pageMap"));

        reader.postBookPassed("B1101", "LESSON", 1101);
        MainThread.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.course_reading_stone_match_pass),
                ShadowToast.getTextOfLatestToast());
    }

    private static Intent next(Class<? extends Activity> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
