package tracking;

/**
 * The reader's page elements that its links name as sa_element_id. No file gives their ids, so
 * an element's id is its own name.
 */
public enum SaElementIds {
    EXIT_ADD_SHELF;

    public final String id = name();
}
