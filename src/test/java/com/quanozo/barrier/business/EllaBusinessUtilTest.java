/*
 * Checks the static rules on EllaBusinessUtil against the Backend rule. It covers which screen
 * skip opens for each mission type and with which extras, and where skip leads when there is no
 * next mission, depending on membership and level code. It also covers whether a mission counts as
 * free, when levelling is forced, how cutEnName shortens a name, and how membership follows the
 * user info. Screens are checked through the intents that backend.started reports, and host side
 * effects through the strings in backend.host().requests.
 */
package com.quanozo.barrier.business;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.course.ui.detail.CourseMissionLuanchLandActivity;
import com.quanozo.barrier.course.bean.HttpCourseMissionResult;
import com.quanozo.barrier.exam.ui.LuanchExamMissionActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;
import com.quanozo.barrier.mission.ui.list.MapMissionListActivity;
import com.quanozo.netwrok.http.EllaHttpService;
import com.quanozo.project.base.HttpUserInfo;
import com.quanozo.project.base.user.UserInfoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The business rules a host (and the module's screens) call on EllaBusinessUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class EllaBusinessUtilTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void skipOpensEachMissionTypeAndTheNextMapsMissionList() {
        // Mission types 0 and 1 both open the course launch page, 3 opens the exam launch page and
        // 4 opens the Lexile rank page. isClose is put only when the call passes true, as the
        // hasExtra checks show.
        EllaBusinessUtil.skip(11, 11, false, 1101, 1, "M1101", false);
        Intent course = backend.started(CourseMissionLuanchLandActivity.class);
        assertEquals("11 1101 false", course.getLongExtra("mapId", -1) + " " + course.getLongExtra("missionId", -1)
                + " " + course.hasExtra("isClose"));
        EllaBusinessUtil.skip(11, 11, false, 1102, 0, "M1102", true);
        assertTrue(backend.started(CourseMissionLuanchLandActivity.class).getBooleanExtra("isClose", false));
        EllaBusinessUtil.skip(11, 11, false, 1103, 3, "M1103", true);
        Intent exam = backend.started(LuanchExamMissionActivity.class);
        assertEquals("11 1103 M1103 true", exam.getLongExtra("mapId", -1) + " " + exam.getLongExtra("missionId", -1)
                + " " + exam.getStringExtra("missionCode") + " " + exam.getBooleanExtra("isClose", false));
        // For type 4 the page gets rankLevelType 1 and jsSkipType 4 along with the map and mission
        // ids.
        EllaBusinessUtil.skip(12, 12, false, 1202, 4, "M1202", false);
        Intent lexile = backend.started(LexiRankLevelActivity.class);
        assertEquals("12 1202 1 4 false", lexile.getLongExtra("mapId", -1) + " " + lexile.getLongExtra("missionId", -1)
                + " " + lexile.getIntExtra("rankLevelType", -1) + " " + lexile.getIntExtra("jsSkipType", -1)
                + " " + lexile.hasExtra("isClose"));

        List<String> before = new ArrayList<>();
        // A next mission on another map (map 12, isCrossMap true) makes skip open map 12's mission
        // list instead of the mission, with no missionId extra. The before callback runs once,
        // which gives [before].
        EllaBusinessUtil.skip(11, nextMission(12, 1201, 1, true), false, null, null, data -> before.add("before"));
        Intent list = backend.started(MapMissionListActivity.class);
        assertEquals("12 false [before]", list.getLongExtra("mapId", -1) + " " + list.hasExtra("missionId") + " " + before);
        // Building the list page from that intent and seeing the map name Ocean Park shows the
        // intent carries enough to load map 12.
        Activity listPage = Robolectric.buildActivity(MapMissionListActivity.class, list).setup().get();
        MainThread.until(() -> ((TextView) listPage.findViewById(R.id.tvMapName)).getText().toString().equals("Ocean Park"));
    }

    @Test
    public void withoutANextMissionSkipSendsToMembershipOrLevelling() {
        // calls is the host's own request list, so callbacks and host requests land in one
        // sequence in the order they happen, and that sequence is compared at the end.
        List<String> calls = backend.host().requests;
        // canSkip is false with no next mission and true with one on the same map.
        assertFalse(EllaBusinessUtil.canSkip(11, null, false));
        assertTrue(EllaBusinessUtil.canSkip(11, nextMission(11, 1102, 0, false), false));

        // For a non-member with no buy callback, skip makes the host request memberBuy. The before
        // callback passed here is not run, as the final list shows.
        EllaBusinessUtil.skip(11, null, false, null, null, data -> calls.add("before"));
        // With a buy callback, that callback runs and no memberBuy request is added.
        EllaBusinessUtil.skip(11, null, false, data -> calls.add("buy callback"), null, null);
        // A member with an empty level code is sent to levelling: the host records
        // mapListWithLexile, or, when a level callback is given, only that callback runs.
        becomeMember("");
        assertTrue(EllaBusinessUtil.isVipAvailable(RuntimeEnvironment.getApplication()));
        EllaBusinessUtil.skip(11, null, false, null, null, null);
        EllaBusinessUtil.skip(11, null, false, null, data -> calls.add("level callback"), null);
        // With level code "2", skip adds nothing, so the expected list ends at level callback.
        becomeMember("2");
        EllaBusinessUtil.skip(11, null, false, null, null, null);
        assertEquals(Arrays.asList("memberBuy", "buy callback", "mapListWithLexile", "level callback"), calls);

        // Mission type 2 has no screen: skip shows the unsupported-type toast and starts no
        // activity.
        EllaBusinessUtil.skip(11, 11, false, 1105, 2, "M1105", false);
        assertEquals("暂不支持本课程类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void freeMissionsForcedLevellingNamesAndMembership() {
        // Each false case changes one argument from a free case: a fourth argument of 4, a third
        // of 2, a first of "2" or a second of "2" makes the mission not free. A first argument of
        // "", "0" or "1" keeps it free.
        assertTrue(EllaBusinessUtil.isMissionFree("1", "1", 1, 3));
        assertTrue(EllaBusinessUtil.isMissionFree("", "1", 1, 1));
        assertTrue(EllaBusinessUtil.isMissionFree("0", "1", 1, 1));
        assertFalse(EllaBusinessUtil.isMissionFree("1", "1", 1, 4));
        assertFalse(EllaBusinessUtil.isMissionFree("1", "1", 2, 1));
        assertFalse(EllaBusinessUtil.isMissionFree("2", "1", 1, 1));
        assertFalse(EllaBusinessUtil.isMissionFree("", "2", 1, 1));

        // Forced levelling holds for 4 but not 3, and no longer holds once the user is a member
        // with level code "2".
        assertFalse(EllaBusinessUtil.isMissionForcePingce(3));
        assertTrue(EllaBusinessUtil.isMissionForcePingce(4));
        becomeMember("2");
        assertFalse(EllaBusinessUtil.isMissionForcePingce(4));

        // With a name, cutEnName returns it, shortened where needed; with an empty name it returns
        // the second argument. "Christopher" and "小明Tom小红A" stay whole, while "Christopher Robin"
        // and "小明Tom小红AB" are cut and end in "...".
        assertEquals("Lily", EllaBusinessUtil.cutEnName("Lily", "13800001001"));
        assertEquals("Christopher", EllaBusinessUtil.cutEnName("Christopher", ""));
        assertEquals("Christopher...", EllaBusinessUtil.cutEnName("Christopher Robin", ""));
        assertEquals("小明Tom小红A", EllaBusinessUtil.cutEnName("小明Tom小红A", ""));
        assertEquals("小明Tom小红A...", EllaBusinessUtil.cutEnName("小明Tom小红AB", ""));
        assertEquals("13800001001", EllaBusinessUtil.cutEnName("", "13800001001"));

        // Fetching u1001's info through EllaHttpService replaces the member state set earlier:
        // afterwards the user is not a VIP and has an empty level.
        Backend.<HttpUserInfo>answer(callBack -> EllaHttpService.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(null, "u1001", callBack));
        assertFalse(EllaBusinessUtil.isVipAvailable(RuntimeEnvironment.getApplication()));
        assertEquals("", UserInfoProvider.getUserLevel());
    }

    /**
     * Stores user u1001 as a VIP with the given level code through UserInfoProvider.update; the
     * membership and level checks above read this.
     */
    private static void becomeMember(String levelCode) {
        HttpUserInfo member = new HttpUserInfo();
        member.uid = "u1001";
        member.levelCode = levelCode;
        member.vip = true;
        UserInfoProvider.update(member);
    }

    /**
     * Builds the next-mission bean taken by canSkip and by the skip overload that has the
     * callbacks.
     */
    private static HttpCourseMissionResult.AnalysisTestInfoBean.NextMissionInfoBean nextMission(long mapId, long missionId, int type, boolean crossMap) {
        HttpCourseMissionResult.AnalysisTestInfoBean.NextMissionInfoBean next = new HttpCourseMissionResult.AnalysisTestInfoBean.NextMissionInfoBean();
        next.mapId = mapId;
        next.missionId = missionId;
        next.missionType = type;
        next.isCrossMap = crossMap;
        return next;
    }
}
