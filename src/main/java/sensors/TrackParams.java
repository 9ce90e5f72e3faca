package sensors;

/**
 * The extra properties of a tracked click or view: where the element sits and the tracking data
 * the server gave it. Made through a Builder, whose params the caller fills in.
 */
public class TrackParams {
    /**
     * The element's position on its page, -1 when it has none.
     */
    public int position = -1;
    /**
     * The tracking JSON that came with the element's data.
     */
    public String sensorsData;

    public static class Builder {
        public final TrackParams params = new TrackParams();
    }
}
