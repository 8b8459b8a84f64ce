package ellax.log;

/**
 * Marks a fragment as a page of its own for analytics.
 */
public interface InspectFragment {
}
