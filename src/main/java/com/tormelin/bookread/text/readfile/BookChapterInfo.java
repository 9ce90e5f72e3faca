/*
 * Holds one chapter's reading state: its file, its book and chapter identity, and what is attached
 * to it, such as charge and lock, the watermark, in-text ads, comments, notes, shop goods and the
 * author's word. The constructor takes a chapter name from the file path when none is given, then
 * calls loadResponseFiles. That method reads the kept buy answer and the kept hint (20018) answer
 * stored beside the chapter file, and keeps the newer one in response. Most pay getters read their
 * value from whichever of those two types response holds, and fall back to a fixed default
 * otherwise. computeWaterMarkPos parses the chapter file to choose a line for the word watermark,
 * attachAds fills the in-text ad data from the global ad config, and requestBuyNowInfo blocks on a
 * network call.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.tormelin.advertise.AdConfigHolder;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.advertise.AdvertiseInfo;
import com.tormelin.bookread.text.advertise.AdvertiseManager;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.BookFirstChapterData;
import com.tormelin.netprotocol.data.ChargingInfoDto;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;
import com.tormelin.netprotocol.response.GetChaptersResponse;
import com.tormelin.netprotocol.response.Response200191;
import com.tormelin.netprotocol.response.Response_200186;
import com.tormelin.netprotocol.response.Response_30010;
import com.tormelin.netprotocol.response.Response_30010_ShopGoodsInfo;
import com.tormelin.netprotocol.response.Response_31002_Item;
import com.tormelin.netprotocol.response.Response_3907;
import com.tormelin.viewmodel.BatteryActiveHelper;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.ROBookChapter;

import authorword.AuthorWordData;
import records.ChapterRecordCache;
import textfile.ChapterReader;
import textfile.OffsetMap;
import app.tracking.TrackingHelper.ChapterSource;
import ui.DimenUtils;
import utils.FileHelper;
import utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves as a ChapterSource through getBookId, getChapterId, getChapterIndex, isEnabled and
 * getSensorsData, and as an ad target through attachAds.
 */
public class BookChapterInfo implements ChapterSource, AdvertiseManager.AdTarget<ChapterDownloadUtil> {
    public static final int INVALID_STATE = 0xFFFFffff; // 对应 Java int -1
    public static final int STATE_IDLE = 0;
    public  static final int STATE_ACTIVE = 1;
    public static final int READ_MODE_LOCAL = 0;
    public static final int READ_MODE_EPUB = 1;
    public static final int READ_MODE_ONLINE = 2;
    public static final int CHAPTER_TYPE_NORMAL = 0;
    public static final int CHAPTER_TYPE_TRIAL = 1;


    /**
     * Set to true by clearAdState when it drops any ad state; nothing in this class sets it back
     * to false except the setter.
     */
    public volatile boolean newResponseUpdate = false;

    /**
     * Written by bindChapter, which sets it only when the chapter is charged and its price is
     * above zero; isPurchased reads it.
     */
    public boolean charge = false;

    /**
     * Copied from the bound chapter; 0 when bindChapter gets null.
     */
    public int lockType;

    /**
     * 是否可以直接注入Banner
     */
    public boolean bannerInjectable = false;

    /**
     * A non-null value marks the chapter as a trial chapter, for both isFreeChapter and
     * getChapterType.
     */
    public BookFirstChapterData firstChapterData;

    public BatteryActiveHelper.BatteryActiveData batteryActiveData;

    /**
     * Either this flag or bannerInjectable makes supportBannerInjectOnContent true; resetAdvertise
     * and clearAdState both clear it.
     */
    public boolean bannerStateFlag = false;

    /**
     * 章节文件路径
     */
    public String filePath;

    /**
     * bookId
     */
    @Nullable
    public String bookId;

    /**
     * 书名
     */
    public String bookName;

    /**
     * 章节url
     */
    public String chapterUrl;

    /**
     * 章节序号
     */
    public int chapterIndex;

    /**
     * 章节名
     */
    public String chapterName;

    /**
     * 章节id
     */
    public String chapterId;

    /**
     * Copied from the bound chapter; "" when bindChapter gets null.
     */
    public String itemId;

    /**
     * extra data
     */
    public String bookExtra;

    /**
     * Read by loadResponseFiles with File.length, which gives 0 for a missing file.
     */
    public long fileSize;
    /** The length of the chapter's text, in chars, as the page view laid it out. */
    public long chapterSize;

    /**
     * File.lastModified of the chapter file, which is 0 for a missing file.
     */
    public long fileModifiedTime;
    /**
     * 是否存在价格缓存
     */
    public boolean hasPayInfo = false;

