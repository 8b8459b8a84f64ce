/*
 * Drives the course launch page against the Backend rule in three situations. Reached by tapping
 * the first row of map 11's mission list, the page shows the book's details, and start opens the
 * book download page with the mission info. On map 12, start adds the membership dialog tagged
 * member_buy. On a locked mission, start only shows a toast, and an unknown mission id leaves
 * start disabled. Pages are opened through skip or routing and picked up with backend.openStarted;
 * each check first waits for the start button to be enabled.
 */
package com.quanozo.barrier.course.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.mission.ui.list.MapMissionListActivity;
import com.quanozo.barrier.utils.FreeListUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course mission's launch page: opened from the mission list, it leads on to the book download,
 * or offers the membership, or tells why the mission can't start.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseMissionLuanchLandActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Reads the text of a TextView found under root; used here on each page's decor view and on
     * the dialog's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The launch page of a mission, opened the way the mission list opens it, once loaded. */
    private CourseMissionLuanchLandActivity launch(long mapId, long missionId, boolean isClose) {
        // Type 1 with 0L as the second argument opens the course launch page. isClose passes
        // through and decides where back goes.
        EllaBusinessUtil.skip(mapId, 0L, false, missionId, 1, null, isClose);
        CourseMissionLuanchLandActivity page = backend.openStarted(CourseMissionLuanchLandActivity.class);
        MainThread.until(() -> page.findViewById(R.id.tvStartMission).isEnabled());
        return page;
    }

    @Test
    public void freeMissionFromTheMissionListLeadsToTheDownloadPage() {
        // Starting the host and waiting until map 11 reads as free sets up the free-map state the
        // list and launch page rely on.
        Robolectric.buildActivity(HostActivity.class).setup();
        MainThread.until(() -> FreeListUtils.isMapIdFree(11));
        // Routing to /map/mission_list with mapId 11 opens the mission list the way the host
        // would.
        ARouter.getInstance().build("/map/mission_list").withLong("mapId", 11).navigation();
        MapMissionListActivity list = backend.openStarted(MapMissionListActivity.class);
        RecyclerView missions = list.findViewById(R.id.mapRecyclerViewList);
        MainThread.until(() -> missions.getChildCount() > 0);
        // Tapping the first row's background opens that mission's launch page; the download intent
        // below shows it is mission 1101.
        missions.getChildAt(0).findViewById(R.id.rlMissionBg).performClick();

        CourseMissionLuanchLandActivity page = backend.openStarted(CourseMissionLuanchLandActivity.class);
        MainThread.until(() -> page.findViewById(R.id.tvStartMission).isEnabled());
        View root = page.getWindow().getDecorView();
        assertEquals("Big Red Hen", text(root, R.id.tvBookName));
        assertEquals("Farm Friends", text(root, R.id.tvSeriesName));
        assertEquals("Quanozo Press", text(root, R.id.tvPublisher));
        assertEquals("BR80L", text(root, R.id.tvLexileLevel));
        assertEquals("A big red hen finds some seeds and asks her friends for help.", text(root, R.id.tvBookIntroduction));
        // The word-count line joins three labelled counts, separated by two spaces.
        assertEquals("单词 8  语法 2  自然拼读 3", text(root, R.id.tvWordCounts));
        assertEquals("x9", text(root, R.id.tvMissionStone));
        assertEquals("30", text(root, R.id.tvPowerNum));

        // On a free, unlocked mission, start goes straight to the download page. The intent
        // carries the parcelled mission detail plus the mapId and missionId extras.
        page.findViewById(R.id.tvStartMission).performClick();
        Intent download = backend.started(CourseBookDownLoadActivity.class);
        HttpCourseMissionDetailInfo info = download.getParcelableExtra("missionInfo");
        assertEquals("B1101", info.bookCode);
        assertEquals(11, info.mapId);
        assertEquals(11, download.getLongExtra("mapId", 0));
        assertEquals(1101, download.getLongExtra("missionId", 0));
        assertTrue("never downloaded", download.getBooleanExtra("update", false));

        // Opened from the list, back only closes the page.
        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paidMissionOffersTheMembershipWithItsFourGoods() {
        // Map 12 is not free and its missions are not free to a user with no level (levelOrder 2),
        // though 1201 is still locked: the offer comes first.
        CourseMissionLuanchLandActivity page = launch(12, 1201, false);
        // Start opens no activity here. Instead the dialog is added to the page's own fragment
        // manager under the tag member_buy.
        page.findViewById(R.id.tvStartMission).performClick();
        MainThread.until(() -> page.getSupportFragmentManager().findFragmentByTag("member_buy") != null);
        View root = page.getSupportFragmentManager().findFragmentByTag("member_buy").getView();
        // A non-empty year price means the goods have loaded, so the tip and price checks read
        // final text.
        MainThread.until(() -> text(root, R.id.tvYearValue).length() > 0);
        assertEquals("还不是闯关会员，无法开始闯关", text(root, R.id.tvMemberTip));
        assertEquals("新用户首月", text(root, R.id.tvNewUserTip));
        assertEquals("¥30", text(root, R.id.tvMonthValue));
        assertEquals("¥118", text(root, R.id.tvHalfYearValue));
        assertEquals("¥198", text(root, R.id.tvYearValue));
        // The new-user offer is visible to a user who has never been a member.
        assertEquals(View.VISIBLE, root.findViewById(R.id.flBuyNewUser).getVisibility());
        assertNull("nothing else opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void lockedMissionBackAndUnknownMission() {
        // 1104 is on the free map (as the map tab tells) but not unlocked yet.
        Robolectric.buildActivity(HostActivity.class).setup();
        MainThread.until(() -> FreeListUtils.isMapIdFree(11));
        // Mission 1104 still loads its details; only the start tap is refused.
        CourseMissionLuanchLandActivity locked = launch(11, 1104, false);
        assertEquals("What lives in the barn? Meet the cow, the pig and the cat.", text(locked.getWindow().getDecorView(), R.id.tvBookIntroduction));
        assertEquals("单词 7  语法 1  自然拼读 2", text(locked.getWindow().getDecorView(), R.id.tvWordCounts));
        locked.findViewById(R.id.tvStartMission).performClick();
        // The refusal is only a toast; no activity is started.
        assertEquals("不好意思哦，当前关卡未解锁，请先通过上一关卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Without isClose, back goes to the map's mission list.
        locked.onBackPressed();
        assertTrue(locked.isFinishing());
        // The list opened by back is for the same map, 11.
        Intent list = backend.started(MapMissionListActivity.class);
        assertEquals(11, list.getLongExtra("mapId", 0));

        // The server's error reaches the page as a toast, and start does nothing.
        Activity unknown = Robolectric.buildActivity(CourseMissionLuanchLandActivity.class,
                new Intent().putExtra("mapId", 11L).putExtra("missionId", 9999L)).setup().get();
        // The toast carries the server's error text for id 9999, and start stays disabled because
        // nothing loaded.
        MainThread.until(() -> "unknown mission 9999".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.findViewById(R.id.tvStartMission).isEnabled());
    }
}
