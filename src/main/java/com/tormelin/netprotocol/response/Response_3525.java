package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response to protocol 3525, the top of the shelf: whether the watch-an-ad task shows and its
 * state, the tracking data of the panels, and the top panels (books, recharge item, pay card,
 * svip item, limited free card, banner) with the pay source they pay from. Each record is a count
 * and, with a positive count, the record; a list is a count of such records. Fields are read in
 * the order declared.
 */
public class Response_3525 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean showVideo;
    public VideoTaskInfo videoTaskInfo;
    public String sensorsData;
    public TopRes topRes;

    public Response_3525() {
    }

    public Response_3525(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                showVideo = in.readInt() == 1;
                videoTaskInfo = VideoTaskInfo.read(in);
                sensorsData = in.readString();
                topRes = TopRes.read(in);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    /**
     * The watch-an-ad task: its texts, the coins a view gives, how many views are left today, and
     * the link that plays the ad.
     */
    public static class VideoTaskInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String subTitle;
        public String btnText;
        public int rewardCoins;
        public int leftTimes;
        public String href;

        public static VideoTaskInfo read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            VideoTaskInfo info = new VideoTaskInfo();
            in.recordBegin();
            info.title = in.readString();
            info.subTitle = in.readString();
            info.btnText = in.readString();
            info.rewardCoins = in.readInt();
            info.leftTimes = in.readInt();
            info.href = in.readString();
            in.recordEnd();
            return info;
        }
    }

    /**
     * The top panels and the pay source their items pay from.
     */
    public static class TopRes implements Serializable {
        private static final long serialVersionUID = 1L;
        public String paySource;
        public TopBooks topBooks;
        public ChargeItem_3707 chargeItem;
        public CardInfo cardInfo;
        public StoreSvipDto svipItem;
        public CardFreeBearLimit cardFreeBearLimit;
        public TopBookActivity topBookActivity;

        public static TopRes read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            TopRes res = new TopRes();
            in.recordBegin();
            res.paySource = in.readString();
            res.topBooks = TopBooks.read(in);
            res.chargeItem = ChargeItem_3707.read(in);
            res.cardInfo = CardInfo.read(in);
            res.svipItem = StoreSvipDto.read(in);
            res.cardFreeBearLimit = CardFreeBearLimit.read(in);
            res.topBookActivity = TopBookActivity.read(in);
            in.recordEnd();
            return res;
        }
    }

    /**
     * A page of the books at the top of the shelf, of the activity they belong to: the page's
     * books, the total and whether more follow (protocol 35251 gives the next pages).
     */
    public static class TopBooks implements Serializable {
        private static final long serialVersionUID = 1L;
        public String actId;
        public String activityPositionId;
        public int total;
        public boolean hasMore;
        public String moreUrl;
        public ArrayList<TopBook> books = new ArrayList<>();

        public static TopBooks read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            TopBooks page = new TopBooks();
            in.recordBegin();
            page.actId = in.readString();
            page.activityPositionId = in.readString();
            page.total = in.readInt();
            page.hasMore = in.readInt() == 1;
            page.moreUrl = in.readString();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                TopBook book = TopBook.read(in);
                if (book != null) {
                    page.books.add(book);
                }
            }
            in.recordEnd();
            return page;
        }
    }

    /**
     * A book at the top of the shelf: its id, name, cover, the link that opens it and the time its
     * offer ends (milliseconds left, 0 for none).
     */
    public static class TopBook implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bookId;
        public String bookName;
        public String cover;
        public String href;
        public long leftTime;

        public static TopBook read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            TopBook book = new TopBook();
            in.recordBegin();
            book.bookId = in.readString();
            book.bookName = in.readString();
            book.cover = in.readString();
            book.href = in.readString();
            book.leftTime = in.readInt64();
            in.recordEnd();
            return book;
        }
    }

    /**
     * The banner at the top of the shelf: its title, picture and the link it opens.
     */
    public static class TopBookActivity implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String imgUrl;
        public String href;

        public static TopBookActivity read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            TopBookActivity activity = new TopBookActivity();
            in.recordBegin();
            activity.title = in.readString();
            activity.imgUrl = in.readString();
            activity.href = in.readString();
            in.recordEnd();
            return activity;
        }
    }
}
