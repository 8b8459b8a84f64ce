/*
 * Downloads course books through BookManager's static methods and checks the order of BookEvents
 * that onEvent collects from EventBus. detail fetches a mission's detail from the server through
 * Backend.answer and returns it as the book to download. typesUntil waits until the last event has
 * a given type, then returns every event type so far in order. The test registers before and
 * unregisters after each test, so events from one test do not land in the list of another.
 */
package ellax.bookmanager;

import com.quanozo.barrier.Backend;
import com.quanozo.barrier.course.bean.HttpCourseMissionDetailInfo;
import com.quanozo.barrier.course.biz.BizCourse;
import com.quanozo.barrier.example.MainThread;
import com.quanozo.project.base.ApplicationHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A course book's download through BookManager, as its BookEvents tell it: the zip from the
 * server unzipped into files/books/<code>/, a pause and a later resume, a failing URL.
 */
@RunWith(RobolectricTestRunner.class)
public class BookManagerTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * A CopyOnWriteArrayList, so events added by whatever thread posts them do not clash with the
     * reads in typesUntil.
     */
    private final List<BookEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(BookEvent event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** The mission's detail as the server gives it: the book to download. */
    private static HttpCourseMissionDetailInfo detail(long missionId) {
        return Backend.answer(callBack -> BizCourse.getInstance().getCourseMissionDetailInfo(null, missionId, callBack));
    }

    private List<Integer> typesUntil(int last) {
        // Only the last event is checked: an earlier event of that type does not end the wait.
        MainThread.until(() -> !events.isEmpty() && events.get(events.size() - 1).eventType == last);
        List<Integer> types = new ArrayList<>();
        for (BookEvent event : events) {
            types.add(event.eventType);
        }
        return types;
    }

    private static File books() {
        // The app's files directory, where the books are unzipped, each under its own code.
        return new File(ApplicationHolder.getContext().getFilesDir(), "books");
    }

    @Test
    public void downloadEndsInUnzipDoneWithTheFilesOnDisk() {
        HttpCourseMissionDetailInfo book = detail(1101);
        BookManager.download(book, false);
        List<Integer> types = typesUntil(BookEvent.UNZIP_DONE);
        // The first event is WAITING and the last three are DOWNLOADED, UNZIPPING and UNZIP_DONE,
        // with at least one PROGRESS before them.
        assertEquals(BookEvent.WAITING, (int) types.get(0));
        assertTrue(types.contains(BookEvent.PROGRESS));
        assertEquals(List.of(BookEvent.DOWNLOADED, BookEvent.UNZIPPING, BookEvent.UNZIP_DONE),
                types.subList(types.size() - 3, types.size()));
        BookEvent done = events.get(events.size() - 1);
        assertTrue(done.success);
        assertEquals("B1101", done.bookCode);
        // The last PROGRESS event reports 100.
        assertEquals(100, events.get(types.lastIndexOf(BookEvent.PROGRESS)).progress);
        assertTrue(new File(books(), "B1101/book.json").isFile());
        // The partial zip is gone once the book is unzipped.
        assertFalse(new File(books(), "B1101.zip.part").exists());
        assertFalse(BookManager.isDownloading(book));
    }

    @Test
    public void pausedDownloadStopsAndALaterDownloadResumesIt() {
        HttpCourseMissionDetailInfo book = detail(1104);
        BookManager.download(book, false);
        // Paused at once after the call; isDownloading is already false before the PAUSED event
        // arrives.
        BookManager.pause(book);
        assertFalse(BookManager.isDownloading(book));
        assertFalse(typesUntil(BookEvent.PAUSED).contains(BookEvent.UNZIP_DONE));

        // Cleared so the second round's events are counted alone.
        events.clear();
        BookManager.download(book, false);
        BookManager.pause(book);
        BookManager.download(book, false); // before it stopped: it just goes on
        assertTrue(BookManager.isDownloading(book));
        List<Integer> types = typesUntil(BookEvent.UNZIP_DONE);
        assertFalse(types.contains(BookEvent.PAUSED));
        // One WAITING only: the download requested right after the pause joins the running job
        // instead of queuing a second one.
        assertEquals(1, types.stream().filter(t -> t == BookEvent.WAITING).count());
        assertTrue(events.get(events.size() - 1).success);
        assertTrue(new File(books(), "B1104/book.json").isFile());
    }

    @Test
    public void failingUrlEndsInFailed() {
        HttpCourseMissionDetailInfo book = detail(1101);
        ReaderResource resource = book.getMainResource();
        // The book code in the URL is replaced, so the server has no file for it; downloadNow
        // takes the resource itself.
        resource.url = resource.url.replace("B1101", "B9999");
        BookManager.downloadNow(resource, false);
        List<Integer> types = typesUntil(BookEvent.FAILED);
        assertFalse(types.contains(BookEvent.DOWNLOADED));
        // A failed download leaves no partial file and is no longer running.
        assertFalse(new File(books(), "B1101.zip.part").exists());
        assertFalse(BookManager.isDownloading(book));
    }
}