    /**
     * 是否存在提示缓存
     */
    public boolean hasHintInfo = false;

    /**
     * The last-modified time of the answer file that was kept, or -1 when no answer was kept;
     * getResponseCacheTime returns it.
     */
    public long responseCacheTime;

    //从缓存文件读取的响应数据
    public BaseNdData response;

    /**
     * Set only by requestBuyNowInfo, and only for an answer with resultState 10000;
     * isBuyInfoLoaded tests it.
     */
    @Nullable
    public Response_200186 cachedResponse;

    public Response_3907 response3907;

    /**
     * 水印配置
     */
    public ProtocolData.WaterMark waterMark = null;

    /**
     * Dropped by clearAdState; resetAdvertise leaves it in place.
     */
    public ProtocolData.DelAdInfo delAdInfo = null;

    /**
     * 段内广告
     */
    public AdvertiseParagraph.AdData paragraphAds = null;

    public AdvertiseParagraph.ChapterAdData paragraphState = null;

    public volatile AdvertiseInfo advertiseInfo = null;

    /**
     * The line number from computeWaterMarkPos, where 0 means no line. Only updateWaterMark
     * recomputes it, so a change to the file on its own leaves it stale.
     */
    public int waterMarkPos = 0;

    /**
     * Created lazily by setShopGoodsInfo; until then the shop getters return null or 0.
     */
    public ShopGoodsHolder shopGoods;

    public List<BookNoteBean> bookNotes;

    @Nullable
    public ItemListPage commentList;

    public volatile Response_30010_ShopGoodsInfo shopGoodsInfo;

    public volatile List<OffsetMap.Block> pendingItems;
    public volatile OffsetMap.Entry adLoadState;

    /**
     * Together with chapterIndex == -1, a non-null value marks a pending chapter, which hasContent
     * counts as having content.
     */
    public BookInfoHolder.BookInfoState fileSource;

    /**
     * Leaves every field at its default and reads no answer files.
     */
    public BookChapterInfo() {
    }

    /**
     * Passes "" as bookExtra.
     */
    public BookChapterInfo(String filePath, String bookId, String bookName, String chapterUrl, int chapterIndex, String chapterName) {
        this(filePath, bookId, bookName, chapterUrl, chapterIndex, chapterName, "");
    }

    /**
     * The fields must be set before loadResponseFiles runs, because it derives the answer file
     * paths from filePath.
     */
    public BookChapterInfo(String filePath, String bookId, String bookName, String chapterUrl, int chapterIndex, String chapterName, String bookExtra) {
        this.filePath = filePath;
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterUrl = chapterUrl;
        this.chapterIndex = chapterIndex;
        this.bookExtra = bookExtra;
        // With no chapter name, it comes from the file name without directory or extension, e.g.
        // "/x/y/12 Intro.txt" gives "12 Intro". If the file name has no '.', the name runs to the
        // end of the path. Any failure, including a null filePath, is swallowed and leaves chapterName
        // null.
        if (StringUtils.isEmpty(chapterName)) {
            try {
                int filePos = filePath.lastIndexOf('/') + 1;
                int extPos = filePath.lastIndexOf(".");
                // extPos < filePos also covers a dot that sits only in a directory name, e.g.
                // "/a.b/c" gives "c".
                if (extPos == -1 || extPos < filePos) {
                    extPos = filePath.length();
                }
                this.chapterName = DimenUtils.normalizeName(filePath.substring(filePos, extPos).trim());
            } catch (Throwable ignored) {}
        } else {
            this.chapterName = DimenUtils.normalizeName(chapterName);
        }
        // A null filePath makes new File throw, and loadResponseFiles swallows that, so sizes stay
        // 0 and no answer is kept.
        loadResponseFiles();

        getChapterId();
    }

    public String toDebugString() {
        StringBuilder debugString = new StringBuilder();
        debugString.append("BookChapterInfo{")
                .append("newResponseUpdate=").append(isNewResponseUpdate())
                .append(", isCharge=").append(isCharge())
                .append(", supportBannerInjectOnContent=").append(supportBannerInjectOnContent())
                .append(", filePath='").append(filePath).append('\'')
                .append(", bookId='").append(bookId).append('\'')
                .append(", bookName='").append(bookName).append('\'')
                .append(", chapterUrl='").append(chapterUrl).append('\'')
                .append(", chapterIndex=").append(chapterIndex)
                .append(", chapterName='").append(chapterName).append('\'')
                .append(", chapterId='").append(chapterId).append('\'')
                .append(", fileSize=").append(fileSize)
                .append(", hasPayInfo=").append(hasPayInfo)
                .append(", hasHintInfo=").append(hasHintInfo)
                .append(", responseCacheTime").append(responseCacheTime)
                .append('}');
        return debugString.toString();
    }

