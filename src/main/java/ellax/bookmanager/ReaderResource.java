package ellax.bookmanager;

/**
 * A downloadable book: the zip at url, stored under the book's code.
 */
public class ReaderResource {
    public String url;
    /** e.g. "book" */
    public String resourceType;
    /** Reader-specific data, e.g. a BookExtraInfo. */
    public Object extraInfo;
    public String resourceVersion;
    public String bookCode;
    /** Comma-separated, e.g. "eng,mission". */
    public String tags;
}
