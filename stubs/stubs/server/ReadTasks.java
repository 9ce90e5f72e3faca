package stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the back-end stand-in: the reader's reading task of watched ads. Its progress is the
 * account's ads watched (AdRewards, 1033); each step is finished at its count of ads and gives its
 * reward (points or gift coins) once. 5210: the task, with the account's coins, gift coins and
 * points; 3505 (taskId, a step's id from 1): a finished step's reward taken; and the text of the
 * reader's task bar, which the chapter list (20001) carries.
 */
final class ReadTasks {
    /** Each step: the ads it needs, its reward's type (1 points, 2 gift coins) and amount (chosen). */
    private static final int[][] STEPS = {{1, 1, 10}, {3, 2, 20}, {5, 1, 50}};
    /** The ad that the task's button shows: a reward video (type 1, AdMob 4) of its unit. */
    static final String LINK = "ndaction:requestadvertise(advertise=1|4|read-task)";

    private final AdRewards adRewards;
    /** The steps whose reward each account took, by user id. */
    private final Map<Long, Set<Integer>> taken = new HashMap<Long, Set<Integer>>();

    ReadTasks(AdRewards adRewards) {
        this.adRewards = adRewards;
    }

    /** 5210. */
    byte[] task(Accounts.Account a) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please sign in first").toBytes();
        }
        int all = STEPS[STEPS.length - 1][0];
        int watched = Math.min(all, adRewards.watchedBy(a.userId));
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeString("Watch ads, earn rewards")
                .writeString("Ads watched: <b>" + watched + "</b> of " + all)
                .writeString(LINK).writeInt(watched).writeInt(all).writeInt(STEPS.length);
        for (int i = 0; i < STEPS.length; i++) {
            int[] step = STEPS[i];
            w.beginRecord().writeInt(i + 1).writeInt(watched >= step[0] ? 1 : 0)
                    .writeInt(takenBy(a).contains(i + 1) ? 1 : 0).writeInt(step[1])
                    .writeInt(step[1] == 1 ? step[2] : 0).writeInt(step[1] == 2 ? step[2] : 0).endRecord();
        }
        return w.writeInt(a.money).writeInt(a.giftMoney).writeInt(a.points)
                .writeString("Each step's reward is taken by tapping it once its ads are watched.")
                .writeString("{\"task\":\"read_ads\"}").endRecord().toBytes();
    }

    /**
     * The reader's reading-task bar (20001's page activity): the first step whose reward is not
     * taken, with the ads still to watch for it; null with no account or when all are taken.
     */
    String barText(Accounts.Account a) {
        if (a == null) {
            return null;
        }
        int watched = adRewards.watchedBy(a.userId);
        for (int i = 0; i < STEPS.length; i++) {
            if (!takenBy(a).contains(i + 1)) {
                String reward = STEPS[i][2] + (STEPS[i][1] == 1 ? " points" : " gift coins");
                int left = STEPS[i][0] - watched;
                return left > 0 ? "Watch " + left + " more ads for " + reward : reward + " to take: tap";
            }
        }
        return null;
    }

    /** 3505: taskId. */
    byte[] take(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please sign in first").toBytes();
        }
        int id = ReaderReports.parseInt(p.get("taskId"));
        if (id < 1 || id > STEPS.length) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such task").toBytes();
        }
        int[] step = STEPS[id - 1];
        if (adRewards.watchedBy(a.userId) < step[0]) {
            return new AnswerWriter(BackEndServer.REFUSED, "Watch " + step[0] + " ads first").toBytes();
        }
        if (!takenBy(a).add(id)) {
            return new AnswerWriter(BackEndServer.REFUSED, "This reward was taken already").toBytes();
        }
        if (step[1] == 1) {
            a.points += step[2];
            a.pointRecords.add(new Accounts.Record("Reading task", step[2], System.currentTimeMillis()));
            return new AnswerWriter(BackEndServer.OK, "+" + step[2] + " points").toBytes();
        }
        a.giftMoney += step[2];
        return new AnswerWriter(BackEndServer.OK, "+" + step[2] + " gift coins").toBytes();
    }

    private Set<Integer> takenBy(Accounts.Account a) {
        Set<Integer> set = taken.get(a.userId);
        if (set == null) {
            set = new HashSet<Integer>();
            taken.put(a.userId, set);
        }
        return set;
    }
}