    /**
     * Returns -1 when no buy or hint answer was kept.
     */
    public long getResponseCacheTime() {
        return  responseCacheTime;
    }

    /**
     * A null chapter resets the id and item id to "", charge to false and lockType to 0. A charged
     * chapter priced at 0 still counts as not charged.
     */
    public void bindChapter(ROBookChapter chapter) {
        setChapterId(chapter == null ? "" : chapter.getChapterId());
        setCharge(chapter == null ? false : chapter.isCharge() && chapter.getChapterPrice() > 0);
        setLockType(chapter == null ? 0 : chapter.getLockType());
        itemId =  chapter == null ? "" : chapter.getItemId();
    }

    /**
     * A pending chapter has a file source but no list index yet (-1).
     */
    public boolean isPendingChapter() {
        return fileSource != null && chapterIndex == -1;
    }

    public final void reserveParams(String chapterUrl, String extra) {

    }
    /**
     * Unlike clearAdState, this leaves advertiseInfo and delAdInfo in place and does not set
     * newResponseUpdate.
     */
    public void resetAdvertise() {
        setParagraphAds(null);
        setBannerStateFlag(false);
        setParagraphState(null);
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setFirstChapterData(BookFirstChapterData firstChapterData) {
        this.firstChapterData = firstChapterData;
    }

    public void setBatteryActiveData(BatteryActiveHelper.BatteryActiveData batteryActiveData) {
        this.batteryActiveData = batteryActiveData;
    }

    public int getLockType() {
        return lockType;
    }

    public void setBannerInjectable(boolean bannerInjectable) {
        this.bannerInjectable = bannerInjectable;
    }
    public void setBannerStateFlag(boolean bannerStateFlag) {
        this.bannerStateFlag = bannerStateFlag;
    }
    public void setBookNotes(List<BookNoteBean> bookNotes) {
        this.bookNotes = bookNotes;
    }

    @Override
    public boolean isEnabled() {
        // True when loadResponseFiles kept either answer; computeWaterMarkPos then returns 0.
        return hasPayInfo || hasHintInfo;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public String getSensorsData() {
        // Falls back to "" when response is null or of another type.
        String sensorsData = "";
        if(response instanceof BuyResponse)
            sensorsData = ((BuyResponse)(response)).sensorsData;
        else if(response instanceof Action_20018_Response)
            sensorsData = ((Action_20018_Response)(response)).sensorsData;
        return sensorsData;
    }

    public String passThrough(String passThrough) {
        // Returns its argument unchanged.
        return passThrough;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setAdvertiseInfo(AdvertiseInfo advertiseInfo) {
        this.advertiseInfo = advertiseInfo;
    }
    /**
     * Creates the list on first use; the same note can be added twice.
     */
    public void addBookNote(BookNoteBean note) {
        if (getBookNotes() == null) {
            setBookNotes(new ArrayList<>());
        }
        getBookNotes().add(note);
    }

    /**
     * ArrayList.remove removes only the first element equal to note.
     */
    public void removeBookNote(BookNoteBean note) {
        if (getBookNotes() != null && note != null) {
            getBookNotes().remove(note);
        }
    }

    public void setParagraphAds(AdvertiseParagraph.AdData paragraphAds) {
        this.paragraphAds = paragraphAds;
    }

    public void setParagraphState(AdvertiseParagraph.ChapterAdData paragraphState) {
        this.paragraphState = paragraphState;
    }

    /**
     * A null entity is ignored. The page and its item list are created on demand before the entity
     * is added to them.
     */
    public void addComment(int pIndex, ProtocolData.PCommentEntity commentEntity) {
        if (commentEntity == null) {
            return;
        }

        if (commentList == null) {
            commentList = new ItemListPage();
        }

        ArrayList<Response_31002_Item> items = commentList.items;
        if (items == null) {
            commentList.items = items = new ArrayList<>();
        }

        FirebaseIdHolder.addItem(items, pIndex, commentEntity);
    }

    /**
     * A linear scan that returns the first item with this paragraph index, or null when there is
     * no page, no list or no match.
     */
    public Response_31002_Item getCommentItem(int pIndex) {
        ItemListPage page = commentList;
        if (page == null) {
            return null;
        }
        ArrayList<Response_31002_Item> items = page.items;
        if (items == null) {
            return null;
        }
        for (Response_31002_Item item : items) {
            if (item.pIndex == pIndex) {
                return item;
            }
        }
        return null;
    }

    public void setCommentList(ItemListPage commentList) {
        this.commentList = commentList;
    }

    public void setDelAdInfo(ProtocolData.DelAdInfo delAdInfo) {
        this.delAdInfo = delAdInfo;
    }

    public ProtocolData.DelAdInfo getDelAdInfo() {
        return delAdInfo;
    }

    public List<BookNoteBean> getBookNotes() {
        return bookNotes;
    }

    public boolean isNewResponseUpdate() {
        return newResponseUpdate;
    }

    public void setNewResponseUpdate(boolean newResponseUpdate) {
        this.newResponseUpdate = newResponseUpdate;
    }

    @Nullable
    public ItemListPage getCommentList() {
        return commentList;
    }

    public AdvertiseInfo getAdvertiseInfo() {
        return advertiseInfo;
    }

    /**
     * 段落内广告使用
     */
    public List<AdvertiseHelper.AdConfig> getAdvertiseItems() {
        return paragraphAds == null ? null : paragraphAds.advertises;
    }

    public AdvertiseParagraph.AdData getAdvertiseParagraphData() {
        return paragraphAds;
    }

    public AdvertiseParagraph.ChapterAdData getParagraphState() {
        return paragraphState;
    }

    public boolean hasBookId() {
        return !StringUtils.isEmpty(bookId);
    }

    /**
     * Returns false when the record cache has no entry for this book; otherwise it checks whether
     * that book's records contain this chapter id.
     */
    public boolean hasChapterRecord() {
        ChapterRecordCache.BookRecords records = ChapterRecordCache.find(bookId);
        if (records == null) {
            return false;
        }
        return records.contains(chapterId);
    }

    /**
     * For a non-pending chapter only the path is checked: a non-empty path counts as content even
     * if the file is missing.
     */
    @WorkerThread
    public boolean hasContent() {
        if (chapterIndex == -1 && fileSource != null) {
            return true;
        }
        return !StringUtils.isEmpty(filePath);
    }

    /**
     * Returns a 1-based line number for the word watermark, or 0 for none. The chapter needs no
     * kept buy or hint answer, a book id, and non-empty watermark words.
     */
    public final int computeWaterMarkPos() {
        // 有购买或提示信息时不显示水印
        if (isEnabled()) {
            return 0;
        }

        if (StringUtils.isEmpty(bookId)) {
            return 0;
        }

        if (waterMark == null || waterMark.wordWaterMark == null || StringUtils.isEmpty(waterMark.wordWaterMark.words)) {
            return 0;
        }

        ChapterReader chapterReader = null;
        long[] lineOffsets = null;

        // The reader is closed in the finally block whether or not parsing succeeds. A failed
        // parse leaves lineOffsets null, which gives 0 below.
        try {
            chapterReader = new ChapterReader(filePath, 0L);
            chapterReader.parse();
            lineOffsets = chapterReader.lineOffsets;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            FileHelper.closeQuietly(chapterReader);
        }

        // Four offsets or more are needed to leave room between the first two lines and the last
        // one.
        if (lineOffsets == null || lineOffsets.length <= 3) {
            return 0;
        }

        int i, j;

        i = lineOffsets.length;

        Random random = new Random();

        // With pos 1, the start j is random in [2, i-2], because nextInt(i-3) gives 0..i-4. A new
        // Random on each call means the line can move on every recompute. Any other pos starts at
        // i-2.
        if (waterMark.wordWaterMark.pos == 1) {
            j = random.nextInt(i - 3) + 2;
        } else {
            j = i - 2;
        }

        boolean enabled = false;

        // A start at 2 walks forward; any later start walks back toward the top.
        int factor = j <= 2 ? 1 : -1;

        do {
            // Line j is accepted when 2 < j < i-1 and its offset is more than 10 past the previous
            // one. Example: offsets {0,5,30,35,60,70}, pos 0: i=6, j=4, and 60 > 35+10, so the
            // method returns 5.
            if (j < i - 1 && j > 2 && lineOffsets[j] > (lineOffsets[j - 1] + 10)) {
                enabled = true;
            }
            if (!enabled) {
                j += factor;
                // The walk stops once j drops below 2 or reaches i-2. For example, with i=6
                // walking back from j=4, if j=4 and j=3 both fail, j=2 cannot pass (j > 2 is
                // false) and j=1 ends the loop with 0.
                if (j < 2 || j >= i - 2) {
                    break;
                }
            }
        } while (!enabled);

        if (enabled) {
            return j + 1;
        }

        return 0;
    }

    /**
     * 更新水印配置--去重策略
     */
    /** A chapter whose text carries a word watermark has its last lines shaded. */
    public boolean needTextBackground() {
        return waterMark != null && waterMark.wordWaterMark != null && !StringUtils.isEmpty(waterMark.wordWaterMark.words);
    }

    /**
     * Compares the fastjson forms, so a new object with the same content counts as unchanged and
     * returns false without touching the position.
     */
    public boolean updateWaterMark(ProtocolData.WaterMark waterMark) {
        if (JSON.toJSONString(waterMark).equals(JSON.toJSONString(this.waterMark))) {
            return false;
        }
        this.waterMark = waterMark;

        // Recomputing rereads and parses the chapter file on the calling thread.
        waterMarkPos = computeWaterMarkPos();

        return true;
    }

    /**
     * Drops each piece of ad state that is present. newResponseUpdate is set to true only if
     * something was dropped, and is never set to false here.
     */
    public void clearAdState() {
        boolean updated = false;
        if (getAdvertiseParagraphData() != null) {
            setParagraphAds(null);
            updated = true;
        }

        if (getParagraphState() != null) {
            updated = true;
            setParagraphState(null);
        }

        if (getAdvertiseInfo() != null) {
            setAdvertiseInfo(null);
            updated = true;
        }
        if (bannerStateFlag) {
            bannerStateFlag = false;
            updated = true;
        }

        if (getDelAdInfo() != null) {
            setDelAdInfo(null);
            updated = true;
        }

        if (updated) {
            setNewResponseUpdate(updated);
        }
    }

    public Response_30010 getShopGoodsInfo() {
        return shopGoods == null ? null : shopGoods.goodsInfo;
    }

    /**
     * Reuses the holder when it exists and overwrites all three of its values.
     */
    public void setShopGoodsInfo(Response_30010 shopGoodsInfo, int shopShowStyle, boolean isEnableShopStyle) {
        if (shopGoods == null) {
            shopGoods = new ShopGoodsHolder();
        }
        shopGoods.goodsInfo = shopGoodsInfo;
        shopGoods.style = shopShowStyle;
        shopGoods.enableShopStyle = isEnableShopStyle;
    }

    public int getShopGoodsStyle() {
        return shopGoods == null ? 0 : shopGoods.style;
    }

    /**
     * Returns 0 when there is no kept answer; otherwise it takes uiType from a buy or a hint
     * answer.
     */
    public int getUiType() {
        int state = 0;
        if (response == null) {
            return state;
        }
        if(response instanceof BuyResponse)
            state = ((BuyResponse)response).uiType;
        if(response instanceof Action_20018_Response)
            state = ((Action_20018_Response) response).uiType;

        return state;
    }

    public boolean isHintShown() {
        return hasHintInfo;
    }

    /**
     * -1 means there is no kept answer or the answer is of another type; getMoney below uses the
     * same fallback.
     */
    public int getGiftMoney() {
        if(response == null)
            return -1;
        else if(response instanceof Action_20018_Response)
           return ((Action_20018_Response)response).giftMoney;
        else if(response instanceof BuyResponse)
            return ((BuyResponse)response).giftMoney;
        return -1;
    }

    public int getMoney() {
        if(response == null)
            return -1;
        else if(response instanceof Action_20018_Response)
           return ((Action_20018_Response)response).money;
        else if(response instanceof BuyResponse)
            return ((BuyResponse)response).money;
        return -1;
    }

    @Nullable
    public ChargingInfoDto  getChargingInfo() {
        if(response instanceof BuyResponse)
            return ((BuyResponse) response).chargingInfo ;
        else if(response instanceof Action_20018_Response)
            return ((Action_20018_Response)response).chargingInfo;
        return null;
    }

    /**
     * Only the value 1 asks for auto-charge; a missing charging info counts as no.
     */
    public boolean needsAutoCharge() {
        ChargingInfoDto tmp = getChargingInfo() ;
        if (tmp != null && tmp.needAutoCharge == 1) {
            return true;
        }
        return false;
    }

    public boolean isWholeBookBuy(){
        if(response instanceof BuyResponse)
            return ((BuyResponse)response).isWholeBookBuy;
        else if(response instanceof Action_20018_Response)
            return ((Action_20018_Response)response).isWholeBookBuy;
        return false;
    }

    /**
     * -1 when neither answer type is held.
     */
    public int getUserGroup() {
        int userGroup = -1;
        if(response instanceof BuyResponse)
            userGroup = ((BuyResponse)response).userGroup;
        else if(response instanceof Action_20018_Response)
            userGroup = ((Action_20018_Response)response).userGroup;
        return userGroup;
    }

    /**
     * A kept buy answer always counts as not enough money. A hint answer carries its own flag, and
     * with no answer the result is true.
     */
    public boolean isMoneyEnough() {
        boolean isMoneyEnough = true;
        if(response instanceof BuyResponse)
            isMoneyEnough = false;
        else if(response instanceof Action_20018_Response)
            isMoneyEnough = ((Action_20018_Response)response).isMoneyEnough;
        return isMoneyEnough;
    }

    /**
     * Returns 0 unless the answer carries an amount-not-enough block that holds a new shop screen.
     */
    public int getPageStyle() {
        if(response == null)
            return 0;
        Response_20002_AmountNotEnough responseAmountNotEnough = null;
        if(response instanceof BuyResponse)
            responseAmountNotEnough = ((BuyResponse)response).forAmountNotEnough;
        else if(response instanceof Action_20018_Response)
            responseAmountNotEnough = ((Action_20018_Response)response).forAmountNotEnough;
        return responseAmountNotEnough != null &&
                responseAmountNotEnough.newShopScreen != null ? responseAmountNotEnough.newShopScreen.pageStyle : 0;
    }

    /**
     * A 200191 answer holds the screen directly; the other two types hold it inside
     * forAmountNotEnough, and that one wins when present.
     */
    public Response_20002_NewShopScreen getNewShopScreen() {
        Response_20002_AmountNotEnough responseAmountNotEnough = null;
        Response_20002_NewShopScreen newShopScreen = null;
        if(response instanceof BuyResponse)
            responseAmountNotEnough = ((BuyResponse)response).forAmountNotEnough;
        else if (response instanceof Response200191)
            newShopScreen = ((Response200191)response).newShopScreen;
        else if(response instanceof Action_20018_Response)
            responseAmountNotEnough = ((Action_20018_Response)response).forAmountNotEnough;
        return responseAmountNotEnough != null ? responseAmountNotEnough.newShopScreen : newShopScreen;
    }

    public Response_20002_AmountNotEnough getAmountNotEnough() {
        Response_20002_AmountNotEnough responseAmountNotEnough = null;
        if(response instanceof BuyResponse)
            responseAmountNotEnough = ((BuyResponse)response).forAmountNotEnough;
        else if(response instanceof Action_20018_Response)
            responseAmountNotEnough = ((Action_20018_Response)response).forAmountNotEnough;
        return responseAmountNotEnough;
    }

    public ProtocolData.SignCardEntranceInfo getSignCardEntranceInfo() {
        ProtocolData.SignCardEntranceInfo signCardEntranceInfo = null;
        if(response instanceof BuyResponse)
            signCardEntranceInfo = ((BuyResponse)response).newSignCardEntranceInfo;
        else if(response instanceof Action_20018_Response)
            signCardEntranceInfo = ((Action_20018_Response)response).newSignCardEntranceInfo;
        return signCardEntranceInfo;
    }

    public ProtocolData.VipDto getVipItem() {
        if(response == null)
            return null;
        if(response instanceof BuyResponse)
            return ((BuyResponse)response).vipItem;
        if(response instanceof Action_20018_Response)
            return ((Action_20018_Response)response).vipItem;
        return null;
    }

    public PopPriceDiscountVo getPopPriceDiscount() {
        if(response == null)
            return null;
        if(response instanceof BuyResponse)
            return ((BuyResponse)response).popPriceDiscount;
        if(response instanceof Action_20018_Response)
            return ((Action_20018_Response)response).popPriceDiscount;
        return null;
    }

    public String getUnlockSensorsData() {
        if (response instanceof BuyResponse) {
            return ((BuyResponse)response).unlockSensorsData;
        } else if (response instanceof Action_20018_Response) {
            return ((Action_20018_Response)response).unlockSensorsData;
        }
        // Falls back to "" rather than null.
        return "";
    }

    /**
     * 商店信息原始数据, 30010数据
     */
    public ShopGoodsHolder getShopGoodsHolder() {
        return shopGoods;
    }

    public BatteryActiveHelper.BatteryActiveData getBatteryActiveData() {
        return batteryActiveData;
    }

    public BookFirstChapterData getFirstChapterData() {
        return firstChapterData;
    }

    public boolean isBannerInjectable() {
        return bannerInjectable;
    }

    public boolean isBannerStateFlag() {
        return bannerStateFlag;
    }

    /**
     * True if either the banner flag or the banner config from attachAds allows a banner in the
     * text.
     */
    public boolean supportBannerInjectOnContent() {
        return bannerStateFlag || bannerInjectable;
    }

    /**
     * Both answer files are found from filePath through ReadStatistics. The flags, response and
     * responseCacheTime are reset first, so a call always reflects the files as they are now.
     */
    public final void loadResponseFiles() {
        try {
            File currFile = new File(filePath);
            fileSize = currFile.length();
            fileModifiedTime = currFile.lastModified();
        } catch (Throwable ignored) {
        }
        File nextFile;
        hasPayInfo = false;
        hasHintInfo = false;
        response = null;
        responseCacheTime = -1;
        Response_20002_NewShopScreen shopScreen = null;
        byte[] nextData;
        try {
            String nextFileName = ReadStatistics.getResponsePath(filePath);
            nextFile = new File(nextFileName);
            hasPayInfo = nextFile.exists();
            if (hasPayInfo) {
                nextData = FileHelper.readBytes(nextFileName);
                BuyResponse buyResponse = new BuyResponse(nextData);

                // A buy answer whose resultState is 10000 is not kept as pay info.
                if (buyResponse.resultState != 10000) {
                    responseCacheTime = nextFile.lastModified();

                    response = buyResponse;
                    shopScreen = buyResponse.forAmountNotEnough != null ? buyResponse.forAmountNotEnough.newShopScreen : null;
                } else {
                    hasPayInfo = false;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            String nextFileName = ReadStatistics.getActionResponsePath(filePath);
            nextFile = new File(nextFileName);
            // The hint answer wins when there is no kept buy answer, or when its file is newer.
            // Example: buy file modified at 100 and hint file at 200 keeps the hint with time 200;
            // a hint file at 50 keeps the buy answer with time 100.
            if (nextFile.exists()
                    && (!hasPayInfo || responseCacheTime == -1 || nextFile.lastModified() > responseCacheTime)
            ) {

                // The flags change before the file is read, so a read failure here leaves
                // hasHintInfo true and hasPayInfo false while response still holds the buy answer,
                // if any.
                hasHintInfo = true;
                hasPayInfo = false;
                nextData = FileHelper.readBytes(nextFileName);
                Action_20018_Response action_response = new Action_20018_Response(nextData);
                response = action_response;
                shopScreen = action_response.forAmountNotEnough != null ? action_response.forAmountNotEnough.newShopScreen : null;
                responseCacheTime = nextFile.lastModified();
            }
        } catch (Throwable ignored) {
        }
        // The shop screen of the kept answer gets the same cache time as responseCacheTime.
        if(shopScreen != null)
              shopScreen.updateLocalCacheTime(responseCacheTime);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;

        getAdvertiseInfo();
    }

    /** Whether the author's word of the chapter is set, and whether from the back end. */
    public static class AuthorWordState {
        /**
         * Set only through setAuthorWordReady.
         */
        public boolean ready;
        /** The word came from the back end (not only from the kept answer). */
        public boolean loaded;
        /** The hash of the answer's JSON form, to tell a changed answer from the same one. */
        public int hash;
        public Response_30010 response;
    }

    /** The author's word shown after the chapter; null for none. */
    public AuthorWordData.AuthorWord authorWord;

    /** The links at the chapter's foot. */
    public List<AuthorWordData.LinkItem> footLinks;

    /**
     * One state object per chapter, changed in place; getAuthorWordState hands out this same
     * object, so holders see later changes.
     */
    private final AuthorWordState authorWordState = new AuthorWordState();

    public AuthorWordState getAuthorWordState() {
        return authorWordState;
    }

    public int getAuthorWordHash() {
        return authorWordState.hash;
    }

    public void setAuthorWordReady(boolean ready) {
        authorWordState.ready = ready;
    }

    /** Keeps the answer the author's word came from; fromOnline marks it as loaded from the back end. */
    public void setAuthorWordResponse(Response_30010 response, int hash, boolean fromOnline) {
        authorWordState.response = response;
        authorWordState.hash = hash;
        // Once true, loaded stays true: a later call with fromOnline false does not clear it.
        authorWordState.loaded = authorWordState.loaded || fromOnline;
    }

    public void setExtraInfo(String extra) {
        this.bookExtra = extra;
    }

    /** The chapter shows its pay page (a kept buy or hint answer) instead of its text. */
    public boolean isBuyPage() {
        return hasPayInfo || hasHintInfo;
    }

    /** A charged chapter whose text shows: no buy or hint answer is kept for it. */
    public boolean isPurchased() {
        return charge && !isBuyPage();
    }

    /** The chapter is read as a trial, behind the book's detail page (firstChapterData). */
    public boolean isFreeChapter() {
        return firstChapterData != null;
    }

    /**
     * How the chapter is read: READ_MODE_LOCAL for a file of the device (no book id),
     * READ_MODE_EPUB for an online book's epub, READ_MODE_ONLINE for an online book's chapter text.
     */
    public int getReadMode() {
        if (!hasBookId()) {
            return READ_MODE_LOCAL;
        }
        // The suffix check ignores case, so "x/b.EPUB" counts as epub. A book id with a null path
        // gives READ_MODE_ONLINE.
        return filePath != null && filePath.toLowerCase().endsWith(".epub") ? READ_MODE_EPUB : READ_MODE_ONLINE;
    }

    /**
     * Takes the chapter's in-text ads: the ad configs held for the host's ad position
     * (AdConfigHolder), with the book's offers to remove ads and to watch a video instead (its
     * chapters answer). An online chapter's text alone has them: not a local file, an epub or a
     * pay page, nor a chapter read in the ad-free time a watched video gave. A banner config lets
     * a banner sit in the text. The configs are kept while they are the same list, so the reader
     * lays the chapter out again only when they change.
     */
    @Override
    public void attachAds(Activity host, ChapterDownloadUtil source) {
        GetChaptersResponse answer = source.getChaptersResponse();
        ProtocolData.WatchVideoDelAdVo video = answer == null ? null : answer.watchVideoDelAd;
        AdConfigHolder.ConfigResult config = AdConfigHolder.getConfig();
        // The ads apply only when there are configs and the host reports the same ad position that
        // the configs were fetched for.
        boolean forHost = config != null && config.configs != null && !config.configs.isEmpty()
                && host instanceof AdConfigHolder.PositionProvider
                && ((AdConfigHolder.PositionProvider) host).getPositionValue() == config.position;
        // Ads are off while the video's no-ad end time, in milliseconds, is still ahead of the
        // system clock.
        boolean adFree = video != null && video.noAdEndTime > System.currentTimeMillis();
        if (!forHost || adFree || getReadMode() != READ_MODE_ONLINE || isBuyPage()) {
            setParagraphAds(null);
            setBannerInjectable(false);
            return;
        }
        AdvertiseParagraph.AdData ads = paragraphAds;
        // The list is compared by reference, so an equal but new list also builds a new AdData;
        // the same list reuses the existing object and updates it in place.
        if (ads == null || ads.advertises != config.configs) {
            ads = new AdvertiseParagraph.AdData();
            ads.adPosition = config.position;
            ads.advertises = config.configs;
        }
        // The remove-ad offer and the video offer are refreshed on every call, even when the
        // AdData is reused.
        ads.delAdInfo = answer == null ? null : answer.menuDelAd;
        ads.watchVideoDelAd = video;
        setParagraphAds(ads);
        boolean banner = false;
        // A single banner config is enough to allow a banner.
        for (AdvertiseHelper.AdConfig ad : config.configs) {
            if (ad.adType == AdType.BANNER) {
                banner = true;
                break;
            }
        }
        setBannerInjectable(banner);
    }

    /** CHAPTER_TYPE_TRIAL for the trial chapter behind the book's detail page, else CHAPTER_TYPE_NORMAL. */
    public int getChapterType() {
        return isFreeChapter() ? CHAPTER_TYPE_TRIAL : CHAPTER_TYPE_NORMAL;
    }

    /** The chapter's place in its book's chapter list: its index, as the list holds each chapter once in order. */
    public int getPosition() {
        return chapterIndex;
    }

    /** The paragraphs of the chapter that have comments (index and count each), or null before they are known. */
    public List<Response_31002_Item> getPageInfos() {
        return commentList == null ? null : commentList.items;
    }

    public boolean isBuyInfoLoaded() {
        return cachedResponse != null;
    }

    /** Asks the back end for the book's buy-now entrance (200186), on the calling thread; kept on success. */
    @WorkerThread
    public Response_200186 requestBuyNowInfo() {
        NetWriter writer = new NetWriter();
        writer.append("bookId", bookId);
        writer.append("chapterId", getChapterId());
        HttpHelper.Builder<Response_200186> request = new HttpHelper().newBuilder();
        request.setResponseClass(Response_200186.class);
        request.url = writer.url(200186);
        // A failed request can return null. Only an answer with resultState 10000 is kept; any
        // other answer is still returned, and the previous cachedResponse stays.
        Response_200186 answer = request.execute();
        if (answer != null && answer.resultState == 10000) {
            cachedResponse = answer;
        }
        return answer;
    }
}
