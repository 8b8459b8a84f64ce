package com.quanozo.barrier.course.ui.detail;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.R;
import com.quanozo.barrier.business.EllaBusinessUtil;
import com.quanozo.barrier.example.HostActivity;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.barrier.utils.FreeListUtils;
import com.quanozo.project.ellareader.ui.read.BookReader;
import com.quanozo.project.ellareader.ui.read.BookReaderActivity;

import ellax.bookmanager.BookEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book download page, opened from the launch page: the zip comes from the server with its
 * progress, can be paused and resumed with the button, and once unzipped the reader opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseBookDownLoadActivityTest {

    @Rule
    public Backend backend = new Backend();

    /** What the launch page of the free mission 1101 opens on start (the map tab tells it is free). */
    public static Intent downloadIntent(Backend backend) {
        Robolectric.buildActivity(HostActivity.class).setup();
        MainThread.until(() -> FreeListUtils.isMapIdFree(11));
        EllaBusinessUtil.skip(11, 0L, false, 1101, 1, null, true);
        CourseMissionLuanchLandActivity launch = backend.openStarted(CourseMissionLuanchLandActivity.class);
        MainThread.until(() -> launch.findViewById(R.id.tvStartMission).isEnabled());
        launch.findViewById(R.id.tvStartMission).performClick();
        return backend.started(CourseBookDownLoadActivity.class);
    }

    private static String status(CourseBookDownLoadActivity page) {
        return ((TextView) page.findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void downloadsWithPauseAndResumeThenOpensTheReader() {
        Intent intent = downloadIntent(backend);
        assertTrue(intent.getBooleanExtra("update", false));
        CourseBookDownLoadActivity page;
        // While the test holds the server, it answers nothing: the download waits for the zip.
        synchronized (backend.server) {
            page = Robolectric.buildActivity(CourseBookDownLoadActivity.class, intent).setup().get();
            assertEquals("图书更新中...", status(page));
            CourseBookDownLoadActivity p = page;
            MainThread.until(() -> p.mLastEvent != null);
            page.findViewById(R.id.ivPauseOrStart).performClick();
            assertEquals("暂停中...", status(page));
        }
        CourseBookDownLoadActivity p = page;
        MainThread.until(() -> p.mLastEvent.eventType == BookEvent.PAUSED);
        assertEquals("暂停中...", status(page));
        assertNull("paused: no reader", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        page.findViewById(R.id.ivPauseOrStart).performClick();
        assertEquals("图书更新中...", status(page));
        backend.started(BookReaderActivity.class);
        assertEquals("下载完成", status(page));
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.pbDownload)).getProgress());
        assertTrue(page.isFinishing());
        assertEquals("B1101", BookReader.lastBook.getResourceCode());
        assertEquals(11, BookReader.lastMapId);
        assertTrue(new File(page.getFilesDir(), "books/B1101/book.json").isFile());

        // The server was told: the book is no longer new to the launch page.
        assertFalse(downloadIntent(backend).getBooleanExtra("update", true));
    }

    @Test
    public void failedDownloadClearedQueueAndNoMission() throws Exception {
        Intent intent = downloadIntent(backend);
        backend.server.stop();
        CourseBookDownLoadActivity page = Robolectric.buildActivity(CourseBookDownLoadActivity.class, intent).setup().get();
        MainThread.until(() -> "下载失败".equals(status(page)));
        assertFalse(page.isFinishing());

        // BookManager dropped its queue, for lack of space or not.
        BookEvent cleared = new BookEvent();
        cleared.eventType = BookEvent.QUEUE_CLEARED;
        EventBus.getDefault().post(cleared);
        MainThread.until(() -> "下载已取消，请重新下载".equals(status(page)));
        java.lang.reflect.Field noSpace = BookEvent.class.getDeclaredField("noSpace");
        noSpace.setAccessible(true);
        noSpace.setBoolean(cleared, true);
        EventBus.getDefault().post(cleared);
        MainThread.until(() -> "存储空间不足，下载已取消".equals(status(page)));

        // Opened without the mission: nothing to download, the page closes.
        assertTrue(Robolectric.buildActivity(CourseBookDownLoadActivity.class).setup().get().isFinishing());
    }
}
