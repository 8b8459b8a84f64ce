/*
 * Each book download runs on its own thread. It posts WAITING, streams the zip into a .part file
 * (resuming from that file's length), then unzips it into a cleared folder and posts UNZIP_DONE
 * with the result. Progress events are posted only when the whole percentage changes.
 * BookManager.RUNNING is shared with BookManager. Under that map's lock, the download removes
 * itself before posting its last event (PAUSED, QUEUE_CLEARED, UNZIP_DONE or FAILED), so a
 * listener that calls isDownloading already sees it stopped.
 */
package ellax.bookmanager;

import com.quanozo.project.base.ApplicationHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One book's download: fetches the zip into files/books/<code>.zip.part (resuming with a Range
 * request when part of it is there), then unzips it into files/books/<code>/.
 */
class BookDownload implements Runnable {
    /**
     * One client serves every book thread, so all downloads share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ReaderResource resource;
    /** Set by BookManager.pause; read under BookManager.RUNNING's lock. */
    volatile boolean paused;

    BookDownload(ReaderResource resource) {
        this.resource = resource;
    }

    @Override
    public void run() {
        post(BookEvent.WAITING);
        File books = new File(ApplicationHolder.getContext().getFilesDir(), "books");
        File dir = new File(books, resource.bookCode);
        File part = new File(books, resource.bookCode + ".zip.part");
        try {
            books.mkdirs();
            // A false result has already left RUNNING and posted its reason, so nothing more is
            // posted.
            if (!fetch(part)) return;
            post(BookEvent.DOWNLOADED);
            post(BookEvent.UNZIPPING);
            boolean ok = unzip(part, dir);
            // The part file is deleted whether or not unzip succeeded, so the next download
            // fetches the whole zip again instead of resuming a finished one.
            part.delete();
            end();
            BookEvent done = event(BookEvent.UNZIP_DONE);
            done.success = ok;
            EventBus.getDefault().post(done);
        } catch (Exception e) {
            // Any exception ends up here, including the HTTP error thrown from fetch. end removes
            // the entry only if it still maps to this download.
            end();
            post(BookEvent.FAILED);
        }
    }

    /** Downloads into part; false when it stopped (paused, or no space) and has posted why. */
    private boolean fetch(File part) throws IOException {
        // length() is 0 for a missing file, so a first attempt sends no Range header.
        long have = part.length();
        Request.Builder request = new Request.Builder().url(resource.url);
        if (have > 0) request.header("Range", "bytes=" + have + "-");
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                part.delete(); // a retry starts over
                throw new IOException("HTTP " + response.code());
            }
            // Only 206 Partial Content means the Range was honoured. Any other success carries the
            // whole file, so the part file is overwritten and the count restarts at 0.
            boolean append = response.code() == 206;
            if (!append) have = 0;
            ResponseBody body = response.body();
            // total is the full zip size: with 1,000 bytes on disk and a 206 body of 3,000, total
            // is 4,000. An unknown length gives -1, and then no progress is ever posted.
            long total = body.contentLength() < 0 ? -1 : have + body.contentLength();
            // Only the bytes still to come are compared with free space in the books folder. An
            // unknown length (-1) never exceeds it.
            if (body.contentLength() > part.getParentFile().getUsableSpace()) {
                end();
                BookEvent event = event(BookEvent.QUEUE_CLEARED);
                event.noSpace = true;
                EventBus.getDefault().post(event);
                return false;
            }
            int lastProgress = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked before each chunk is written. The bytes already on disk stay for a
                    // later Range resume, and the chunk just read is fetched again then.
                    if (stopIfPaused()) {
                        post(BookEvent.PAUSED);
                        return false;
                    }
                    out.write(buf, 0, n);
                    have += n;
                    // For example, 2,050 of 4,000 bytes gives 51. Later chunks that still come to
                    // 51 post nothing.
                    int progress = total > 0 ? (int) (have * 100 / total) : -1;
                    if (progress >= 0 && progress != lastProgress) {
                        lastProgress = progress;
                        BookEvent event = event(BookEvent.PROGRESS);
                        event.progress = progress;
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
        return true;
    }

    /** Unzips into a fresh dir; false if the zip is bad or an entry would land outside dir. */
    private static boolean unzip(File zip, File dir) {
        // Clears the target first, so entries from an earlier unzip into the same folder do not
        // linger.
        deleteAll(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator stops a sibling folder such as books/B1x from passing the
            // prefix test for books/B1.
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buf = new byte[8192];
            ZipEntry entry;
            int count = 0;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // An entry whose canonical path leaves dir, such as ../x, stops the unzip with
                // false. Entries already written are left in place.
                if (!target.getCanonicalPath().startsWith(root)) return false;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                count++;
            }
            // A zip with no file entries, only folders or nothing at all, counts as a failure.
            return count > 0;
        } catch (IOException e) {
            return false;
        }
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        // Children are deleted before their folder because File.delete fails on a non-empty
        // directory.
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }

    /** Ends this download if it was paused, atomically with BookManager's resume. */
    private boolean stopIfPaused() {
        synchronized (BookManager.RUNNING) {
            if (!paused) return false;
            // The key is removed without checking its value, inside the same lock as the paused
            // test. downloadNow therefore cannot clear paused between the test and the removal,
            // and a later downloadNow finds no entry and starts a new download.
            BookManager.RUNNING.remove(resource.bookCode);
            return true;
        }
    }

    /** Leaves the running table before the final events, so the page sees it stopped. */
    private void end() {
        synchronized (BookManager.RUNNING) {
            // The two-argument remove leaves the map unchanged if the key now maps to another
            // download.
            BookManager.RUNNING.remove(resource.bookCode, this);
        }
    }

    private BookEvent event(int type) {
        BookEvent event = new BookEvent();
        event.eventType = type;
        event.bookCode = resource.bookCode;
        return event;
    }

    private void post(int type) {
        EventBus.getDefault().post(event(type));
    }
}
