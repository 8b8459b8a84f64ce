package ellax.bookmanager;

import com.quanozo.project.ellareader.book.bean.BookContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads and unzips books, one download at a time per book code, each on its own thread.
 * Progress is posted as BookEvents on EventBus (see BookDownload).
 */
public class BookManager {
    /** Running downloads by book code; guarded by itself. */
    static final Map<String, BookDownload> RUNNING = new HashMap<>();

    /** Starts (or resumes) the resource's download. The flag's meaning is unknown; callers pass false. */
    public static void downloadNow(ReaderResource resource, boolean flag) {
        synchronized (RUNNING) {
            BookDownload running = RUNNING.get(resource.bookCode);
            if (running != null) {
                // Still going, or paused but not yet stopped: just keep it going.
                running.paused = false;
                return;
            }
            BookDownload download = new BookDownload(resource);
            RUNNING.put(resource.bookCode, download);
            new Thread(download, "book-" + resource.bookCode).start();
        }
    }

    public static void download(BookContainer book, boolean flag) {
        downloadNow(book.getMainResource(), flag);
    }

    /** True while the book is downloading or unzipping and has not been paused. */
    public static boolean isDownloading(BookContainer book) {
        synchronized (RUNNING) {
            BookDownload running = RUNNING.get(book.getResourceCode());
            return running != null && !running.paused;
        }
    }

    /** Stops the book's download at its next chunk; a later download resumes it. */
    public static void pause(BookContainer book) {
        synchronized (RUNNING) {
            BookDownload running = RUNNING.get(book.getResourceCode());
            if (running != null) running.paused = true;
        }
    }
}
