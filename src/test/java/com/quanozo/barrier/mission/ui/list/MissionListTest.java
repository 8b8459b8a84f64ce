/*
 * Drives MapMissionListActivity under Robolectric, usually reaching it the way a user does: open
 * builds HostActivity, taps a row of its map tab, builds the list activity from the intent that
 * tap started, and waits until the missions are bound and no ProgressBar is left. backend.restart
 * swaps the server data before a map is opened, so the same map shows different current, passed
 * and part missions. The fields host, controller, list and missions are reassigned by each open
 * call, so every assertion reads the screen opened last. The report switch is static state, so it
 * is reset after each test.
 */
package com.quanozo.barrier.mission.ui.list;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.R;
import com.quanozo.barrier.course.ui.detail.CourseMissionLuanchLandActivity;
import com.quanozo.barrier.exam.ui.LuanchExamMissionActivity;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.quanozo.barrier.map.ui.MapTabTest.passed;
import static com.quanozo.barrier.map.ui.MapTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A map's mission list (MapMissionListActivity), opened from the map tab, against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionListTest {

    /**
     * Used to restart the server with other data, to read the intent of the activity last started
     * for a class, and to read the requests the host recorded.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by open; the third test reads the map tab through it after the list has marked a map as
     * read.
     */
    private HostActivity host;
    /**
     * Kept so a test can recreate, pause and resume the list activity it opened.
     */
    private ActivityController<MapMissionListActivity> controller;
    private MapMissionListActivity list;
    private RecyclerView missions;

    /**
     * setEnableMapReport is a static call, so without this reset a test that turns reporting off
     * would leave it off for later tests.
     */
    @After
    public void restoreModuleSwitch() {
        BarrierModule.setEnableMapReport(true);
    }

    @Test
    public void missionListShowsTheMapAndOpensTheTappedMission() {
        // Position 0 is the map the data names Sunny Farm, with 4 missions; no mission is passed
        // here.
        open(0);
        assertEquals("Sunny Farm", text(R.id.tvMapName));
        assertEquals("4", text(R.id.tvMissionNum));
        assertEquals("Level1", text(R.id.tvLevelCode));
        assertEquals("30", text(R.id.tvPowerNum));
        assertEquals(View.GONE, list.findViewById(R.id.vReport).getVisibility());
        View first = row(missions, 0);
        assertEquals("Big Red Hen", ((TextView) first.findViewById(R.id.tvMissionName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivMissionMark).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ivMissionLock).getVisibility());

        // The first mission is unlocked and marked, so its tap starts the course launch screen
        // with the map id 11 and mission id 1101.
        first.findViewById(R.id.rlMissionBg).performClick();
        Intent next = backend.started(CourseMissionLuanchLandActivity.class);
        assertEquals(11L, next.getLongExtra("mapId", 0));
        assertEquals(1101L, next.getLongExtra("missionId", 0));

        // The new exam mission lies out of view: the arrow shows and leads to it.
        View right = list.findViewById(R.id.vNewMissionAtRight);
        // The arrow is shown only after layout finds the new mission out of view, which happens
        // after open returns, so the test polls.
        MainThread.until(() -> right.getVisibility() == View.VISIBLE);
        right.performClick();
        // Both conditions are needed: findViewHolderForAdapterPosition gives null until the scroll
        // has bound row 1, and the arrow turns INVISIBLE once that row is in view.
        MainThread.until(() -> right.getVisibility() == View.INVISIBLE && missions.findViewHolderForAdapterPosition(1) != null);
        View exam = missions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Farm Quiz", ((TextView) exam.findViewById(R.id.tvMissionName)).getText().toString());
        assertEquals(View.INVISIBLE, exam.findViewById(R.id.ivMissionMark).getVisibility());
        assertEquals(View.VISIBLE, exam.findViewById(R.id.ivMissionLock).getVisibility());
        // No new mission lies to the left, so the left arrow stays hidden.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.vNewMissionAtLeft).getVisibility());
    }

    @Test
    public void aTapChecksTheBookThenOpensTheMissionByItsType() throws Exception {
        // All four Sunny Farm missions are passed, so row 1 of the map at position 1 is reachable
        // and its tap goes to the lexile level screen with mission 1202 and skip type 4.
        backend.restart(passed(1101, 1102, 1103, 1104));
        open(1);
        row(missions, 1).findViewById(R.id.rlMissionBg).performClick();
        Intent lexile = backend.started(LexiRankLevelActivity.class);
        assertEquals(1202L, lexile.getLongExtra("missionId", 0));
        assertEquals(4, lexile.getIntExtra("jsSkipType", 0));

        // Once 1104 is passed, the current mission is 1102, the part mission beside it.
        backend.restart(passed(1101, 1103, 1104).andThen(data -> data.getAsJsonObject("books").remove("B1104")));
        // Here book B1104 is also missing from the data, and the first tap below must still open
        // 1103 as an exam with its code M1103.
        open(0);
        row(missions, 1).findViewById(R.id.rlMissionBg).performClick();
        Intent exam = backend.started(LuanchExamMissionActivity.class);
        assertEquals(11L, exam.getLongExtra("mapId", 0));
        assertEquals("M1103", exam.getStringExtra("missionCode"));

        // This row's tap only shows this toast text and starts no screen; the null next started
        // activity proves that nothing opened.
        row(missions, 2).findViewById(R.id.rlMissionBg).performClick();
        MainThread.until(() -> "啊哦，这个地图正在维护中，去玩其他地图吧~".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The part mission beside row 2 is shown with its own name, and its tap opens the course
        // launch screen for 1102 rather than the row's mission.
        View part = row(missions, 2).findViewById(R.id.vPartMissionWrapper);
        assertEquals(View.VISIBLE, part.getVisibility());
        assertEquals("Hen Song", ((TextView) part.findViewById(R.id.tvPartMission)).getText().toString());
        part.performClick();
        Intent course = backend.started(CourseMissionLuanchLandActivity.class);
        assertEquals(1102L, course.getLongExtra("missionId", 0));
    }

    @Test
    public void reportFollowsTheSwitchNewMapIsReadAndTheLevelPopupShowsOnce() throws Exception {
        // Passing the Sunny Farm missions and two of map 12 makes the report button show for Ocean
        // Park while the switch is on.
        backend.restart(passed(1101, 1102, 1103, 1104, 1201, 1203));
        open(1);
        assertEquals("Ocean Park", text(R.id.tvMapName));
        View report = list.findViewById(R.id.vReport);
        assertEquals(View.VISIBLE, report.getVisibility());
        report.performClick();
        // Comparing the whole list proves the tap sent exactly one hybrid request, carrying the
        // map code MAP12 and the user id u1001 in its query.
        assertEquals(Arrays.asList("hybrid http://reader.example/english/BOEPages/map_report/index.html?mapcode=MAP12&uid=u1001"),
                backend.host().requests);
        // With the switch off the same map hides the report; no popup tagged pop is shown either.
        BarrierModule.setEnableMapReport(false);
        open(1);
        assertEquals(View.GONE, list.findViewById(R.id.vReport).getVisibility());
        assertNull(list.getSupportFragmentManager().findFragmentByTag("pop"));
        // Map 12 was reported read: the map tab no longer marks it new.
        assertEquals(View.GONE, row(host.findViewById(R.id.mapRecyclerView), 1).findViewById(R.id.vMapUpdateNotify).getVisibility());

        // The map at position 2 is the one whose level popup is checked through a recreation.
        open(2);
        // Turned: the system rebuilds the popup.
        controller.recreate();
        // recreate builds a new activity instance, so the old list reference would point at the
        // destroyed one.
        list = controller.get();
        // Idling the main looper lets the fragment manager reattach the restored popup and create
        // its view before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment pop = list.getSupportFragmentManager().findFragmentByTag("pop");
        assertEquals("包含1个地图 共4个关卡", ((TextView) pop.getView().findViewById(R.id.tvMapCount)).getText().toString());
        assertEquals("阅读能力指数达到BR50L-300L", ((TextView) pop.getView().findViewById(R.id.tvReadLevel)).getText().toString());
        pop.getView().findViewById(R.id.ivCloseDialog).performClick();
        // Removal of the fragment is not immediate after the close tap, so the test waits for the
        // tag to disappear.
        MainThread.until(() -> list.getSupportFragmentManager().findFragmentByTag("pop") == null);
        controller.pause().resume();
        // After pause and resume the test waits for loading to finish before checking, so a popup
        // shown by a reload would be caught.
        MainThread.until(() -> !loading(list.getWindow().getDecorView()));
        assertNull(list.getSupportFragmentManager().findFragmentByTag("pop"));
    }

    @Test
    public void anErrorAnswerShowsTheNetworkErrorPageWithItsMessage() {
        // Started directly with map id 99, which the server answers with an error code and the
        // message checked below.
        list = Robolectric.buildActivity(MapMissionListActivity.class, new Intent().putExtra("mapId", 99L)).setup().get();
        // tvError exists only after the error page has been added to the layout, so the test polls
        // for it.
        MainThread.until(() -> list.findViewById(R.id.tvError) != null);
        assertEquals("unknown map 99", ((TextView) list.findViewById(R.id.tvError)).getText().toString());
        // isShown is false when the list itself or any parent is not visible, so this holds
        // however the error page hides the content.
        assertFalse(list.findViewById(R.id.mapRecyclerViewList).isShown());
    }

    /** Opens the map at this position of the map tab and waits for its missions. */
    private void open(int mapPosition) {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecyclerView maps = host.findViewById(R.id.mapRecyclerView);
        // The map adapter is filled asynchronously; tapping before it holds more than one item
        // could hit a row that is not bound yet.
        MainThread.until(() -> maps.getAdapter().getItemCount() > 1);
        row(maps, mapPosition).performClick();
        // Under Robolectric the tap only records the intent, so the list activity is built from it
        // here; setup runs create, start and resume.
        controller = Robolectric.buildActivity(MapMissionListActivity.class, backend.started(MapMissionListActivity.class)).setup();
        list = controller.get();
        missions = list.findViewById(R.id.mapRecyclerViewList);
        // Waiting for both items and the absence of any ProgressBar means the tests see the
        // finished page, not one still loading.
        MainThread.until(() -> missions.getAdapter().getItemCount() > 0 && !loading(list.getWindow().getDecorView()));
    }

    private String text(int id) {
        // The cast fails if the id belongs to a view that is not a TextView.
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private static boolean loading(View view) {
        // Visibility is not checked: a ProgressBar anywhere in the tree counts, even when gone.
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth first over the children; for example a decor view holding a FrameLayout that
            // holds a ProgressBar returns true at the second level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
