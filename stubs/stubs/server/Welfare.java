/*
 * Keeps each account's rewards state in a map keyed by user id, and state() clears the daily
 * counts (books read, episodes watched, tasks taken) whenever the UTC day changes, while the games
 * played and taken are never cleared. readingTasks() and watched() fill those counts, and page()
 * writes them into the rows of the rewards page. checkIn() adds a day to a run only while
 * yesterday or today was checked in, and starts again at day 1 after a break or a finished run.
 * claim() tries the browse tasks first, then the games, which pay only on a second claim after
 * being marked played. Every reward goes into the account's giftMoney.
 */
package stubs.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the back-end stand-in: the rewards page (1305) of each account, computed from its
 * check-in run, what it read and watched today and the rewards it took; today's check-in (1306);
 * taking a reward (1307); the reading tasks the reader asks for when it opens a book (500431),
 * which count the book as read; the series player's watch reports (171), which count the episode
 * as watched. Rewards are gift coins. Days are UTC days.
 */
final class Welfare {
    /** Coins for the days of a check-in run, in order; the run's length. */
    static final int[] SIGN_COINS = {10, 10, 20, 20, 30, 30, 50};
    /** Coins for a full run, taken once per run. */
    static final int FULL_RUN_COINS = 100;
    static final int TASK_WATCH = 1;
    static final int TASK_READ = 2;
    static final int TASK_GAMES = 3;
    static final int WATCH_EPISODES = 3;
    static final int READ_BOOKS = 2;
    static final int WATCH_COINS = 30;
    static final int READ_COINS = 20;
    static final int GAME_COINS = 15;
    static final String[] GAMES = {"Bubble Pop", "Word Ladder", "Tile Match", "Gem Rush"};
    /** The rewards page's row types (WelfareAdapter) and the store module flag. */
    static final int TYPE_TASK = 1, TYPE_SIGN = 2, TYPE_BANNER = 3, TYPE_TASK_TITLE = 4, TYPE_TASK_EXPAND = 5,
            TYPE_READ_TASK = 11, TYPE_GAME_TASK = 12, STORE_H3 = 0x1000000 | 459;
    static final int DOING = 0, FINISHED = 1, RECEIVED = 2;

    /** One account's rewards. */
    static final class State {
        long lastSignDay = Long.MIN_VALUE;
        /** Days checked in, in a row, up to lastSignDay. */
        int run;
        boolean runRewardTaken;
        /** The day the daily counts below are for. */
        long day = Long.MIN_VALUE;
        final Set<String> booksRead = new HashSet<String>();
        final Set<String> episodesWatched = new HashSet<String>();
        final Set<Integer> tasksTaken = new HashSet<Integer>();
        final Set<Integer> gamesPlayed = new HashSet<Integer>();
        final Set<Integer> gamesTaken = new HashSet<Integer>();
    }

    private final Map<Long, State> states = new HashMap<Long, State>();
    /** The page's browse tasks (BrowseTasks). */
    final BrowseTasks browseTasks = new BrowseTasks();

    private static long today() {
        return System.currentTimeMillis() / BackEndServer.DAY;
    }

    private State state(Accounts.Account a) {
        State s = states.get(a.userId);
        if (s == null) {
            s = new State();
            states.put(a.userId, s);
        }
        if (s.day != today()) {
            s.day = today();
            s.booksRead.clear();
            s.episodesWatched.clear();
            s.tasksTaken.clear();
        }
        return s;
    }

    /** The run as it stands today: it goes on while yesterday or today was checked in. */
    /** The days of the account's check-in run that still goes on (the pay desk's invitation shows them). */
    int checkedInDays(Accounts.Account a) {
        return liveRun(state(a));
    }

    private static int liveRun(State s) {
        return s.lastSignDay >= today() - 1 ? s.run : 0;
    }

