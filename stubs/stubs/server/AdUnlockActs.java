package stubs.server;

/**
 * Part of the back-end stand-in: how a reward answer of the reader (1037) ends, after its pops: the
 * half-screen offer of one more chapter for one more ad (while the day's ads last and a chapter is
 * left to unlock; HalfScreenAdUnlockActVo's layout), and the chapters the answer unlocked.
 */
final class AdUnlockActs {
    private AdUnlockActs() {
    }

    /** next: the chapter the offer unlocks (none for null), by the ad link given; unlocked: this answer's. */
    static AnswerWriter write(AnswerWriter w, TextBooks.Chapter next, String adLink, int adsLeft,
                              TextBooks.Chapter unlocked) {
        if (next == null) {
            w.writeInt(0);
        } else {
            w.writeInt(1).beginRecord().writeString("One more chapter")
                    .writeString("Watch an ad to unlock " + next.name + " (" + adsLeft + " left today)")
                    .writeString("Watch").writeString(adLink).writeString("").writeString(next.id)
                    .writeInt(0).writeInt(0).writeInt(0).writeString("").writeString("").endRecord();
        }
        return w.writeString(unlocked.id);
    }
}
