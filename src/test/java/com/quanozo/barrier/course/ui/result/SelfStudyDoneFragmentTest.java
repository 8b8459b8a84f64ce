/*
 * Checks the self-study result fragment that the mission service puts into the reader's container
 * once a book is done. doneIn calls onDone and idles the looper so the fragment is attached, then
 * returns the controller so a test can recreate the activity. shown reads the fragment's view from
 * the container. The fragment's main button depends on the pass state and the mission: it offers
 * the next mission, a retry, or membership for a last mission, and exit closes the reader.
 */
package com.quanozo.barrier.course.ui.result;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.exam.ui.LuanchExamMissionActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The self-study result the reader shows through MissionService.onDone.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStudyDoneFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The reader, done with the mission's book after three minutes of reading. */
    private static BookReaderActivity done(boolean passed, long mapId, long missionId) {
        // Builds a fresh reader on every call, so each result sits in its own reader.
        return doneIn(Robolectric.buildActivity(BookReaderActivity.class).setup(), passed, mapId, missionId).get();
    }

    private static ActivityController<BookReaderActivity> doneIn(ActivityController<BookReaderActivity> reader,
                                                                boolean passed, long mapId, long missionId) {
        // The span 0 to 180000 shows up as 3 minutes of learning time, as the first test checks.
        BookReader.getMissionService().onDone(reader.get().getFragmentManager(), BookReaderActivity.CONTAINER_ID, "self_study",
                passed, mapId, missionId, new ArrayList<>(Arrays.asList("0", "180000")));
        // Runs the posted fragment work, so the container holds the fragment by the time this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    private static View shown(BookReaderActivity reader) {
        // Null when nothing sits in the container; getView then throws.
        return reader.getFragmentManager().findFragmentById(BookReaderActivity.CONTAINER_ID).getView();
    }

    @Test
    public void passedSelfStudyShowsMinutesAndWordsThenTheNextMission() {
        // Kept as a controller so that recreate can rebuild the activity from its saved state.
        ActivityController<BookReaderActivity> turned = doneIn(Robolectric.buildActivity(BookReaderActivity.class).setup(), true, 11, 1101);
        // Turned: the system rebuilds the result, which keeps the pass and the mission.
        turned.recreate();
        // get returns the rebuilt activity, so the checks below run against the restored fragment.
        BookReaderActivity reader = turned.get();
        View root = shown(reader);
        // The main button stays disabled until the mission data arrives.
        MainThread.until(() -> root.findViewById(R.id.txOther).isEnabled());
        assertEquals("3", text(root, R.id.tvLearnTime));
        assertEquals("12", text(root, R.id.tvCollectWords));
        assertEquals("继续下一关", text(root, R.id.txOther));

        // Next mission closes the reader and starts the exam launch page for 1103, as the pass
        // page does.
        root.findViewById(R.id.txOther).performClick();
        assertTrue("the reader closes", reader.isFinishing());
        Intent next = backend.started(LuanchExamMissionActivity.class);
        assertEquals(1103, next.getLongExtra("missionId", 0));
    }

    @Test
    public void retryExitLastMissionAndError() {
        // Not passed: read the book again.
        BookReaderActivity reader = done(false, 12, 1201);
        View root = shown(reader);
        assertEquals("重新闯关", text(root, R.id.txOther));
        root.findViewById(R.id.txOther).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry restarts the book together with its mission and removes the result fragment from
        // the container.
        assertEquals("restartBookWithMission", BookReader.lastCommand);
        assertNull(reader.getFragmentManager().findFragmentById(BookReaderActivity.CONTAINER_ID));

        // The last mission has no next one: a non-member is sent to the membership.
        BookReaderActivity last = done(true, 13, 1304);
        View lastRoot = shown(last);
        MainThread.until(() -> lastRoot.findViewById(R.id.txOther).isEnabled());
        lastRoot.findViewById(R.id.txOther).performClick();
        assertEquals("memberBuy", backend.host().requests.get(backend.host().requests.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();

        // Exit closes the reader.
        BookReaderActivity exit = done(true, 11, 1101);
        // Exit needs no wait for server data before the tap; it sends finishReader and finishes
        // the activity.
        shown(exit).findViewById(R.id.tvExit).performClick();
        assertEquals("finishReader", BookReader.lastCommand);
        assertTrue(exit.isFinishing());

        // An error answer is shown, and so is a missing network.
        done(true, 11, 9999);
        // The server's error message for mission 9999 comes back as a toast.
        MainThread.until(() -> "unknown mission 9999".equals(ShadowToast.getTextOfLatestToast()));
        Backend.noNetwork();
        done(true, 11, 1101);
        // This is checked with no wait, so the toast is already raised by the time done has idled
        // the looper.
        assertEquals("请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }
}
