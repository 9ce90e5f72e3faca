package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the back end's reader reports: 8100 (the kinds of error a reader may report on a
 * paragraph: a count, then a record each of its id and name) and 8101 (a paragraph's error
 * report: the book, chapter, paragraph and kind in the query, the paragraph's text and the
 * reader's words in the body); each report is kept, and one naming no known kind or no book is
 * refused. Also 40010, what the reward dialog offers for a book: the account's head picture and
 * coins, and the amounts to give, each with a month ticket per 100 coins.
 */
final class ReaderReports {
    private static final String[] KINDS = {"Typo", "Wrong translation", "Missing text", "Repeated text", "Other"};

    /** A report kept: book, chapter id, chapter number (from 1), paragraph, kind, text, words. */
    static final class Report {
        final String bookId;
        final String chapterId;
        final int chapterIndex;
        final int paragraph;
        final String kind;
        final String originText;
        final String feedback;

        Report(String bookId, String chapterId, int chapterIndex, int paragraph, String kind, String originText, String feedback) {
            this.bookId = bookId;
            this.chapterId = chapterId;
            this.chapterIndex = chapterIndex;
            this.paragraph = paragraph;
            this.kind = kind;
            this.originText = originText;
            this.feedback = feedback;
        }
    }

    final List<Report> reports = new ArrayList<Report>();

    byte[] errorKinds() {
        AnswerWriter answer = new AnswerWriter(BackEndServer.OK, "").writeInt(KINDS.length);
        for (int i = 0; i < KINDS.length; i++) {
            answer.beginRecord().writeInt(i + 1).writeString(KINDS[i]).endRecord();
        }
        return answer.toBytes();
    }

    byte[] report(Map<String, String> p) {
        int kind = parseInt(p.get("ErrorTypeId"));
        String book = p.getOrDefault("BookId", "");
        if (kind < 1 || kind > KINDS.length || book.isEmpty()) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "Choose what is wrong").toBytes();
        }
        synchronized (reports) {
            reports.add(new Report(book, p.getOrDefault("ChapterId", ""), parseInt(p.get("ChapterIndex")),
                    parseInt(p.get("ParagraphIndex")), KINDS[kind - 1], p.getOrDefault("OriginText", ""),
                    p.getOrDefault("FeedBack", "")));
        }
        return new AnswerWriter(BackEndServer.OK, "Thank you, the " + KINDS[kind - 1].toLowerCase() + " was reported").toBytes();
    }

    private static final int[] REWARDS = {20, 50, 100, 200, 500, 1000};

    byte[] rewardOptions(Accounts.Account a) {
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please log in first").toBytes();
        }
        AnswerWriter answer = new AnswerWriter(BackEndServer.OK, "").writeString("").writeInt(a.money).writeInt(REWARDS.length);
        for (int reward : REWARDS) {
            answer.beginRecord().writeInt(reward).writeInt(reward / 100).endRecord();
        }
        return answer.toBytes();
    }

    /** A number parameter; 0 when it is missing or no number. */
    static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
