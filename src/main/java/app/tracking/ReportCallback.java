package app.tracking;

/**
 * The listener a typed report is handed to the analytics sink with. No caller passes one yet and
 * no sink calls one, so it declares nothing.
 */
public interface ReportCallback {
}
