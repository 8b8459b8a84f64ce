package ellax.bookmanager;

/**
 * Posted on EventBus by BookManager as a book's download goes on.
 */
public class BookEvent {
    public static final int FAILED = -1;
    public static final int DOWNLOADED = -2;
    public static final int PROGRESS = -3;
    public static final int PAUSED = -4;
    public static final int WAITING = -5;
    public static final int UNZIP_DONE = -6;
    public static final int UNZIPPING = -7;
    /** The download was dropped; noEnoughSpace() tells whether for lack of space. */
    public static final int QUEUE_CLEARED = -12;

    public int eventType;
    public String bookCode;
    /** 0..100, for PROGRESS. */
    public int progress;
    /** For UNZIP_DONE. */
    public boolean success;
    boolean noSpace;

    public boolean noEnoughSpace() {
        return noSpace;
    }
}
