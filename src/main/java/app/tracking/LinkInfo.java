package app.tracking;

public class LinkInfo {
    /**
     * The campaign link the app was opened from, sent with requests while set.
     */
    public static String activityLink;
}
