package com.tormelin.netprotocol.response;

import com.alibaba.fastjson.JSON;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.BookInfoDetail;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.util.ArrayList;

/**
 * The answer with a book's chapters that the reader keeps while the book is open: the limited free
 * reading (seconds left, and when it and the card offer after it end), the discount time, whether
 * a free card applies, the ad cooling rule, the page's activity, the ad removal offers of the menu
 * and of a video, the return offer, the book's detail and its watermark; then the book's chapter
 * count and the chapters of the page asked for (ChapterCatalog.PROTOCOL_CHAPTERS): id, name, place
 * in the book (0 on), price in coins, whether it is charged for this account and locked, and the
 * address of its text.
 */
public class GetChaptersResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    /** The card offer shows this many seconds after the free reading ends. */
    private static final int CARD_POP_DELAY_SECONDS = 1800;

    public long limitFreeCardSeconds;
    public long limitFreeEndTime;
    public long cardPopSeconds;
    public long buyCardEndTime;
    public long discountLimitTime;
    public boolean hasFreeCard;
    public ProtocolData.CoolingRule coolingRule;
    public ProtocolData.ReadPageActivityInfo readPageActivityInfo;
    public ProtocolData.DelAdInfo menuDelAd;
    public ProtocolData.WatchVideoDelAdVo watchVideoDelAd;
    public ReturnPush returnPush;
    /** The book's detail, for the page before its first chapter (JSON text in the answer). */
    public BookInfoDetail bookInfoDetail;
    /** The watermark drawn in the book's chapters. */
    public ProtocolData.WaterMark waterMark;
    /** The number of chapters in the book. */
    public int chapterCount;
    /** The chapters of the page asked for (set by parseData, which the super constructor runs). */
    public ArrayList<ROBookChapter> chapters;

    public GetChaptersResponse() {
    }

    public GetChaptersResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        chapters = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                setFreeSeconds(in.readInt());
                discountLimitTime = in.readInt();
                hasFreeCard = in.readInt() == 1;
                ProtocolData protocolData = ProtocolData.getInstance();
                if (in.readInt() > 0) {
                    in.recordBegin();
                    coolingRule = protocolData.new CoolingRule();
                    coolingRule.isOpenCooling = in.readInt() == 1;
                    in.recordEnd();
                }
                if (in.readInt() > 0) {
                    in.recordBegin();
                    readPageActivityInfo = protocolData.new ReadPageActivityInfo();
                    readPageActivityInfo.info = in.readString();
                    in.recordEnd();
                }
                if (in.readInt() > 0) {
                    in.recordBegin();
                    menuDelAd = protocolData.new DelAdInfo();
                    menuDelAd.isShowDelAd = in.readInt() == 1;
                    menuDelAd.delAdRemark = in.readString();
                    menuDelAd.delAdUrl = in.readString();
                    in.recordEnd();
                }
                if (in.readInt() > 0) {
                    in.recordBegin();
                    watchVideoDelAd = protocolData.new WatchVideoDelAdVo();
                    watchVideoDelAd.remark = in.readString();
                    watchVideoDelAd.adNdaction = in.readString();
                    watchVideoDelAd.exposureNum = in.readInt();
                    // The ad-free time left, in seconds, ends that long from now.
                    long noAdSeconds = in.readInt();
                    watchVideoDelAd.noAdEndTime = noAdSeconds > 0 ? noAdSeconds * 1000L + System.currentTimeMillis() : 0;
                    in.recordEnd();
                }
                if (in.readInt() > 0) {
                    in.recordBegin();
                    returnPush = new ReturnPush();
                    returnPush.returnPageUpNum = in.readInt();
                    returnPush.sendPageUpNum = in.readInt();
                    in.recordEnd();
                }
                String detail = in.readString();
                bookInfoDetail = detail.isEmpty() ? null : JSON.parseObject(detail, BookInfoDetail.class);
                if (in.readInt() > 0) {
                    in.recordBegin();
                    waterMark = protocolData.new WaterMark();
                    if (in.readInt() > 0) {
                        in.recordBegin();
                        waterMark.wordWaterMark = protocolData.new WordWaterMark();
                        waterMark.wordWaterMark.words = in.readString();
                        waterMark.wordWaterMark.pos = in.readInt();
                        in.recordEnd();
                    }
                    in.recordEnd();
                }
                chapterCount = in.readInt();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    ROBookChapter chapter = new ROBookChapter();
                    in.recordBegin();
                    chapter.chapterId = in.readString();
                    chapter.itemId = chapter.chapterId;
                    chapter.chapterName = in.readString();
                    chapter.realChapterIndex = in.readInt();
                    chapter.chapterPrice = in.readInt();
                    chapter.charge = in.readInt() == 1;
                    chapter.lock = in.readInt();
                    chapter.downloadURL = in.readString();
                    in.recordEnd();
                    chapters.add(chapter);
                }
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    /**
     * The free reading left, in seconds, as the server sends it: the free reading ends that many
     * seconds from now (0 for none), and the card offer 1800 seconds after it.
     */
    private void setFreeSeconds(long leftSec) {
        long now = System.currentTimeMillis();
        limitFreeCardSeconds = leftSec;
        limitFreeEndTime = leftSec > 0 ? leftSec * 1000L + now : 0;
        cardPopSeconds = leftSec + CARD_POP_DELAY_SECONDS;
        buyCardEndTime = cardPopSeconds * 1000L + now;
    }
}
