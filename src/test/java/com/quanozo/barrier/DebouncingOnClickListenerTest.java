/*
 * Opens the mission list for map 12, taps its report view twice in a row, then taps once more
 * after the main looper is idled, counting the host requests that begin with "hybrid " each time.
 * The second quick tap must add nothing and the third must add one, so the count goes 1, then 2.
 */
package com.quanozo.barrier;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.mission.ui.list.MapMissionListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A debounced button drops a second tap until the main thread has moved on.
 */
@RunWith(RobolectricTestRunner.class)
public class DebouncingOnClickListenerTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Counts the recorded host requests whose text starts with "hybrid ". Every assert in the test
     * compares against this count.
     */
    private long reportsOpened() {
        return backend.host().requests.stream().filter(r -> r.startsWith("hybrid ")).count();
    }

    @Test
    public void secondQuickTapIsDropped() {
        Intent intent = new Intent().putExtra("mapId", 12L);
        MapMissionListActivity activity = Robolectric.buildActivity(MapMissionListActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tvMapName);
        MainThread.until(() -> "Ocean Park".contentEquals(name.getText()));
        View report = activity.findViewById(R.id.vReport);
        report.performClick();
        report.performClick();
        assertEquals(1, reportsOpened());

        // Running the main looper's queued work is what lets the next tap through, as the count of
        // 2 shows; the second tap, made before this, added nothing.
        shadowOf(Looper.getMainLooper()).idle();
        report.performClick();
        assertEquals(2, reportsOpened());
    }
}
