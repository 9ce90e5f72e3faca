package stubs.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the back-end stand-in: the rewards of watched ads (1033). Each request is one watched
 * ad of the account, counted; its reward unlocks the chapter it names (ChapterId) for the account,
 * unless the account holds it already. The answer says which chapters came unlocked, and offers
 * no further ad or recharge.
 */
final class AdRewards {
    private final Map<Long, Integer> watched = new HashMap<Long, Integer>();

    int watchedBy(long userId) {
        Integer count = watched.get(userId);
        return count == null ? 0 : count;
    }

    /** 1033: AdmobID (the ad unit), BookId, ChapterId, adSdkType, adType, AdPositionId. */
    byte[] reward(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please log in first").toBytes();
        }
        if (p.getOrDefault("AdmobID", "").isEmpty()) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No ad was named").toBytes();
        }
        watched.put(a.userId, watchedBy(a.userId) + 1);
        String chapter = p.getOrDefault("ChapterId", "");
        boolean unlocked = !chapter.isEmpty() && a.boughtChapters.add(chapter);
        return new AnswerWriter(BackEndServer.OK, unlocked ? "Chapter unlocked" : "")
                .writeString(unlocked ? "1" : "0").writeString(unlocked ? chapter : "")
                .writeInt(0).writeInt(0).toBytes();
    }
}
