/*
 * Robolectric tests of the map tab's RecyclerView in the example host against the Backend rule:
 * row texts, lock and free marks, the relocation buttons, locked-map handling, and the error and
 * empty pages. Each showMapTab call builds a new host and waits until rows are bound. row()
 * scrolls a position into view before returning it. text() returns null for a hidden field, so
 * assertRow can check visibility and text in one call. BarrierModule's developing switch changes
 * how many items the list has; it is set per test and put back to true after each one.
 */
package com.quanozo.barrier.map.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanozo.barrier.Backend;
import com.quanozo.barrier.BarrierModule;
import com.quanozo.barrier.R;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.lexile.ui.ranklevel.LexiRankLevelActivity;
import com.quanozo.barrier.mission.ui.list.MapMissionListActivity;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.project.base.user.UserInfoProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map tab (MapFragment in the example host) against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

    @Rule
    public Backend backend = new Backend();

    private HostActivity host;
    private RecyclerView maps;

    @After
    public void restoreModuleSwitch() {
        // setDeveloping is a static switch that outlives a test, so it is reset to true after each
        // test, because the counts in other tests depend on it.
        BarrierModule.setDeveloping(true);
    }

    @Test
    @Config(qualifiers = "w2400dp-h600dp-land")
    public void mapTabShowsTheMapsAndOpensAnUnlockedOne() {
        BarrierModule.setDeveloping(false);
        showMapTab();
        assertEquals(4, maps.getAdapter().getItemCount()); // three maps and the end
        // Map 11: Level1, 0 of 4 missions passed, 0 of 24 stones, unlocked and free. Map 12 shows
        // no level, 1 of 3 passed, and is locked.
        assertRow(0, "Level1", "0/4", "0/24", false, true);
        assertRow(1, null, "1/3", "0/20", true, false);
        assertRow(2, "Level2", "0/4", "0/30", true, false);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.vMapUpdateNotify).getVisibility());
        // Each load records which map ids are free: here 11 is and 12 is not.
        assertTrue(FreeListUtils.isMapIdFree(11));
        assertFalse(FreeListUtils.isMapIdFree(12));

        row(0).performClick();
        Intent next = backend.started(MapMissionListActivity.class);
        assertEquals(11L, next.getLongExtra("mapId", 0));
    }

    @Test
    public void theInProgressMapIsScrolledToAndTheButtonsGoBackToIt() throws Exception {
        // Every listed mission of maps 11 and 12 is passed, so map 13 becomes the one in progress.
        backend.restart(passed(1101, 1102, 1103, 1104, 1201, 1203));
        showMapTab();
        // Map 13 is in progress: the list scrolls to it, shown large.
        MainThread.until(() -> maps.findViewHolderForAdapterPosition(2) instanceof MapItemLargeViewHolder);
        View left = host.findViewById(R.id.vRelocationLeft);
        View right = host.findViewById(R.id.vRelocationRight);

        maps.scrollToPosition(0);
        // Scrolled to the start, with the in-progress map to the right, only the right button
        // shows; clicking it brings position 2 back and hides the button.
        MainThread.until(() -> right.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, left.getVisibility());
        right.performClick();
        MainThread.until(() -> maps.findViewHolderForAdapterPosition(2) != null && right.getVisibility() == View.INVISIBLE);

        maps.scrollToPosition(4); // the placeholder map and the end
        MainThread.until(() -> left.getVisibility() == View.VISIBLE);
        left.performClick();
        MainThread.until(() -> maps.findViewHolderForAdapterPosition(2) != null && left.getVisibility() == View.INVISIBLE);

        row(2).performClick();
        assertEquals(13L, backend.started(MapMissionListActivity.class).getLongExtra("mapId", 0));
    }

    @Test
    public void aLockedMapSendsToLoginOrOffersTheLexileTest() throws Exception {
        showMapTab();
        // A signed-out user tapping a locked map triggers a "login" request and starts nothing.
        UserInfoProvider.signOut();
        row(1).performClick();
        assertEquals(Arrays.asList("login"), backend.host().requests);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A member with no level who passed the first map.
        backend.restart(passed(1101, 1102, 1103, 1104).andThen(data -> data.getAsJsonObject("user").addProperty("vip", true)));
        UserInfoProvider.signIn("u1001", "t-u1001");
        showMapTab();
        // The lock cover and the dialog depend on the member status loaded from the server, so the
        // test waits for it first.
        MainThread.until(UserInfoProvider::isVipAvailable);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ivMapLockCover).getVisibility());
        row(1).performClick();
        MainThread.until(() -> host.getSupportFragmentManager().findFragmentByTag("DialogHelper") != null);
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("DialogHelper");
        assertNotNull(withText(dialog.getView(), "不好意思哦，您当前尚未进行蓝思等级评测"));
        withText(dialog.getView(), "去评测").performClick();
        backend.started(LexiRankLevelActivity.class);
        // Accepting the dialog starts the test page without adding a host request beyond the
        // earlier "login".
        assertEquals(Arrays.asList("login"), backend.host().requests);
    }

    @Test
    public void anErrorAnswerShowsItsMessageAndNoMapsShowTheEmptyPage() throws Exception {
        UserInfoProvider.signIn("u9999", "t");
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // An unknown user gets the server's error text, and the map list is hidden.
        MainThread.until(() -> host.findViewById(R.id.tvError) != null
                && "unknown user u9999".contentEquals(((TextView) host.findViewById(R.id.tvError)).getText()));
        assertEquals(View.GONE, host.findViewById(R.id.mapRecyclerView).getVisibility());

        backend.restart(data -> data.add("maps", new JsonArray()));
        UserInfoProvider.signIn("u1001", "t-u1001");
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // An empty map list shows the empty-page text instead of the list.
        MainThread.until(() -> withText(host.mapFragment.getView(), "暂无地图") != null);
        assertEquals(View.GONE, host.findViewById(R.id.mapRecyclerView).getVisibility());
    }

    @Test
    @Config(qualifiers = "w2400dp-h600dp-land")
    public void developingAppendsThePlaceholderBelowLevelEightAndEachLoadSetsTheFreeMaps() throws Exception {
        showMapTab();
        // While developing, a placeholder at Level8 with no pass or stone fields follows the three
        // maps, making 5 items; without developing there are 4.
        assertEquals(5, maps.getAdapter().getItemCount());
        assertRow(3, "Level8", null, null, false, false);

        BarrierModule.setDeveloping(false);
        showMapTab();
        assertEquals(4, maps.getAdapter().getItemCount());

        BarrierModule.setDeveloping(true);
        backend.restart(data -> {
            JsonArray list = data.getAsJsonArray("maps");
            // With the top map at level 8, no placeholder is appended, and the swapped free flags
            // show that each load replaces the free list.
            list.get(2).getAsJsonObject().addProperty("levelCode", "8");
            list.get(0).getAsJsonObject().addProperty("free", false);
            list.get(1).getAsJsonObject().addProperty("free", true);
        });
        showMapTab();
        assertEquals(4, maps.getAdapter().getItemCount());
        assertFalse(FreeListUtils.isMapIdFree(11));
        assertTrue(FreeListUtils.isMapIdFree(12));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tvMapFree).getVisibility());
    }

    private void showMapTab() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        maps = host.findViewById(R.id.mapRecyclerView);
        // More than one item means the maps have arrived, since the end item alone is always
        // present; a positive child count means rows are laid out.
        MainThread.until(() -> maps.getAdapter().getItemCount() > 1 && maps.getChildCount() > 0);
    }

    private View row(int position) {
        return row(maps, position);
    }

    /** The row at position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // Scroll only when the position is not bound yet, then wait for layout to bind it.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
        }
        MainThread.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A null text means the view is not visible; locked and free are the cover's and mark's. */
    private void assertRow(int position, String level, String pass, String stones, boolean locked, boolean free) {
        View row = row(position);
        assertEquals(level, text(row, R.id.tvLevel));
        assertEquals(pass, text(row, R.id.tvPass));
        assertEquals(stones, text(row, R.id.tvPower));
        assertEquals(locked, row.findViewById(R.id.ivMapLockCover).getVisibility() == View.VISIBLE);
        assertEquals(free, row.findViewById(R.id.tvMapFree).getVisibility() == View.VISIBLE);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // The pass text's visibility is judged by its rlPass container rather than the text view
        // itself.
        View shown = id == R.id.tvPass ? row.findViewById(R.id.rlPass) : view;
        return shown.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    public static View withText(View view, String text) {
        // Depth-first search returning the first view whose text matches exactly and that is
        // shown, which requires every ancestor to be visible.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The data file with these missions passed (0 stones each). */
    public static Consumer<JsonObject> passed(long... missionIds) {
        // Each mission id maps to 0 under "passed", replacing the whole "passed" object in the
        // data.
        return data -> {
            JsonObject passed = new JsonObject();
            for (long id : missionIds) {
                passed.addProperty(String.valueOf(id), 0);
            }
            data.add("passed", passed);
        };
    }
}
