package stubs.server;

/**
 * Part of the back-end stand-in: the D-style pay page of a chapter (the reader's ChapterPayPanel,
 * shown for a shop screen of page style 3), for the chapter sold through it (CHAPTER, chosen). Its
 * pay answers always carry that shop screen: the pay desk's pay ways and packs, its coin shop
 * entrance, and while the balance falls short its no-data button, Recharge, which opens the
 * chapter's half-screen recharge; while the balance covers the price, the pay hint's one-tap
 * unlock (the exclusive gift's record) buys it. Once the account's ads of the day are used up, its
 * ad offer stays, no longer watchable.
 */
final class ChapterPayD {
    /** The chapter sold through the D-style pay page (chosen). */
    static final String CHAPTER = "8002-1";
    /** The page style of its shop screen. */
    static final int PAGE_STYLE = 3;

    private ChapterPayD() {
    }

    /**
     * The short balance's shop screen (Response_20002_NewShopScreen): none for another chapter's
     * page; for the D-style chapter page style 3 with the desk's pay ways and packs and no
     * modules, the modules' page layout first, and the no-data button while the balance falls
     * short.
     */
    static AnswerWriter shopScreen(AnswerWriter w, boolean dStyle, boolean enough, String rechargeLink, PayDesk desk) {
        if (!dStyle) {
            return w.writeInt(0);
        }
        // page style, no subscription delay, the plain pay list, no tracking data, the shop entrance,
        // the pay source, no bubble, no guide pop; the desk's offers; no super VIP, zone or modules;
        // the modules as pages, subscriptions first
        w.writeInt(1).beginRecord().writeInt(PAGE_STYLE).writeInt(0).writeInt(0).writeString("").writeInt(1)
                .writeString("chapter_pay").writeString("").writeInt(0);
        desk.shopOffers(w).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
        if (enough) {
            w.writeInt(0);
        } else {
            w.writeInt(1).beginRecord().writeString("Recharge").writeString(rechargeLink).endRecord();
        }
        return w.endRecord();
    }

    /**
     * The ad offer once the account's ads of the day are used up: none for another chapter's page;
     * for the D-style chapter the same offer, no longer watchable.
     */
    static AnswerWriter usedUpAdOffer(AnswerWriter w, boolean offered, TextBooks.Chapter c) {
        if (!offered) {
            return w.writeInt(0);
        }
        return w.writeInt(1).beginRecord().writeInt(1).writeInt(1).writeInt(0)
                .writeInt(ChapterShop.AD_UNLOCKS_PER_DAY).writeInt(ChapterShop.AD_UNLOCKS_PER_DAY)
                .writeString("No more ads today").writeString("").writeString("")
                .writeString(c.id).writeInt(0).writeInt(0).writeString("").writeString("").endRecord();
    }

    /** The pay hint's one-tap unlock: the chapter and its price, while the balance covers it. */
    static AnswerWriter unlockNow(AnswerWriter w, boolean offered, TextBooks.Chapter c) {
        if (!offered) {
            return w.writeInt(0);
        }
        return w.writeInt(1).beginRecord().writeInt(1).writeString("Unlock now: " + c.coin + " coins").endRecord();
    }
}
