package sensors;

/**
 * The reader's page elements that its links name as sa_element_id. No file gives their ids, so
 * an element's id is its own name.
 */
public enum SensorsElement {
    ADD_TO_SHELF;

    public final String id = name();
}