    /** 1305: the page's rows. */
    byte[] page(Accounts.Account a, List<AudioBooks.Book> audioBooks, List<TextBooks.Book> textBooks) {
        State s = state(a);
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(8 + browseTasks.rowCount());
        boolean signedToday = s.lastSignDay == today();
        int run = liveRun(s);
        int next = signedToday ? run : run % SIGN_COINS.length + 1;
        row(w, TYPE_SIGN, "").writeInt(0).writeInt(0).writeInt(SIGN_COINS.length);
        for (int day = 1; day <= SIGN_COINS.length; day++) {
            w.beginRecord().writeInt(day).writeInt(SIGN_COINS[day - 1]).writeInt(day <= run ? 1 : 0)
                    .writeInt(day == next ? 1 : 0).endRecord();
        }
        w.writeInt(signedToday ? 1 : 0).writeInt(1).beginRecord().writeInt(1)
                .beginRecord().writeInt(SIGN_COINS.length).writeInt(FULL_RUN_COINS).writeInt(0).writeInt(0).endRecord()
                .writeInt(run == SIGN_COINS.length ? 1 : 0).writeInt(s.runRewardTaken ? 1 : 0)
                .writeInt(run).writeInt(SIGN_COINS.length).endRecord().endRecord();

        row(w, TYPE_BANNER, "").writeInt(audioBooks.size());
        for (AudioBooks.Book b : audioBooks) {
            w.beginRecord().writeString("").writeString(AudioBooks.playerLink(b)).writeString("").endRecord();
        }
        end(w.writeInt(0).writeInt(0).writeInt(0).writeInt(0));

        end(row(w, TYPE_TASK_TITLE, "Daily tasks").writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0));
        row(w, TYPE_TASK_EXPAND, "Coin shop ›").writeInt(1)
                .beginRecord().writeString("").writeString("ndaction:tocoinshop()").writeString("").endRecord();
        end(w.writeInt(0).writeInt(0).writeInt(0).writeInt(0));

        int watched = Math.min(s.episodesWatched.size(), WATCH_EPISODES);
        row(w, TYPE_TASK, "").writeInt(0);
        task(w, TASK_WATCH, "Watch " + WATCH_EPISODES + " episodes of a series", "Series are in the store",
                WATCH_COINS, watched, WATCH_EPISODES, status(watched >= WATCH_EPISODES, s.tasksTaken.contains(TASK_WATCH)),
                "ndaction:tobookstore()").writeInt(0).writeInt(0).endRecord();
        end(w.writeInt(0).writeInt(0).writeInt(0));
        browseTasks.rows(w, a);

        int read = Math.min(s.booksRead.size(), READ_BOOKS);
        row(w, TYPE_READ_TASK, "").writeInt(0);
        task(w, TASK_READ, "Read " + READ_BOOKS + " books today", "Open a book below", READ_COINS, read, READ_BOOKS,
                status(read >= READ_BOOKS, s.tasksTaken.contains(TASK_READ)), "").writeInt(textBooks.size());
        for (TextBooks.Book b : textBooks) {
            book(w, b);
        }
        end(w.writeInt(0).endRecord().writeInt(0).writeInt(0).writeInt(0));

        row(w, TYPE_GAME_TASK, "").writeInt(0);
        task(w, TASK_GAMES, "Try a game", "Play a game, then take its coins", GAME_COINS * GAMES.length,
                s.gamesTaken.size(), GAMES.length, s.gamesTaken.size() == GAMES.length ? RECEIVED : DOING, "")
                .writeInt(0).writeInt(GAMES.length);
        for (int g = 0; g < GAMES.length; g++) {
            int state = s.gamesTaken.contains(g) ? RECEIVED : s.gamesPlayed.contains(g) ? FINISHED : DOING;
            w.beginRecord().writeInt(g).writeString(GAMES[g]).writeString("").writeString((1200 + 350 * g) + " playing")
                    .writeString(state == DOING ? "Play" : state == FINISHED ? "+" + GAME_COINS : "Done")
                    .writeInt(state).writeInt(state == FINISHED ? 1 : 0).writeString("").writeInt(GAME_COINS).endRecord();
        }
        end(w.endRecord().writeInt(0).writeInt(0).writeInt(0));

