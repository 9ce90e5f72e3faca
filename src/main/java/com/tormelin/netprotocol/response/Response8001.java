package com.tormelin.netprotocol.response;

import com.tormelin.bookdetail.data.BookDetailData;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.netprotocol.data.DetailBookInfoDto;
import com.tormelin.netprotocol.data.DetailBookMarketInfoDto;
import com.tormelin.netprotocol.data.FanListDto;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 8001 (PullConstant.BOOK_DETAIL, the book's page): the book's id, the book
 * (a count and a record), its navigation (a record: on the shelf as 1, the read link, the reward
 * link, the batch download: a count and a record of its prompt, link and offer), its market offer
 * and its fans (each a count and a record).
 */
public class Response8001 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public BookDetailData detail;

    public Response8001() {
    }

    public Response8001(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            detail = new BookDetailData();
            detail.bookDefault = new BookDetailData.BookDefault();
            detail.bookDefault.bookId = in.readString();
            BookDetailData.DetailInfo info = new BookDetailData.DetailInfo();
            info.bookDetail = DetailBookInfoDto.read(in);
            info.navigation = new BookDetailData.Navigation();
            in.recordBegin();
            info.navigation.hasCollect = in.readInt() == 1;
            info.navigation.readLink = in.readString();
            info.navigation.rewardLink = in.readString();
            if (in.readInt() > 0) {
                BookDetailData.BatchBuy batchBuy = new BookDetailData.BatchBuy();
                in.recordBegin();
                batchBuy.prompt = in.readString();
                batchBuy.actionUrl = in.readString();
                batchBuy.activeData = ActiveData.read(in);
                in.recordEnd();
                info.navigation.batchBuy = batchBuy;
            }
            in.recordEnd();
            info.marketInfo = DetailBookMarketInfoDto.read(in);
            info.fanList = FanListDto.read(in);
            detail.detailInfo = info;
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
