package stubs.server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the back-end stand-in: the short-video series it holds, their episodes (the first ones
 * free, the others locked until an account unlocks them for coins from its balance, Accounts'
 * money), and the episodes' media, which it makes on request as short WAV tones (one pitch per
 * episode) under /video/. Answers the player's protocols: 158 (a series and its first episode),
 * 200192 (the episode list), 159 (an episode), 200191 (unlock an episode), 170 (what follows the
 * last episode), and the store's page of short videos (157).
 */
final class Series {
    static final int SAMPLE_RATE = 8000;
    static final int SECONDS = 3;
    static final int[] RESOLUTIONS = {480, 720};

    static final class Show {
        final long id;
        final String name;
        final int episodes;
        /** The first free episodes; the others cost coin each. */
        final int free;
        final int coin;
        /** The text book it is made from (TextBooks), or null. */
        final String bookId;

        Show(long id, String name, int episodes, int free, int coin, String bookId) {
            this.id = id;
            this.name = name;
            this.episodes = episodes;
            this.free = free;
            this.coin = coin;
            this.bookId = bookId;
        }

        long episodeId(int index) {
            return id * 100 + index + 1;
        }
    }

    private final Map<Long, Show> shows = new LinkedHashMap<Long, Show>();
    /** The episodes each account unlocked. */
    private final Map<Long, Set<Long>> unlocked = new HashMap<Long, Set<Long>>();

    Series() {
        add(new Show(7001, "Moonlit Harbour", 6, 3, 30, "8001"));
        add(new Show(7002, "The Last Lantern", 3, 3, 0, null));
    }

    private void add(Show show) {
        shows.put(show.id, show);
    }

    Show show(String id) {
        return shows.get(Welfare.parse(id));
    }

    /** The series' episode of this id, as its index; -1 for none. */
    static int index(Show show, long episodeId) {
        long index = episodeId - show.id * 100 - 1;
        return index >= 0 && index < show.episodes ? (int) index : -1;
    }

    private boolean locked(Show show, int index, Accounts.Account a) {
        return index >= show.free && (a == null || !unlocked.getOrDefault(a.userId, Collections.<Long>emptySet())
                .contains(show.episodeId(index)));
    }

    private static void series(AnswerWriter w, Show show, TextBooks books) {
        TextBooks.Book book = show.bookId == null ? null : books.book(show.bookId);
        w.writeInt(1).beginRecord().writeInt64(show.id).writeString(show.name).writeString("").writeString("")
                .writeString(String.valueOf(show.episodes * 100)).writeInt(0).writeString("");
        if (book == null) {
            w.writeInt(0);
        } else {
            w.writeInt(1).beginRecord().writeInt64(Long.parseLong(book.id)).writeString(book.name).writeString("")
                    .writeString("ndaction:readbyte(id=" + book.id + ")").writeString("").endRecord();
        }
        w.endRecord();
    }

    /** An episode's detail; a locked one comes without its media. */
    private void episode(AnswerWriter w, Show show, int index, Accounts.Account a, String mediaBase) {
        boolean locked = locked(show, index, a);
        long id = show.episodeId(index);
        w.writeInt(1).beginRecord().writeInt64(id).writeInt(index + 1).writeInt(index).writeInt(index < show.free ? 1 : 0)
                .writeInt(locked ? 1 : 0).writeInt(SECONDS).writeString("").writeInt(locked ? 0 : RESOLUTIONS.length);
        if (!locked) {
            for (int r : RESOLUTIONS) {
                w.beginRecord().writeInt(r).writeString("pcm").writeString("wav")
                        .writeString(mediaBase + show.id + "/" + id + "_" + r + ".wav" + (a == null ? "" : "?user=" + a.userId))
                        .endRecord();
            }
        }
        w.writeString("").writeInt(0).endRecord();
    }