        row(w, STORE_H3, "").writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0)
                .writeString("From the store").writeInt(textBooks.size());
        for (TextBooks.Book b : textBooks) {
            book(w, b);
        }
        return w.endRecord().toBytes();
    }

    private static AnswerWriter row(AnswerWriter w, int type, String title) {
        return w.beginRecord().writeInt(type).writeString(title);
    }

    private static void end(AnswerWriter w) {
        w.endRecord();
    }

    private static int status(boolean finished, boolean taken) {
        return taken ? RECEIVED : finished ? FINISHED : DOING;
    }

    /** A task record, open for its books and games. */
    private static AnswerWriter task(AnswerWriter w, int id, String title, String subhead, int coins, int curr, int need,
                                     int status, String link) {
        return w.writeInt(1).beginRecord().writeInt(id).writeInt(0).writeString(title).writeString(subhead)
                .writeInt(coins).writeInt(curr).writeInt(need).writeInt(status).writeString("")
                .writeString(link).writeString("");
    }

    private static void book(AnswerWriter w, TextBooks.Book b) {
        w.beginRecord().writeInt64(Long.parseLong(b.id)).writeString(b.name).writeString("")
                .writeString("ndaction:readbyte(id=" + b.id + ")").writeString("").endRecord();
    }

    private static byte[] taken(Accounts.Account a, String message, int coins) {
        a.giftMoney += coins;
        return new AnswerWriter(BackEndServer.OK, "").writeInt(1).beginRecord().writeString(message)
                .writeInt(coins).writeInt(a.money).writeInt(a.giftMoney).endRecord().toBytes();
    }

    private static byte[] refuse(String message) {
        return new AnswerWriter(BackEndServer.REFUSED, message).toBytes();
    }

    /** 1306: today's check-in; a run goes on from yesterday's, else starts again at day 1. */
    byte[] checkIn(Accounts.Account a) {
        State s = state(a);
        if (s.lastSignDay == today()) {
            return refuse("You have checked in today");
        }
        int run = liveRun(s);
        if (run == 0 || run == SIGN_COINS.length) {
            run = 0;
            s.runRewardTaken = false;
        }
        s.run = run + 1;
        s.lastSignDay = today();
        int coins = SIGN_COINS[s.run - 1];
        return taken(a, "Checked in: day " + s.run + ", +" + coins + " coins", coins);
    }

    /** 1307: FullSign=1, the full run's reward; or TaskId (with GameId, a game: played, then taken). */
    byte[] claim(Accounts.Account a, Map<String, String> p) {
        State s = state(a);
        if ("1".equals(p.get("FullSign"))) {
            if (liveRun(s) < SIGN_COINS.length) {
                return refuse("Check in " + SIGN_COINS.length + " days in a row first");
            }
            if (s.runRewardTaken) {
                return refuse("This run's reward was taken");
            }
            s.runRewardTaken = true;
            return taken(a, "Full run: +" + FULL_RUN_COINS + " coins", FULL_RUN_COINS);
        }
        int task = (int) parse(p.get("TaskId"));
        byte[] browsed = browseTasks.claim(a, task);
        if (browsed != null) {
            return browsed;
        }
        if (task == TASK_GAMES) {
            int game = (int) parse(p.get("GameId"));
            if (!p.containsKey("GameId") || game < 0 || game >= GAMES.length) {
                return refuse("Choose a game");
            }
            if (s.gamesTaken.contains(game)) {
                return refuse("You have taken this game's coins");
            }
            if (s.gamesPlayed.add(game)) {
                return taken(a, GAMES[game] + " played: take its coins", 0);
            }
            s.gamesTaken.add(game);
            return taken(a, GAMES[game] + ": +" + GAME_COINS + " coins", GAME_COINS);
        }
        boolean finished;
        int coins;
        if (task == TASK_WATCH) {
            finished = s.episodesWatched.size() >= WATCH_EPISODES;
            coins = WATCH_COINS;
        } else if (task == TASK_READ) {
            finished = s.booksRead.size() >= READ_BOOKS;
            coins = READ_COINS;
        } else {
            return refuse("No such task");
        }
        if (!finished) {
            return refuse("The task is not finished yet");
        }
        if (!s.tasksTaken.add(task)) {
            return refuse("You have taken this task's coins today");
        }
        return taken(a, "+" + coins + " coins", coins);
    }

    /** 500431: BookId; the book counts as read today; the reading page's task is the read task. */
    byte[] readingTasks(Accounts.Account a, String bookId) {
        AnswerWriter w = new AnswerWriter(BackEndServer.OK, "").writeInt(0);
        if (a == null || bookId == null || bookId.isEmpty()) {
            return w.writeInt(0).toBytes();
        }
        State s = state(a);
        s.booksRead.add(bookId);
        int read = Math.min(s.booksRead.size(), READ_BOOKS);
        return w.writeInt(1).beginRecord().writeInt(TASK_READ).writeString("Read " + READ_BOOKS + " books today")
                .writeString(read + "/" + READ_BOOKS + ", +" + READ_COINS + " coins").writeString("Rewards")
                .writeString("ndaction:towelfarecenter()").writeString("").endRecord().toBytes();
    }

    /** 171: episId, watchStamp (seconds); an episode watched for a while counts as watched today. */
    void watched(Accounts.Account a, Map<String, String> p) {
        if (parse(p.get("watchStamp")) > 0) {
            state(a).episodesWatched.add(p.getOrDefault("seriesId", "") + ":" + p.getOrDefault("episId", ""));
        }
    }

    static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
