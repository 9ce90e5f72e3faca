package tracking;

/**
 * Splits the tracking suffixes that pages append to an ndaction's parameter text:
 * ",TrackPosition=<json>" (always last, runs to the end) and ",sendid=<id>" (runs to the next
 * ','). Each split gives {text without the suffix, suffix value}; without the suffix the value is
 * null and the text comes back whole.
 */
public final class ActionParamSplitter {
    public static final String TRACK_POSITION = ",TrackPosition=";
    public static final String SEND_ID = ",sendid=";

    private ActionParamSplitter() {
    }

    public static String[] splitTrackPosition(String params) {
        if (params == null) {
            return new String[]{null, null};
        }
        int idx = params.indexOf(TRACK_POSITION);
        if (idx < 0) {
            return new String[]{params, null};
        }
        return new String[]{params.substring(0, idx), params.substring(idx + TRACK_POSITION.length())};
    }

    public static String[] splitSendId(String params) {
        if (params == null) {
            return new String[]{null, null};
        }
        int idx = params.indexOf(SEND_ID);
        if (idx < 0) {
            return new String[]{params, null};
        }
        int start = idx + SEND_ID.length();
        int end = params.indexOf(',', start);
        if (end < 0) {
            return new String[]{params.substring(0, idx), params.substring(start)};
        }
        return new String[]{params.substring(0, idx) + params.substring(end), params.substring(start, end)};
    }
}
