package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the back-end stand-in: the rewards page's browse tasks (task type 122), pages to stay on
 * for a while (served under /browse/), whose page tells the back end when it was seen. The page's
 * rows (in 1305's task layout, with the seconds to stay, the tip's count-down and the task's key,
 * FireFlyTaskInfo); whether the page was seen (5309: FireFlyTaskInfo; the first ask of the day
 * counts the task as done and has the reward, later asks have none); and taking a done task's
 * reward (1307, once a day). Chosen, as no file gives them: the tasks, their seconds, coins and keys ("browse:" and the
 * task's id).
 */
final class BrowseTasks {
    static final int TYPE = 122;
    static final int[] IDS = {101, 102};
    static final String[] TITLES = {"Visit the author's page", "Read the store's news"};
    static final int[] SECONDS = {10, 15};
    static final int[] COINS = {10, 15};
    static final int GUIDE_SECONDS = 5;
    /** Where the tasks' pages are (the stand-in's address). */
    String pageBase = "";

    /** One account's browse tasks today. */
    private static final class State {
        long day = Long.MIN_VALUE;
        final Set<Integer> done = new HashSet<Integer>();
        final Set<Integer> taken = new HashSet<Integer>();
    }

    private final Map<Long, State> states = new HashMap<Long, State>();

    private State state(Accounts.Account a) {
        State s = states.get(a.userId);
        if (s == null) {
            s = new State();
            states.put(a.userId, s);
        }
        long today = System.currentTimeMillis() / BackEndServer.DAY;
        if (s.day != today) {
            s.day = today;
            s.done.clear();
            s.taken.clear();
        }
        return s;
    }

    private static int index(int task) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == task) {
                return i;
            }
        }
        return -1;
    }

    int rowCount() {
        return IDS.length;
    }

    /** 1305's task rows (row type 1), one a task, as the account stands with it. */
    void rows(AnswerWriter w, Accounts.Account a) {
        State s = state(a);
        for (int i = 0; i < IDS.length; i++) {
            int status = s.taken.contains(IDS[i]) ? Welfare.RECEIVED : s.done.contains(IDS[i]) ? Welfare.FINISHED
                    : Welfare.DOING;
            w.beginRecord().writeInt(Welfare.TYPE_TASK).writeString("").writeInt(0)
                    .writeInt(1).beginRecord().writeInt(IDS[i]).writeInt(TYPE).writeString(TITLES[i])
                    .writeString("Stay " + SECONDS[i] + " s on the page").writeInt(COINS[i])
                    .writeInt(status == Welfare.DOING ? 0 : 1).writeInt(1).writeInt(status)
                    .writeString("Browse " + SECONDS[i] + " s")
                    .writeString("ndaction:tobrowser(" + pageBase + "/browse/" + IDS[i] + ")").writeString("")
                    .writeInt(0).writeInt(0).writeInt(SECONDS[i]).writeInt(GUIDE_SECONDS)
                    .writeString("browse:" + IDS[i]).endRecord()
                    .writeInt(0).writeInt(0).writeInt(0).endRecord();
        }
    }

    /** /browse/{task}: the task's page, which says how long to stay on it. */
    void page(HttpExchange exchange) throws IOException {
        int i = index((int) Welfare.parse(exchange.getRequestURI().getPath().substring("/browse/".length())));
        if (i < 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = ("<html><body><h1>" + TITLES[i] + "</h1><p>Stay on this page for " + SECONDS[i]
                + " seconds, then go back to the app for your " + COINS[i] + " coins.</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 5309: FireFlyTaskInfo. The task's page was seen: done, with its reward, the first time today. */
    byte[] confirm(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please log in first").toBytes();
        }
        String key = p.getOrDefault("FireFlyTaskInfo", "");
        int task = key.startsWith("browse:") ? (int) Welfare.parse(key.substring("browse:".length())) : -1;
        boolean reward = index(task) >= 0 && state(a).done.add(task);
        return new AnswerWriter(BackEndServer.OK, "").writeInt(reward ? 1 : 0).toBytes();
    }

    /** 1307 of a browse task (TaskId); null for a task that is none of these. */
    byte[] claim(Accounts.Account a, int task) {
        int i = index(task);
        if (i < 0) {
            return null;
        }
        State s = state(a);
        if (!s.done.contains(task)) {
            return new AnswerWriter(BackEndServer.REFUSED, "The task is not finished yet").toBytes();
        }
        if (!s.taken.add(task)) {
            return new AnswerWriter(BackEndServer.REFUSED, "You have taken this task's coins today").toBytes();
        }
        a.giftMoney += COINS[i];
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeString("+" + COINS[i] + " coins")
                .writeInt(COINS[i]).writeInt(a.money).writeInt(a.giftMoney).endRecord().toBytes();
    }
}
