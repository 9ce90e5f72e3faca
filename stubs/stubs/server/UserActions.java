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
    private static final Set<String> COMMON = new HashSet<String>(Arrays.asList("actionid", "content", "sendid",
            "sid", "appver", "corever", "sw", "sh", "chl", "locale", "mt", "idfa", "osver", "androidid", "android_id",
            "x", "guid", "device", "timestamp", "utcoffset", "device2", "build", "userid", "UniqueCdReaderId",
            "storeCountryCode", "afuid", "fbanonid", "firebaseInstanceId", "AndroidIdForDeviceGUID", "density",
            "imei", "FixIMEI", "sysreleasever", "from", "IsDPower", "ver", "process_name", "UniqueAppId",
            "configVer", "LangId", "syslanguage", "xguid", "IsAdPackage", "PwaSid", "PwaUserId"));

    private final Map<String, Set<Long>> doneBy = new HashMap<String, Set<Long>>();
    private final Map<String, List<String>> texts = new HashMap<String, List<String>>();
    /** Who wrote each text of texts, in the same order. */
    private final Map<String, List<Long>> writers = new HashMap<String, List<Long>>();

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

    /** The parameters of an action as actionOf named it. */
    static Map<String, String> paramsOf(String action) {
        Map<String, String> params = new TreeMap<String, String>();
        String inner = action.substring(1, action.length() - 1);
        for (String pair : inner.isEmpty() ? new String[0] : inner.split(", ")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** The plain actions (no text) that the account did, each as its parameters. */
    List<Map<String, String>> doneBy(long userId) {
        List<Map<String, String>> done = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Set<Long>> e : doneBy.entrySet()) {
            if (e.getValue().contains(userId)) {
                done.add(paramsOf(e.getKey()));
            }
        }
        return done;
    }

    /** The plain actions that name the book (a bookid parameter in any case), with their counts. */
    Map<String, Integer> countsFor(String bookId) {
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        for (Map.Entry<String, Set<Long>> e : doneBy.entrySet()) {
            if (bookId.equals(bookOf(paramsOf(e.getKey())))) {
                counts.put(e.getKey(), e.getValue().size());
            }
        }
        return counts;
    }

    /** The texts kept about the book (each action's oldest first): each as {writer's user id, text}. */
    List<Object[]> textsFor(String bookId) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Map.Entry<String, List<String>> e : texts.entrySet()) {
            if (bookId.equals(bookOf(paramsOf(e.getKey())))) {
                for (int i = 0; i < e.getValue().size(); i++) {
                    found.add(new Object[] {writers.get(e.getKey()).get(i), e.getValue().get(i)});
                }
            }
        }
        return found;
    }

    /** The book that an action's parameters name (bookid in any case), or null. */
    static String bookOf(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase("bookid")) {
                return e.getValue();
            }
        }
        return null;
    }

    Result perform(String action, long userId, String text) {
        if (text != null && !text.isEmpty()) {
            List<String> list = texts.get(action);
            if (list == null) {
                list = new ArrayList<String>();
                texts.put(action, list);
            }
            list.add(text);
            List<Long> by = writers.get(action);
            if (by == null) {
                by = new ArrayList<Long>();
                writers.put(action, by);
            }
            by.add(userId);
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
