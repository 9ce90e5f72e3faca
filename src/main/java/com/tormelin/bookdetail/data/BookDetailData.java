package com.tormelin.bookdetail.data;

import java.io.Serializable;

/**
 * A book's detail as the detail screen and the reader's online first page hold it: the book and
 * its navigation links (read, reward, batch download) and whether it is on the shelf, its market
 * offer and its fans.
 */
public class BookDetailData implements Serializable {
    private static final long serialVersionUID = 1L;
    public BookDefault bookDefault;
    public DetailInfo detailInfo;

    /**
     * On the shelf: the detail says the book is collected.
     */
    public boolean isInShelf() {
        return detailInfo != null && detailInfo.navigation != null && detailInfo.navigation.hasCollect;
    }

    public static class BookDefault implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bookId;
    }

    public static class DetailInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public Navigation navigation;
        /** The book itself, as its page shows it. */
        public com.tormelin.netprotocol.data.DetailBookInfoDto bookDetail;
        /** The offer of the page's market card, or null. */
        public com.tormelin.netprotocol.data.DetailBookMarketInfoDto marketInfo;
        /** The book's fans, or null. */
        public com.tormelin.netprotocol.data.FanListDto fanList;
    }

    public static class Navigation implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean hasCollect;
        public String readLink;
        public String rewardLink;
        public BatchBuy batchBuy;
    }

    /**
     * The batch download entry: its prompt and the link it opens.
     */
    public static class BatchBuy implements Serializable {
        private static final long serialVersionUID = 1L;
        public String prompt;
        public String actionUrl;
        /** The offer running on the download, whose count-down the tip shows, or null. */
        public com.tormelin.netprotocol.data.ActiveData activeData;
    }
}
