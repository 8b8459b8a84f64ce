/*
 * Checks the power-stone pages dialog in a landscape configuration. Each test builds a reader and
 * asks the mission service to show the dialog for a mission with a given page map. The dialog
 * fills its rows from the server, five to a screen, with last and next arrows and two tabs. A row
 * or the result button sends a command to the reader, recorded in BookReader.lastCommand, and
 * resumes it. Play mode is static on QuanoZoViewer, so show sets it on every call and the @After
 * method puts it back.
 */
package com.quanozo.barrier.course.ui.result;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quanozo.QuanoZoViewer;
import cn.quanozo.QuanoZoViewerHelper;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The power-stone pages dialog the reader (a landscape page) opens through MissionService.showPowerStone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PowerStoneDetailForMissionResultDialogFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The reader from the latest show call; each call replaces it with a new one.
     */
    private BookReaderActivity reader;

    /**
     * Puts play mode back to 0 and drains the main looper, so neither a mode nor posted dialog
     * work is left for the next test.
     */
    @After
    public void idle() {
        QuanoZoViewer.setBookPlayMode(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reader asks for the dialog of the mission, whose pages have one question each but the last, two. */
    private DialogFragment show(int playMode, long missionId, int pageCount) {
        QuanoZoViewer.setBookPlayMode(playMode);
        reader = Robolectric.buildActivity(BookReaderActivity.class).setup().get();
        HashMap<Integer, Integer> pages = new HashMap<>();
        // Each page maps to its question count: 1, except the last page, which has 2. For six
        // pages that gives 1, 1, 1, 1, 1, 2.
        for (int page = 1; page <= pageCount; page++) pages.put(page, page == pageCount ? 2 : 1);
        // Showing the dialog pauses the reader at once, which is checked before any looper idle.
        BookReader.getMissionService().showPowerStone(reader.getFragmentManager(), 0, 0, missionId, 12, "", pages, false, false);
        assertTrue("the reader pauses", QuanoZoViewerHelper.paused);
        // The dialog can be found by its tag only after the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) reader.getFragmentManager().findFragmentByTag("PowerStoneSearchDialogFragment");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String pages(RecyclerView list) {
        // Joins each row's page label and stone count in row order, giving for example "-第1页-余1颗"
        // for the first row.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.append(text(list.getChildAt(i), R.id.tvPowerStonePage)).append(text(list.getChildAt(i), R.id.tvPowerStoneCount));
        return shown.toString();
    }

    @Test
    public void pagesStillHoldingStonesFiveAScreen() {
        // 1201's pages 1-3 are answered short on the server; pages 4-6 are not answered yet.
        DialogFragment dialog = show(0, 1201, 6);
        View root = dialog.getView();
        RecyclerView list = root.findViewById(R.id.rvPowerStonePages);
        // Six pages, with five rows on the first screen.
        MainThread.until(() -> list.getChildCount() == 5);
        // Pages 1 to 3 show what is left after the short answers. The unanswered pages 4 and 5,
        // with one question each, show 3; page 6, with two questions, shows 6 on the next screen.
        assertEquals("-第1页-余1颗-第2页-余2颗-第3页-余1颗-第4页-余3颗-第5页-余3颗", pages(list));
        // The back arrow is hidden on the first screen and the next arrow on the last.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ivLast).getVisibility());
        root.findViewById(R.id.ivNext).performClick();
        MainThread.until(() -> list.getChildCount() == 1);
        assertEquals("-第6页-余6颗", pages(list));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ivNext).getVisibility());
        root.findViewById(R.id.ivLast).performClick();
        MainThread.until(() -> list.getChildCount() == 5);

        // The description tab shows its panel and removes the reminders panel from the layout.
        root.findViewById(R.id.vPowerDescTab).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.vPowerDesc).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.vPowerReminds).getVisibility());

        // Child 3 of the first screen is page 4. Tapping it sends the reader there and resumes it;
        // after the looper idles the dialog is gone, while the reader stays open.
        list.getChildAt(3).performClick();
        assertEquals("gotoPage 4", BookReader.lastCommand);
        assertFalse(QuanoZoViewerHelper.paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reader.getFragmentManager().findFragmentByTag("PowerStoneSearchDialogFragment"));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void redoResultPracticeModeAndNoAnswer() {
        View root = show(0, 1201, 3).getView();
        // The result button appears only after the server answers, hence the wait.
        MainThread.until(() -> root.findViewById(R.id.tvFindResult).getVisibility() == View.VISIBLE);
        // For 1201, whose pages still hold stones, the button redoes the current page.
        assertEquals("重答本页", text(root, R.id.tvFindResult));
        root.findViewById(R.id.tvFindResult).performClick();
        assertEquals("restartCurrentPage", BookReader.lastCommand);

        // All of 1104's stones are got: see the result, the reader goes on.
        View all = show(0, 1104, 2).getView();
        MainThread.until(() -> all.findViewById(R.id.tvFindResult).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, all.findViewById(R.id.ivAllStoneGot).getVisibility());
        assertEquals("查看结果", text(all, R.id.tvFindResult));
        all.findViewById(R.id.tvFindResult).performClick();
        assertEquals("goNext", BookReader.lastCommand);

        // Practice play shows only what the stones are for.
        View practice = show(4, 1201, 3).getView();
        assertEquals(View.GONE, practice.findViewById(R.id.vPowerRemindsTab).getVisibility());
        assertEquals(View.VISIBLE, practice.findViewById(R.id.vPowerDesc).getVisibility());

        // Without an answer from the server there is nothing to act on but closing.
        backend.server.stop();
        View offline = show(0, 1201, 3).getView();
        // Half a second of wall time gives the request room to fail; the result button must still
        // be hidden after it.
        long end = System.currentTimeMillis() + 500;
        MainThread.until(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, offline.findViewById(R.id.tvFindResult).getVisibility());
        // Closing resumes the reader even when no server answer arrived.
        offline.findViewById(R.id.ivClose).performClick();
        assertFalse(QuanoZoViewerHelper.paused);
    }
}
