package core;

public class ActivityNavigator {
    /**
     * The id of the push or link that opened the app, sent with requests while set.
     */
    public static String sendId;
}
