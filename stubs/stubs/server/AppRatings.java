package stubs.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the back-end stand-in: the app-rating prompt. 100080 (chosen) asks an account that has
 * not rated the app yet, with the first page of the tags that a low rating can name; 100081 gives
 * the next page of tags (after the last, the first again); 10009 keeps an account's rating (its
 * score, tag ids and text), after which 100080 asks it no more.
 */
final class AppRatings {
    /** What a low rating can be about, by id (its index in this list, from 1). */
    private static final List<String> TAGS = Arrays.asList("Too many ads", "Chapters cost too much",
            "Books I want are missing", "Slow to load", "Crashes", "Reading settings", "Translation errors",
            "Payment problems", "Too few free chapters");
    static final int PAGE = 4;
    /** The key of the tag list that 100081's requests name again. */
    static final String INDEX = "feedback";

    static final class Rating {
        final int score;
        final String tagIds;
        final String content;

        Rating(int score, String tagIds, String content) {
            this.score = score;
            this.tagIds = tagIds;
            this.content = content;
        }
    }

    private final Map<Long, Rating> ratings = new HashMap<Long, Rating>();

    /** The account's rating, or null while it has not rated. */
    Rating ratingOf(Accounts.Account a) {
        return ratings.get(a.userId);
    }

    /** 100080: source (echoed). No record without an account or once it rated. */
    byte[] prompt(Accounts.Account a, Map<String, String> p) {
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "");
        if (a == null || ratings.containsKey(a.userId)) {
            return w.writeInt(0).toBytes();
        }
        w.writeInt(1).beginRecord().writeString(p.getOrDefault("source", "")).writeString(INDEX)
                .writeInt(TAGS.size() > PAGE ? 1 : 0);
        writeTags(w, 1, PAGE);
        // No reward for a good rating: the prompt carries no bonus record.
        return w.writeInt(0).endRecord().toBytes();
    }

    /** 100081: index, pi (the page, from 1; past the last, the first again), ps (its size). */
    byte[] tagPage(Map<String, String> p) {
        if (!INDEX.equals(p.get("index"))) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such tag list").toBytes();
        }
        int size = Math.max(1, parse(p.get("ps"), PAGE));
        int pages = (TAGS.size() + size - 1) / size;
        int page = (Math.max(1, parse(p.get("pi"), 2)) - 1) % pages + 1;
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord()
                .writeString(INDEX).writeInt(page).writeInt(size).writeInt(TAGS.size());
        writeTags(w, page, size);
        return w.endRecord().toBytes();
    }

    /** 10009: score (1 to 5), tagIds (comma-separated ids of TAGS), content. */
    byte[] rate(Accounts.Account a, Map<String, String> p) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please sign in first").toBytes();
        }
        int score = parse(p.get("score"), 0);
        if (score < 1 || score > 5) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "A rating is 1 to 5 stars").toBytes();
        }
        String tagIds = p.getOrDefault("tagIds", "");
        for (String id : tagIds.isEmpty() ? new String[0] : tagIds.split(",")) {
            int tag = parse(id, 0);
            if (tag < 1 || tag > TAGS.size()) {
                return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such tag " + id).toBytes();
            }
        }
        ratings.put(a.userId, new Rating(score, tagIds, p.getOrDefault("content", "")));
        return new AnswerWriter(BackEndServer.OK, score >= 4 ? "" : "Thank you for your feedback").toBytes();
    }

    private static void writeTags(AnswerWriter w, int page, int size) {
        int from = Math.min(TAGS.size(), (page - 1) * size);
        int to = Math.min(TAGS.size(), from + size);
        w.writeInt(to - from);
        for (int i = from; i < to; i++) {
            w.beginRecord().writeInt64(i + 1).writeString(TAGS.get(i)).endRecord();
        }
    }

    private static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
