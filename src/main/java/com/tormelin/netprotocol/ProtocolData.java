package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * The records that the back end's answers carry. They are inner classes, made through the one
 * instance: {@code ProtocolData.getInstance().new TopicQuickItem()}.
 */
public class ProtocolData implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final ProtocolData instance = new ProtocolData();

    /**
     * A font of the reader's font list: its name (a family name of the device's, or a font
     * file's), a picture of its name, its price in coins (0 free) and whether the reader bought it.
     */
    public static class FontInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String fontName;
        public String fontImgUrl;
        public int price;
        public boolean hasBuy;
    }

    /** One amount of the reward dialog (40010): the coins given, and the month tickets that come with them. */
    public static class RewardItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int reward;
        public int ticket;
    }

    /** A kind of error a reader may report on a paragraph (8100): its id, sent as ErrorTypeId, and its name. */
    public static class ErrorType implements Serializable {
        private static final long serialVersionUID = 1L;
        public int id;
        public String errorTypeName;
    }

    public static ProtocolData getInstance() {
        return instance;
    }

    /**
     * Answer to protocol 145, the page after a book's last chapter: the book's closing remark,
     * the links that reward its author and that comment on it, the book offered in its place
     * (changeBook) and the lists of books recommended after it.
     */
    public static class Response145 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String bookRemark;
        public String rewardNdAction;
        public String commentNdAction;
        public EndChapterBookInfoDto changeBook;
        public DtoResult dtoResult;

        public Response145() {
        }

        public Response145(byte[] data) {
            super(data);
        }

        @Override
        public void parseData(byte[] data) {
            NetReader in = new NetReader(data);
            if (in.check() && in.readInt() > 0) {
                in.recordBegin();
                bookRemark = in.readString();
                rewardNdAction = in.readString();
                commentNdAction = in.readString();
                if (in.readInt() > 0) {
                    changeBook = EndChapterBookInfoDto.read(in);
                }
                dtoResult = DtoResult.read(in);
                in.recordEnd();
            }
            resultState = in.getResult();
            errMsg = in.getErrorMsg();
        }
    }

    /** An answer that carries only its state and message (the rating sent, 10009). */
    public static class BaseResponse extends com.tormelin.netprotocol.response.BaseResponse {
        private static final long serialVersionUID = 1L;

        public BaseResponse() {
        }

        public BaseResponse(byte[] data) {
            super(data);
        }
    }

    /** A tag of what a low rating of the app is about: its id and name; a record of the two. */
    public static class EvaluateTag implements Serializable {
        private static final long serialVersionUID = 1L;
        public long id;
        public String name;

        static ArrayList<EvaluateTag> readList(NetReader in) {
            ArrayList<EvaluateTag> tags = new ArrayList<>();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                EvaluateTag tag = new EvaluateTag();
                tag.id = in.readInt64();
                tag.name = in.readString();
                in.recordEnd();
                tags.add(tag);
            }
            return tags;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EvaluateTag && ((EvaluateTag) o).id == id;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(id);
        }
    }

    /**
     * What a good rating earns: the link that gives it (ndaction), the send button's text
     * (btnStr), the reward in words (coinStr) and the line under the title (tips).
     */
    public static class AppEvaluateExtraBonus implements Serializable {
        private static final long serialVersionUID = 1L;
        public String ndaction;
        public String btnStr;
        public String coinStr;
        public String tips;
    }

    /**
     * The app-rating prompt (protocol 100080, chosen): where it is asked from (source), the key of
     * its tags (index), the first page of tags and whether more can be asked for (hasRefresh),
     * and the reward of a good rating, if any. A record of source, index, hasRefresh, the tags
     * (a count of records) and the optional reward record.
     */
    public static class AppEvaluate_Response extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public AppEvaluate_Response() {
        }

        public AppEvaluate_Response(byte[] data) {
            super(data);
        }
        public String source;
        public String index;
        public boolean hasRefresh;
        public ArrayList<EvaluateTag> tagList;
        public AppEvaluateExtraBonus extraBonus;

        @Override
        public void parseData(byte[] data) {
            NetReader in = new NetReader(data);
            if (in.check() && in.readInt() > 0) {
                in.recordBegin();
                source = in.readString();
                index = in.readString();
                hasRefresh = in.readInt() == 1;
                tagList = EvaluateTag.readList(in);
                if (in.readInt() > 0) {
                    in.recordBegin();
                    extraBonus = new AppEvaluateExtraBonus();
                    extraBonus.ndaction = in.readString();
                    extraBonus.btnStr = in.readString();
                    extraBonus.coinStr = in.readString();
                    extraBonus.tips = in.readString();
                    in.recordEnd();
                }
                in.recordEnd();
            }
            resultState = in.getResult();
            errMsg = in.getErrorMsg();
        }
    }

    /**
     * Answer to 100081, a page of the rating's tags: their key (index), the page (pagination) and
     * its tags; a record of index, page index, page size, tag count and the tags.
     */
    public static class Response100081 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public Response100081() {
        }

        public Response100081(byte[] data) {
            super(data);
        }
        public String index;
        public Pagination pagination;
        public ArrayList<EvaluateTag> tagList;

        @Override
        public void parseData(byte[] data) {
            NetReader in = new NetReader(data);
            if (in.check() && in.readInt() > 0) {
                in.recordBegin();
                index = in.readString();
                pagination = new Pagination();
                pagination.pageIndex = in.readInt();
                pagination.pageSize = in.readInt();
                pagination.recordNum = in.readInt();
                tagList = EvaluateTag.readList(in);
                in.recordEnd();
            }
            resultState = in.getResult();
            errMsg = in.getErrorMsg();
        }
    }

    /**
     * A book as the store's lists (and a rewards page's modules) show it: its name (title), cover
     * (img), corner mark, read count and tags; tapped, href opens its detail page and
     * startReadingHref its reader. A record of bookId, title, img, startReadingHref, sensorsData
     * (where a module's books stop), author, introduce, href, readNum, cornerMark and the tags.
     */
    public static class BookInfoViewDto implements Serializable {
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String title;
        public String author;
        public String introduce;
        public String startReadingHref;
        public String sensorsData;
        public String href;
        public String img;
        public String readNum;
        public String cornerMark;
        public ArrayList<com.tormelin.netprotocol.data.TagInfo> tags = new ArrayList<>();

        public static BookInfoViewDto read(NetReader in) {
            BookInfoViewDto dto = new BookInfoViewDto();
            in.recordBegin();
            dto.bookId = in.readInt64();
            dto.title = in.readString();
            dto.img = in.readString();
            dto.startReadingHref = in.readString();
            dto.sensorsData = in.readString();
            dto.author = in.readString();
            dto.introduce = in.readString();
            dto.href = in.readString();
            dto.readNum = in.readString();
            dto.cornerMark = in.readString();
            int tagCount = in.readInt();
            for (int i = 0; i < tagCount; i++) {
                dto.tags.add(com.tormelin.netprotocol.data.TagInfo.read(in));
            }
            in.recordEnd();
            return dto;
        }
    }

    /**
     * A book offered at the end of another: tapped, startReadingHref opens it. A record of bookId,
     * title, author, introduce, startReadingHref and sensorsData.
     */
    public static class EndChapterBookInfoDto extends BookInfoViewDto {
        private static final long serialVersionUID = 1L;

        public static EndChapterBookInfoDto read(NetReader in) {
            EndChapterBookInfoDto dto = new EndChapterBookInfoDto();
            in.recordBegin();
            dto.bookId = in.readInt64();
            dto.title = in.readString();
            dto.author = in.readString();
            dto.introduce = in.readString();
            dto.startReadingHref = in.readString();
            dto.sensorsData = in.readString();
            in.recordEnd();
            return dto;
        }
    }

    /**
     * A list's heading: its title, the link of its "more" entry, its style name, the rows a grid of
     * it takes, the seconds its offer still runs (countDown; appCountDownEndTime is when that ends,
     * set as it comes) and its tracking data.
     */
    public static class HeaderInfoDto implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String moreHref;
        public String style;
        public int rows;
        public int countDown;
        public long appCountDownEndTime;
        public String sensorsData;

        public static HeaderInfoDto read(NetReader in) {
            HeaderInfoDto dto = new HeaderInfoDto();
            in.recordBegin();
            dto.title = in.readString();
            dto.moreHref = in.readString();
            dto.style = in.readString();
            dto.rows = in.readInt();
            dto.countDown = in.readInt();
            dto.sensorsData = in.readString();
            in.recordEnd();
            return dto;
        }
    }

    /**
     * A titled list of books; style is the kind of list (the view type its holder is registered
     * under, ViewTypeRegistry), header its heading.
     */
    public static class BookListViewDto implements Serializable {
        private static final long serialVersionUID = 1L;
        public int style;
        public String title;
        public ArrayList<BookInfoViewDto> books = new ArrayList<>();
        public HeaderInfoDto header;

        public static BookListViewDto read(NetReader in) {
            BookListViewDto dto = new BookListViewDto();
            in.recordBegin();
            dto.style = in.readInt();
            dto.title = in.readString();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                dto.books.add(BookInfoViewDto.read(in));
            }
            if (in.readInt() > 0) {
                dto.header = HeaderInfoDto.read(in);
            } else {
                dto.header = new HeaderInfoDto();
                dto.header.title = dto.title;
                dto.header.style = "";
            }
            in.recordEnd();
            return dto;
        }
    }

    /**
     * The lists a page of books shows, in order, under the book it offers first (h7Book, shown
     * as a large card and kept at the top once scrolled past).
     */
    /** A banner: its picture, the link a tap opens and its analytics data. */
    public static class BannerDto implements Serializable {
        private static final long serialVersionUID = 1L;
        public String img;
        public String href;
        public String sensorsData;

        public static BannerDto read(NetReader in) {
            BannerDto dto = new BannerDto();
            in.recordBegin();
            dto.img = in.readString();
            dto.href = in.readString();
            dto.sensorsData = in.readString();
            in.recordEnd();
            return dto;
        }
    }

    public static class DtoResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public EndChapterBookInfoDto h7Book;
        public ArrayList<BookListViewDto> bookList = new ArrayList<>();

        public static DtoResult read(NetReader in) {
            DtoResult result = new DtoResult();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                result.bookList.add(BookListViewDto.read(in));
            }
            return result;
        }
    }

    /**
     * The reader's watermark setting for a chapter; wordWaterMark is the line of words drawn in
     * the text.
     */
    public class WaterMark implements Serializable {
        public WordWaterMark wordWaterMark;
    }

    /**
     * A line of words drawn in a chapter's text; pos 1 puts it at a random line, any other value
     * near the chapter's end.
     */
    public class WordWaterMark implements Serializable {
        public String words;
        public int pos;
    }

    /**
     * The offer to remove ads that an ad in the text carries: whether it shows, its label and the
     * link it opens.
     */
    public class DelAdInfo implements Serializable {
        public boolean isShowDelAd;
        public String delAdRemark;
        public String delAdUrl;
    }

    /**
     * The offer to watch a video instead of seeing ads in the text: its label, the link that
     * plays the video, how many ad interactions it takes before it shows, and when the ad-free
     * time a watched video gave ends (ms, 0 for none).
     */
    public class WatchVideoDelAdVo implements Serializable {
        public String remark;
        public String adNdaction;
        public int exposureNum;
        public long noAdEndTime;
    }

    /**
     * The activity or recommended books that the server places at a chapter's end.
     */
    public class ChapterEndActiveData implements Serializable {
    }

    /**
     * The sign-in card entrance that a chapter pay answer offers.
     */
    public class SignCardEntranceInfo implements Serializable {
    }

    /**
     * The VIP offer that a chapter pay answer carries.
     */
    public class VipDto implements Serializable {
        /** The membership on offer, or null. */
        public com.tormelin.netprotocol.data.StoreSvipDto vipItem;
        /** Where a purchase of it is counted from. */
        public String paySource;
    }

    /**
     * A comment the reader wrote on a paragraph.
     */
    public class PCommentEntity implements Serializable {
    }

    public class H5ReturnComment implements Serializable {
        public String commentId;
        public String content;
        public String headUrl;
        public String sendTime;
        public long senderId;
        public String senderName;
        public String title;
        public int userSource;
        public String heroLvImgUrl;
        public String senderLvImg;
    }

    public class H5ReturnReply implements Serializable {
        public String content;
        public String headUrl;
        public String replyTime;
        public long senderId;
        public String senderName;
        public String toName;
        public int userSource;
        public long replyId;
        public String heroLvImgUrl;
        public String senderLvImg;
    }

    /**
     * A form (block) of a portal page that an answer hands on to the page that shows it.
     */
    public class PortalForm implements Serializable {
        public ArrayList<PortalItem_BaseStyle> dataItemList;
        /** Its NdDataConst.FormStyle value. */
        public int style;
        public String formName;
        public String caption;
        public String tabButtonCaption;
    }

    /** A text (message) item: its HTML, title, subtitle, link and introduction. */
    public class PortalItem_Style5 extends PortalItem_BaseStyle {
        public String innerHtml;
        public String title;
        public String subTitle;
        public String href;
        public String introduce;
    }

    /** A widget (mock) item: its NdDataConst.MockType value. */
    public class PortalItem_Style7 extends PortalItem_BaseStyle {
        public int mockType;
    }

    /** A book's panel item: the flowers and eggs it has, whether the reader gave them, its resource type. */
    public class PortalItem_Style8 extends PortalItem_BaseStyle {
        public String flowerNum;
        public String eggNum;
        public int hasFlower;
        public int hasEgg;
        public int oldPandaResType;
    }

    /**
     * Response to a style page's protocol (its address's qt: a book list page, 8001's page of
     * forms, the search box's 5001), laid out as a store page (Response141): each list of books
     * comes as a form of style WIN_MIX, its caption the list's title, its items the books
     * (PortalClientItem_style4).
     */
    public static class Response_8001 extends com.tormelin.netprotocol.response.Response141 {
        private static final long serialVersionUID = 1L;
        public ArrayList<PortalForm> formList;
        public String focusFormName;

        public Response_8001() {
        }

        public Response_8001(byte[] data) {
            super(data);
        }

        @Override
        public void parseData(byte[] data) {
            super.parseData(data);
            formList = new ArrayList<>();
            for (BookListViewDto list : bookList) {
                PortalForm form = getInstance().new PortalForm();
                form.style = NdDataConst.FormStyle.WIN_MIX.value;
                form.formName = list.title;
                form.caption = list.title;
                form.dataItemList = new ArrayList<>();
                for (BookInfoViewDto book : list.books) {
                    form.dataItemList.add(new com.tormelin.netprotocol.client.PortalClientItem_style4(book));
                }
                formList.add(form);
            }
        }
    }

    /**
     * An item of a portal form; each style of item extends it.
     */
    public class PortalItem_BaseStyle implements Serializable {
    }

    /**
     * A comment item: the comment a user has just posted, as the answer to the post hands it back.
     */
    public class PortalItem_Style9 extends PortalItem_BaseStyle {
        public String commentId;
        public String userName;
        public String headUrl;
        public String content;
        public int star;
        public String time;
    }

    public class CommentDataList implements Serializable {
        public ArrayList<DataItemList> dataItemList;
    }

    public class DataItemList implements Serializable {
        public String img;
        public String bookHref;
        public String userName;
        public String userNameHref;
        public String subTitle;
        public String commentTitle;
        public String content;
        public String statInfo;
        public int score;
        public String upCount;
        public String msgCount;
        public String rewardCoin;
        public int isClub;
        public int isUp;
        public int isParagraph;
        public String replyHref;
        public int maxRows;
        public int isCommentDetail;
        public int hasUpVote;
        public ArrayList<CommentsReplyItem> replyList;
        public String commentID;
        public String iD;
        public int imgType;
        public String rightInfo;
        public String supportList;
        public String levelImgUrl;
        public String giftImgUrl;
        public int giftNum;
        public int nType;
        public int isVip;
        public String chapterName;
        public String headFrameUrl;
        public String href;
        public int commentSource;
        public long toUser;
        public long replyCommentId;
        public ArrayList<CommentDetailSupport> commentDetailSupports;
    }

    public class CommentsReplyItem implements Serializable {
        public String userName;
        public String content;
        public int score;
        public int isClub;
        public int isUp;
        public String replyHref;
        public int maxRows;
        public int isCommentDetail;
        public int hasUpVote;
        public long commentID;
        public int imgType;
        public String toName;
    }

    public class CommentDetailSupport implements Serializable {
        public String iD;
        public String href;
        public int recordCount;
        public ArrayList<CommentDetailSupport_Child> childList;
    }

    public class CommentDetailSupport_Child implements Serializable {
        public String title;
        public String href;
        public int isPrivate;
        public String headFrameUrl;
    }

    public class TopicQuickItem implements Serializable {
        public int topicId;
        public String icon;
        public String topicName;
        public String title;
        public String detailActionUrl;
    }

    /**
     * Whether the ads of the reading page pause for a while after the reader has seen some.
     */
    public class CoolingRule implements Serializable {
        public boolean isOpenCooling;
    }

    /**
     * The activity running for the reading page; info is its text, with the time left in it.
     */
    public class ReadPageActivityInfo implements Serializable {
        public String info;
    }

    /**
     * The daily sign-in reminder's look as the back end sets it (protocol 1304): template 2 is the
     * large-icon layout; link is the ndaction the reminder opens.
     */
    public class SignPushInfo implements Serializable {
        public int id;
        public int template;
        public String title;
        public String subTitle;
        public String link;
        /** The custom look (any other template): title and subtitle colours (#AARRGGBB), images. */
        public String titleColor;
        public String subTitleColor;
        public String rightImg;
        public String backgroundImg;
    }

    /**
     * The button at the end of the store's search box: its icon and the ndaction it opens.
     */
    public class SearchEndEnter implements Serializable {
        public String iconUrl;
        public String ndAction;
    }

    /**
     * Where the user earns rewards: the personal centre's points page and the reader's task
     * centre (ndaction links).
     */
    public class BonusLink implements Serializable {
        public String userCenterActionPointCenter;
        public String readPageTaskCenterUrl;
    }

    /** A chapter that watching an ad unlocks for some days. */
    public class BuyChapterFromAd implements Serializable {
        public String chapterId;
        /** The offer no longer holds; the reader goes on to the chapter. */
        public boolean invalid;
        /** 0: unlocked by the ad; any other value: by a reward. */
        public int unlockType;
        public int unlockExpireDays;
    }

    /**
     * Where the shelf places its ads: the first at positionIndex (1-based), then one after every
     * everyNum books, at most maxNum (0: no limit); admobAdList holds the ad units to load.
     */
    public class ShelfAdInfo implements Serializable {
        public int positionIndex;
        public int everyNum;
        public int maxNum;
        public ArrayList<String> admobAdList;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShelfAdInfo)) return false;
            ShelfAdInfo that = (ShelfAdInfo) o;
            return positionIndex == that.positionIndex && everyNum == that.everyNum
                    && maxNum == that.maxNum && Objects.equals(admobAdList, that.admobAdList);
        }

        @Override
        public int hashCode() {
            return Objects.hash(positionIndex, everyNum, maxNum, admobAdList);
        }
    }

    /**
     * The faster-unlock offer of a chapter pay answer: the line the pay panel shows, the longer
     * explanation its tip pop-up shows, and the link it opens.
     */
    public class SpeedDescriptionInfo implements Serializable {
        public String description;
        public String speedDetailedDescription;
        public String ndAction;
    }

    /** The offer to buy the whole book in a chapter pay answer; its panel reads it as a whole. */
    public class WholeBookBuy implements Serializable {
    }

    /**
     * The book's own gift for a chapter: whether the reader pays with it (useExclusivelyGift) and
     * the text that says how much of it there is.
     */
    public class ChapterExclusivelyGiftResponse implements Serializable {
        public boolean useExclusivelyGift;
        public String exclusivelyGiftStr;
    }

    /**
     * The half-screen pay page of a chapter (PayListHolder): the hint over its list, the list's
     * rows and the automatic-unlock box under it.
     */
    public class HalfScreenInfo implements Serializable {
        public String separator;
        public ArrayList<HalfScreenModel> halfScreenItemList;
        public HalfScreenStatus autoSubscribeNext;
    }

    /**
     * A row of the half-screen pay page; its style picks the holder that shows it (1 a buy button,
     * 5 the VIP preview, 6 an unlock button, 7 a check line).
     */
    public static class HalfScreenModel implements Serializable {
        public int style;
        public HalfScreenStyle data;
    }

    /** What a half-screen row shows: its button, its check line, the VIP's faster unlock. */
    public static class HalfScreenStyle implements Serializable {
        public HalfScreenBtnStyle halfScreenBtn;
        public HalfScreenStatus statusInfo;
        public SpeedDescriptionInfo speedDescription;
    }

    /**
     * A half-screen button: its title, price (and the price before a discount, with the discount's
     * text), the line under it (remark; unLockStr on an unlock button), and the link it runs.
     */
    public static class HalfScreenBtnStyle implements Serializable {
        public String title;
        public String price;
        public String originalPrice;
        public boolean isDiscount;
        public String discount;
        public String remark;
        public String unLockStr;
        public String link;
        public String href;
    }

    /** A check line of the half-screen page: its text, and status 2 to hide it. */
    public static class HalfScreenStatus implements Serializable {
        public int status;
        public String remark;
    }

    /** A quick tip of the help page: its name and whether it is new (a red dot). */
    public static class HotProblemRepInfo implements Serializable {
        public String name;
        public boolean isRedNotice;
    }

    /** A language the back end serves (1301): its id, sent as LangId, and its name. */
    public static class LangInfo implements Serializable {
        public int langId;
        public String langName;
    }

    /** A reader's comment on a book: who wrote it and what. */
    public static class Comment_Item implements Serializable {
        private static final long serialVersionUID = 1L;
        public long userId;
        public String nickName;
        public String content;
    }

    /** A book named in a user's profile (1015): its id and name. */
    public static class BookPair implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bookId;
        public String bookName;
    }

    /**
     * A pop-up of the home screen (40034): its picture, the link a tap opens, its tracking data and
     * the times it runs between (server time, "yyyy-MM-dd HH:mm:ss").
     */
    public static class PopInfo implements Serializable {
        public String imgSrc;
        public String href;
        public String sensorsData;
        public String beginTime;
        public String endTime;
    }

    /** The link that puts a book of a joined activity on the shelf (3903: pushtoshelf). */
    public static class BookPushList implements Serializable {
        public String pushToShelf;
    }

    /**
     * The reading task of watched ads (5210): its texts, the ad link that runs it, how many ads of
     * it were watched (progress of progressAll), its steps and the account's balances (coins, gift
     * coins, points).
     */
    public static class Video3TaskInfo implements Serializable {
        public String title;
        public String description;
        public String link;
        public int progress;
        public int progressAll;
        public ArrayList<Video3TaskDetail> taskItemList;
        public int balanceMoney;
        public int balanceGift;
        public int balanceJiFen;
        public String readTaskRule;
        public String sensorsData;
    }

    /**
     * A step of the reading task: its reward (taskGainType 1 points, 2 gift coins) once finished,
     * and whether the reward was taken (3505).
     */
    public static class Video3TaskDetail implements Serializable {
        public int id;
        public boolean hasFinished;
        public boolean hasGetReward;
        public int taskGainType;
        public int getJiFen;
        public int getGiftNum;
    }

    /** Response to protocol 5210: the reading task of watched ads. */
    public static class Response_5210 extends BaseNdData {
        public Video3TaskInfo video3TaskInfo;

        public Response_5210() {
        }

        public Response_5210(byte[] tmpBytes) {
            super(tmpBytes);
        }

        @Override
        public void parseData(byte[] data) {
            NetReader in = new NetReader(data);
            if (in.check() && in.readInt() > 0) {
                in.recordBegin();
                Video3TaskInfo info = new Video3TaskInfo();
                info.title = in.readString();
                info.description = in.readString();
                info.link = in.readString();
                info.progress = in.readInt();
                info.progressAll = in.readInt();
                int count = in.readInt();
                info.taskItemList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    in.recordBegin();
                    Video3TaskDetail d = new Video3TaskDetail();
                    d.id = in.readInt();
                    d.hasFinished = in.readInt() == 1;
                    d.hasGetReward = in.readInt() == 1;
                    d.taskGainType = in.readInt();
                    d.getJiFen = in.readInt();
                    d.getGiftNum = in.readInt();
                    info.taskItemList.add(d);
                    in.recordEnd();
                }
                info.balanceMoney = in.readInt();
                info.balanceGift = in.readInt();
                info.balanceJiFen = in.readInt();
                info.readTaskRule = in.readString();
                info.sensorsData = in.readString();
                in.recordEnd();
                video3TaskInfo = info;
            }
            resultState = in.getResult();
            errMsg = in.getErrorMsg();
        }
    }
}
