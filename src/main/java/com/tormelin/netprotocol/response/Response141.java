package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.UserBookGalneNixVo;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 141, a page of a store channel: its heading, its lists of books (each
 * shown by the holder its style names), the VIP card it offers (or null), and where a paged
 * channel stands (pageIndex, from 1; hasMore when a next page follows). A record of the heading
 * (a count and a record), the lists, the VIP card (a count and a record), the page and the flag.
 */
public class Response141 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ProtocolData.HeaderInfoDto header;
    public ArrayList<ProtocolData.BookListViewDto> bookList;
    public UserBookGalneNixVo vip;
    public int pageIndex;
    public boolean hasMore;

    public Response141() {
    }

    public Response141(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        bookList = new ArrayList<>();
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            if (in.readInt() > 0) {
                header = ProtocolData.HeaderInfoDto.read(in);
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                bookList.add(ProtocolData.BookListViewDto.read(in));
            }
            vip = UserBookGalneNixVo.read(in);
            pageIndex = in.readInt();
            hasMore = in.readInt() == 1;
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
