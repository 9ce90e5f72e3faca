package app.tracking;

/**
 * The operation positions that TrackingHelper.sendOperationPosition treats apart: events of
 * PAGE_BOUND_POSITION go out only from its own page, those of PAGELESS_POSITION carry no page.
 * No file gives their ids: the two values below are chosen (distinct, and no other position uses
 * them).
 */
public class OperationPositions {
    /** Chosen id. */
    public static final PayConstants.ElementInfo PAGE_BOUND_POSITION = new PayConstants.ElementInfo("900001");
    /** Chosen id. */
    public static final PayConstants.ElementInfo PAGELESS_POSITION = new PayConstants.ElementInfo("900002");
}