    /** 158: seriesId. */
    byte[] detail(Map<String, String> p, Accounts.Account a, TextBooks books, String mediaBase) {
        Show show = show(p.get("seriesId"));
        if (show == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such series").toBytes();
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord();
        series(w, show, books);
        episode(w, show, 0, a, mediaBase);
        return w.endRecord().toBytes();
    }

    /** The series a part of the store's short-video page (157) holds. Chosen here. */
    static final int FOR_YOU_PART = 10;

    boolean isEmpty() {
        return shows.isEmpty();
    }

    /**
     * 157: skipSeries: the series after the first skipSeries held, a part at most, each with its
     * first episode, and where the next part starts.
     */
    byte[] forYou(Map<String, String> p, Accounts.Account a, TextBooks books, String mediaBase) {
        List<Show> all = new ArrayList<Show>(shows.values());
        int skip = (int) Math.min(Math.max(Welfare.parse(p.get("skipSeries")), 0), all.size());
        List<Show> part = all.subList(skip, Math.min(all.size(), skip + FOR_YOU_PART));
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(part.size());
        for (Show show : part) {
            w.writeInt(1).beginRecord();
            series(w, show, books);
            episode(w, show, 0, a, mediaBase);
            w.endRecord();
        }
        return w.writeInt(skip + part.size()).toBytes();
    }

    /** 200192: seriesId; the highest index playable is the end of the first run of open episodes. */
    byte[] episodes(Map<String, String> p, Accounts.Account a) {
        Show show = show(p.get("seriesId"));
        if (show == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such series").toBytes();
        }
        int maxIndex = 0;
        while (maxIndex + 1 < show.episodes && !locked(show, maxIndex + 1, a)) {
            maxIndex++;
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(maxIndex).writeInt(0).writeInt(show.episodes);
        for (int i = 0; i < show.episodes; i++) {
            w.beginRecord().writeInt64(show.episodeId(i)).writeInt(i).writeInt(i + 1).writeInt(locked(show, i, a) ? 1 : 0)
                    .writeInt(0).endRecord();
        }
        return w.toBytes();
    }

    /** 159: seriesId, episId. */
    byte[] episode(Map<String, String> p, Accounts.Account a, String mediaBase) {
        Show show = show(p.get("seriesId"));
        int index = show == null ? -1 : index(show, Welfare.parse(p.get("episId")));
        if (index < 0) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such episode").toBytes();
        }
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "");
        episode(w, show, index, a, mediaBase);
        return w.toBytes();
    }

    /** 200191: seriesId, episId; the episode's coins leave the account's balance, refused past it. */
    byte[] unlock(Map<String, String> p, Accounts.Account a) {
        Show show = show(p.get("seriesId"));
        int index = show == null ? -1 : index(show, Welfare.parse(p.get("episId")));
        if (index < 0) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such episode").toBytes();
        }
        if (a == null) {
            return new AnswerWriter(BackEndServer.NOT_SIGNED_IN, "Please log in first").toBytes();
        }
        if (!locked(show, index, a)) {
            return unlockAnswer(BackEndServer.OK, "Episode " + (index + 1) + " is open");
        }
        if (a.money < show.coin) {
            return unlockAnswer(BackEndServer.REFUSED, "Not enough coins: episode " + (index + 1) + " costs "
                    + show.coin + ", the balance is " + a.money);
        }
        a.money -= show.coin;
        unlocked.computeIfAbsent(a.userId, k -> new HashSet<Long>()).add(show.episodeId(index));
        return unlockAnswer(BackEndServer.OK, "Episode " + (index + 1) + " unlocked for " + show.coin + " coins");
    }

    private static byte[] unlockAnswer(int result, String message) {
        return new AnswerWriter(result, message).writeInt(1).beginRecord().writeString(message).writeInt(0)
                .endRecord().toBytes();
    }

    /** 170: seriesId; a tip and the next series held (after the last, the first). */
    byte[] next(Map<String, String> p, TextBooks books) {
        Show show = show(p.get("seriesId"));
        if (show == null) {
            return new AnswerWriter(BackEndServer.BAD_REQUEST, "No such series").toBytes();
        }
        List<Show> all = new ArrayList<Show>(shows.values());
        Show next = all.get((all.indexOf(show) + 1) % all.size());
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeString("You finished " + show.name + ". Up next:");
        series(w, next, books);
        return w.toBytes();
    }

    /**
     * The media of /video/{series}/{episode}_{resolution}.wav for the account its address names
     * (?user=), or null for none or one locked for it.
     */
    byte[] media(String path, Accounts.Account a) {
        String[] parts = path.split("/");
        Show show = parts.length == 2 ? show(parts[0]) : null;
        int cut = parts.length == 2 ? parts[1].indexOf('_') : -1;
        int index = show == null || cut < 0 || !parts[1].endsWith(".wav") ? -1
                : index(show, Welfare.parse(parts[1].substring(0, cut)));
        return index < 0 || locked(show, index, a) ? null : tone(index);
    }

    /** A 16-bit mono tone of SECONDS, its pitch rising with the episode's place. */
    static byte[] tone(int index) {
        int samples = SAMPLE_RATE * SECONDS;
        double hz = 330 * (1 + index * 0.2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        for (int[] field : Arrays.asList(new int[]{16, 4}, new int[]{1, 2}, new int[]{1, 2}, new int[]{SAMPLE_RATE, 4},
                new int[]{SAMPLE_RATE * 2, 4}, new int[]{2, 2}, new int[]{16, 2})) {
            le(out, field[0], field[1]);
        }
        out.writeBytes("data".getBytes());
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 8000), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }
}
