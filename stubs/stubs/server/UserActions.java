package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the back-end stand-in: the user actions of "readuserdo" links (7001). An action is what
 * the link's own parameters name (all but the ones every request carries); an account does a
 * plain action (a vote, a favourite) once, while one that carries text (a comment) is kept each
 * time. The count is how many accounts did it, or how many texts it holds.
 */
final class UserActions {
    /** Parameters the app adds to every request; the rest of a 7001 address names the action. */
    private static final Set<String> COMMON = new HashSet<String>(Arrays.asList("qt", "content", "sendid",
            "sid", "appver", "corever", "sw", "sh", "chl", "locale", "mt", "idfa", "osver", "androidid", "android_id",
            "x", "guid", "device", "timestamp", "utcoffset", "device2", "build", "userid", "UniqueCdReaderId",
            "storeCountryCode", "afuid", "fbanonid", "firebaseInstanceId", "AndroidIdForDeviceGUID", "density",
            "imei", "FixIMEI", "sysreleasever", "from", "IsDPower", "ver", "process_name", "UniqueAppId",
            "configVer", "LangId", "syslanguage", "xguid", "IsAdPackage", "PwaSid", "PwaUserId"));

    private final Map<String, Set<Long>> doneBy = new HashMap<String, Set<Long>>();
    private final Map<String, List<String>> texts = new HashMap<String, List<String>>();

    static final class Result {
        final boolean tookEffect;
        final int count;

        Result(boolean tookEffect, int count) {
            this.tookEffect = tookEffect;
            this.count = count;
        }
    }

    static String actionOf(Map<String, String> p) {
        TreeMap<String, String> own = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!COMMON.contains(e.getKey())) {
                own.put(e.getKey(), e.getValue());
            }
        }
        return own.toString();
    }

    Result perform(String action, long userId, String text) {
        if (text != null && !text.isEmpty()) {
            List<String> list = texts.get(action);
            if (list == null) {
                list = new ArrayList<String>();
                texts.put(action, list);
            }
            list.add(text);
            return new Result(true, list.size());
        }
        Set<Long> users = doneBy.get(action);
        if (users == null) {
            users = new HashSet<Long>();
            doneBy.put(action, users);
        }
        return new Result(users.add(userId), users.size());
    }
}
