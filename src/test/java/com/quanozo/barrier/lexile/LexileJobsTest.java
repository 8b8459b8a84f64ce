/*
 * Robolectric tests that drive the Lexile screens of the example host against the Backend rule:
 * the tab, the test page (LexiRankLevelActivity), the result (LexiEvalueActivity) and the history
 * (LexiHistoryRecordActivity). Hybrid pages are checked as "hybrid <url>" entries in
 * backend.host().requests, and native screens through backend.started or backend.open. A test that
 * needs other data calls backend.restart with an edit to the data before it builds any screen.
 * Every click idles the main looper, and server answers are awaited with MainThread.until before
 * anything is asserted.
 */
package com.quanozo.barrier.lexile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.exam.ui.LuanchExamMissionActivity;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.evalue.LexiEvalueActivity;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;
import com.quanozo.barrier.lexile.ui.record.LexiHistoryRecordActivity;
import com.quanozo.project.base.user.UserInfoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Lexile jobs run in the example host against the backend replacement: the tab, the test page,
 * the result and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class LexileJobsTest {

    /**
     * The prefix of every hybrid page URL that these tests expect.
     */
    private static final String H5 = "http://reader.example/english/BOEPages/";

    @Rule
    public Backend backend = new Backend();

    @Test
    public void lexileTabShowsTheUserAndStartsTheTest() {
        View tab = lexileTab();
        WebView intro = tab.findViewById(R.id.webView);
        assertEquals(H5 + "lexile_introduce/index.html?", shadowOf(intro).getLastLoadedUrl());
        assertEquals("立即进行Lexile评测", text(tab, R.id.vStartLexile));
        // A user with no level and no records may test today, so the next-test date shows today.
        assertEquals(LocalDate.now().toString(), text(tab, R.id.tvNextTime));
        click(tab, R.id.vViewLexileContent);
        // With no level the levelCode parameter is empty; isLogin=1 and the token come from the
        // signed-in user.
        assertEquals("hybrid " + H5 + "lexile_introduce/introduce.html?levelCode=&isLogin=1&token=t-u1001",
                last(backend.host().requests));
        // With no records, the last-time description opens nothing.
        click(tab, R.id.tvLastTimeDesc);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(tab, R.id.vStartLexile);
        Intent test = backend.started(LexiRankLevelActivity.class);
        // Starting from the tab opens the test page with rankLevelType 0 and isClose true.
        assertEquals(0, test.getIntExtra("rankLevelType", -1));
        assertTrue(test.getBooleanExtra("isClose", false));
    }

    @Test
    public void lexileTabOfAUserWithALevelDescribesItAndWaitsForTheNextTime() throws Exception {
        String today = LocalDate.now().toString();
        // The user gets level 2 and 260L, and the second record is dated today at 08:00, so the
        // next test is only allowed tomorrow.
        backend.restart(data -> {
            data.getAsJsonObject("user").addProperty("levelCode", "2");
            data.getAsJsonObject("user").addProperty("lexileNumber", "260L");
            data.getAsJsonArray("lexileRecords").get(1).getAsJsonObject().addProperty("time", today + " 08:00");
        });
        View tab = lexileTab();
        assertEquals("260L", text(tab, R.id.tvLexileNumber));
        assertEquals("再次评测", text(tab, R.id.vStartLexile));
        assertEquals(today + " 08:00", text(tab, R.id.tvLastTime));
        HostActivity host = (HostActivity) tab.getContext();

        click(tab, R.id.tvLexileNumberDesc);
        // The level description opens as a dialog tagged "only_desc", loading the level page with
        // levelCode=2.
        DialogFragment desc = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("only_desc");
        assertEquals(H5 + "lexile_level/index.html?levelCode=2&isLogin=1&token=t-u1001",
                shadowOf((WebView) desc.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        click(tab, R.id.vStartLexile);
        DialogFragment unable = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("unable");
        // Starting again on the same day shows the "unable" dialog with tomorrow's date, and no
        // activity is started.
        assertEquals("再次评测开启时间：" + LocalDate.now().plusDays(1), text(unable.getView(), R.id.tvNextTime));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(tab, R.id.tvLastTimeDesc);
        // With records present, the last-time description opens the history.
        backend.started(LexiHistoryRecordActivity.class);
    }

    @Test
    public void lexileTestPageUnlocksWithStonesCountsDownAndStartsTheTest() {
        View tab = lexileTab();
        click(tab, R.id.vStartLexile);
        LexiRankLevelActivity page = openTestPage(backend.started(LexiRankLevelActivity.class));
        assertEquals("本次评测共有 25道题，大约需要 20分钟。", text(page, R.id.tvScoredDesc));
        // Before unlocking, the power number is empty and the start button is invisible.
        assertEquals("", text(page, R.id.tvPowerNum));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.lexiTestTextView).getVisibility());

        click(page, R.id.tvPowerLock);
        View unlock = dialog(page, "powerUnlock");
        // Unlocking costs 20 stones against a balance of 30.
        assertEquals("花费20", text(unlock, R.id.priceCommontextView));
        assertEquals("当前能量石: 30", text(unlock, R.id.priceCurrentCommontextView));
        click(unlock, R.id.priceActionCommontextView);
        TextView start = page.findViewById(R.id.lexiTestTextView);
        // After the unlock, the button counts down from 10 seconds and stays disabled meanwhile.
        MainThread.until(() -> "题目载入中……(10S)".contentEquals(start.getText()));
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isEnabled());
        // Advancing 12 seconds passes the 10-second countdown, after which the button is enabled
        // with its start text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("开始测试", start.getText().toString());
        assertTrue(start.isEnabled());

        click(page, R.id.lexiTestTextView);
        // Opened from the tab rather than a mission, the questions page gets lexileId 502, type=0,
        // isPromotion=false and missionId=-1.
        assertEquals("hybrid " + H5 + "questions/#?lexileId=502&token=t-u1001&type=0"
                + "&client_use_lexile_type=promotion&isPromotion=false&missionId=-1", last(backend.host().requests));
        assertTrue(page.isFinishing());
        // The start is logged as "en_surelexile_go" under the "Logger" tag, which is what logged()
        // scans.
        assertTrue(logged("en_surelexile_go"));
        EllaBusinessUtil.skip(13, 0L, false, 1301, 3, "M1301", true);
        Activity exam = backend.openStarted(LuanchExamMissionActivity.class);
        MainThread.until(() -> text(exam, R.id.tvSubNum).equals("12"));
        // The exam screen then shows 10 stones, the 30 minus the 20 spent on the unlock.
        assertEquals("10", text(exam, R.id.tvPowerNum));
    }

    @Test
    public void lexileTestPageOpensAPassedTestAndKeepsAShortBalanceLocked() throws Exception {
        host();
        // Skipping into map 12's mission opens the test page for a test already passed, so its
        // start button leads to the result page instead.
        EllaBusinessUtil.skip(12, 0L, false, 1202, 4, "M1202", true);
        LexiRankLevelActivity passed = openTestPage(backend.started(LexiRankLevelActivity.class));
        click(passed, R.id.tvPowerLock);
        click(dialog(passed, "powerUnlock"), R.id.priceActionCommontextView);
        MainThread.until(() -> passed.findViewById(R.id.tvPowerLock).getVisibility() != View.VISIBLE);
        click(passed, R.id.lexiTestTextView);
        // The result link carries levelCode=1, a fixed endTime text, type=99 and historyId=-1, and
        // it is logged as "en_uplexile_go".
        assertEquals("hybrid " + H5 + "lexile_result/introduce.html?uid=u1001&token=t-u1001&levelCode=1"
                + "&endTime=评测结果&type=99&historyId=-1", last(backend.host().requests));
        assertTrue(logged("en_uplexile_go"));

        // With 10 stones, below the price of 20, the unlock is refused with a toast and the dialog
        // stays open.
        backend.restart(data -> data.getAsJsonObject("user").addProperty("stoneNum", 10));
        ActivityController<LexiRankLevelActivity> poorPage = Robolectric.buildActivity(LexiRankLevelActivity.class, new Intent()).setup();
        LexiRankLevelActivity poor = poorPage.get();
        MainThread.until(() -> text(poor, R.id.tvScoredDesc).length() > 0);
        click(poor, R.id.tvPowerLock);
        View unlock = dialog(poor, "powerUnlock");
        assertEquals("当前能量石: 10", text(unlock, R.id.priceCurrentCommontextView));
        click(unlock, R.id.priceActionCommontextView);
        assertEquals("没有足够的能量石解锁评测哦～", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(poor, "powerUnlock"));
        // Turned: the system rebuilds the dialog with its numbers.
        poorPage.recreate();
        assertEquals("当前能量石: 10", text(dialog(poorPage.get(), "powerUnlock"), R.id.priceCurrentCommontextView));

        // With the server stopped, the test page shows its error view.
        backend.server.stop();
        LexiRankLevelActivity offline = backend.open(LexiRankLevelActivity.class, new Intent());
        MainThread.until(() -> offline.findViewById(R.id.tvError) != null && offline.findViewById(R.id.tvError).isShown());
    }

    @Test
    public void lexileResultShowsTheLevelMissionsAndBooks() {
        host();
        LexiEvalueActivity page = backend.open(LexiEvalueActivity.class, new Intent().putExtra("historyId", "9001"));
        RecyclerView books = page.findViewById(R.id.lexiBookRecyclerView);
        RecyclerView missions = page.findViewById(R.id.lexiRecyclerView);
        // The result loads 2 books and 7 missions. With at most 8 missions, the show-all control
        // stays gone.
        MainThread.until(() -> books.getChildCount() == 2 && missions.getChildCount() == 7);
        assertEquals("BR120L", text(page, R.id.lexiEvalueText));
        assertEquals("当前级别:Level1", text(page, R.id.lexiEvalueLevelText));
        assertEquals("Farm Quiz", text(missions.getChildAt(1), R.id.lexiItem));
        assertEquals(View.GONE, page.findViewById(R.id.lexiShowAll).getVisibility());

        missions.getChildAt(1).performClick();
        // Tapping the second mission opens the exam launcher for map 11 with missionCode M1103.
        Intent exam = backend.started(LuanchExamMissionActivity.class);
        assertEquals(11L, exam.getLongExtra("mapId", 0));
        assertEquals("M1103", exam.getStringExtra("missionCode"));
        books.getChildAt(0).performClick();
        assertEquals("picBook PB101  G101", last(backend.host().requests));
    }

    @Test
    public void lexileResultShowsEightOrAllAndAnUnknownRecordsError() throws Exception {
        // Giving the third map levelCode 1 raises the level-1 missions to 11, more than the 8
        // shown before expanding.
        backend.restart(data -> data.getAsJsonArray("maps").get(2).getAsJsonObject().addProperty("levelCode", "1"));
        host();
        LexiEvalueActivity page = backend.open(LexiEvalueActivity.class, new Intent().putExtra("historyId", "9001"));
        RecyclerView missions = page.findViewById(R.id.lexiRecyclerView);
        RecyclerView books = page.findViewById(R.id.lexiBookRecyclerView);
        // "Show all" is up from the start: the books' answer, which comes last, settles it.
        MainThread.until(() -> books.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lexiShowAll).getVisibility());
        // Eight missions are shown until show-all expands the list to all 11, and hide-all brings
        // it back to 8.
        assertEquals(8, missions.getAdapter().getItemCount());
        click(page, R.id.lexiShowAll);
        assertEquals(11, missions.getAdapter().getItemCount());
        click(page, R.id.lexiHideAll);
        assertEquals(8, missions.getAdapter().getItemCount());

        backend.open(LexiEvalueActivity.class, new Intent().putExtra("historyId", "1"));
        // A history id the server does not know gives a toast with the server's message.
        MainThread.until(() -> "unknown history 1".equals(ShadowToast.getTextOfLatestToast()));

        Backend.noNetwork();
        backend.open(LexiEvalueActivity.class, new Intent().putExtra("historyId", "9001"));
        // Without a network the toast appears at once, so no wait is needed before asserting.
        assertEquals("请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsTheTestsNewestFirstAndOpensOne() {
        host();
        LexiHistoryRecordActivity page = backend.open(LexiHistoryRecordActivity.class, new Intent());
        RecyclerView list = page.findViewById(R.id.lexileCoinRecyclerView);
        MainThread.until(() -> list.getChildCount() == 2);
        // Newest first: row 0 is the level-2, 260L record, and row 1 the older one from
        // 2024-03-02.
        assertEquals("2阶", text(list.getChildAt(0), R.id.profile_lexi_level));
        assertEquals("蓝思指数: 260L", text(list.getChildAt(0), R.id.profile_lexi_zhishu));
        assertEquals("2024-03-02 19:05", text(list.getChildAt(1), R.id.profile_lexi_time));

        list.getChildAt(0).performClick();
        // Opening a record passes that record's endTime and historyId 9002 to the result page.
        assertEquals("hybrid " + H5 + "lexile_result/introduce.html?uid=u1001&token=t-u1001&levelCode=2"
                + "&endTime=2024-04-10 18:30&type=99&historyId=9002", last(backend.host().requests));
    }

    @Test
    public void historyShowsTheEmptyViewOrTheServerError() throws Exception {
        // An empty record list shows the empty view and hides the list.
        backend.restart(data -> data.add("lexileRecords", new JsonArray()));
        host();
        LexiHistoryRecordActivity empty = backend.open(LexiHistoryRecordActivity.class, new Intent());
        MainThread.until(() -> empty.findViewById(R.id.lexileEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.lexileCoinRecyclerView).getVisibility());

        backend.server.stop();
        LexiHistoryRecordActivity offline = backend.open(LexiHistoryRecordActivity.class, new Intent());
        MainThread.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed request gives a toast but does not show the empty view, which is kept for a
        // real empty answer.
        assertEquals(View.GONE, offline.findViewById(R.id.lexileEmptyView).getVisibility());

        Backend.noNetwork();
        backend.open(LexiHistoryRecordActivity.class, new Intent());
        assertEquals("请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    // The host as the app starts it, once the user is loaded.
    private static HostActivity host() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        MainThread.until(() -> "Lily".equals(UserInfoProvider.getUserEname()));
        return host;
    }

    /** The host's Lexile tab, once the server's times are shown. */
    private static View lexileTab() {
        HostActivity host = host();
        host.lexileTab.performClick();
        View tab = host.lexileFragment.getView();
        // "-" is the placeholder until the server's times arrive, so the tab is returned only once
        // both times are filled in.
        MainThread.until(() -> !text(tab, R.id.tvLastTime).equals("-") && !text(tab, R.id.tvNextTime).equals("-"));
        return tab;
    }

    private LexiRankLevelActivity openTestPage(Intent intent) {
        LexiRankLevelActivity page = backend.open(LexiRankLevelActivity.class, intent);
        // A non-empty score description means the page's server answer has been applied.
        MainThread.until(() -> text(page, R.id.tvScoredDesc).length() > 0);
        return page;
    }

    private static View dialog(LexiRankLevelActivity page, String tag) {
        // Idling first lets a just-committed dialog fragment be attached before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static boolean logged(String event) {
        // Only exact messages under the "Logger" tag count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            if (item.msg.equals(event)) {
                return true;
            }
        }
        return false;
    }

    private static void click(Activity page, int id) {
        click(page.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs the work the click posted to the main looper before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String last(List<String> list) {
        // An empty list gives "", so a missing request fails as an assertion mismatch instead of
        // an index error.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }
}
