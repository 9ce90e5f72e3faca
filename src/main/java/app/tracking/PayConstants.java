package app.tracking;

/**
 * The ids under which screen elements report their analytics events.
 */
public class PayConstants {
    public static final ElementInfo ELEMENT_100375 = new ElementInfo("100375");
    public static final ElementInfo ELEMENT_100376 = new ElementInfo("100376");
    public static final ElementInfo ELEMENT_100378 = new ElementInfo("100378");

    public static class ElementInfo {
        public final String id;

        public ElementInfo(String id) {
            this.id = id;
        }
    }

    /** An element that reports its events under elementId (the count-down float, the reward dialogs). */
    public static class Element {
        public final String elementId;

        public Element(String elementId) {
            this.elementId = elementId;
        }
    }

    /** Where an offer that a screen hears of came from. */
    public static class Source {
        public final String id;

        public Source(String id) {
            this.id = id;
        }
    }
}
