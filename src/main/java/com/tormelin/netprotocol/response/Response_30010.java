package com.tormelin.netprotocol.response;

import com.alibaba.fastjson.JSON;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response to protocol 30010, what the reader shows at a chapter's end: the shop goods, the
 * author's word with a recommended book, the VIP link, the foot links and the recharge offer. No
 * file fixes the layout of the records after the goods: each comes as JSON text.
 */
public class Response_30010 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public Response_30010_ShopGoodsInfo shopGoodsInfo;
    public AuthorComment authorComment;
    public Link vip;
    public ArrayList<FootLink> footLinks;
    /** The recharge offer shown at the chapter's end. */
    public TagChargeInfoDto tagChargeInfo;

    /** The author's word on the chapter. */
    public static class AuthorComment implements Serializable {
        private static final long serialVersionUID = 1L;
        public String comment;
        public String recommendWord;
        public String reLinkWord;
        public String reLink;
        public String name;
        public String imgUrl;
        public RecBook recBook;
    }

    /** The book the author recommends. */
    public static class RecBook implements Serializable {
        private static final long serialVersionUID = 1L;
        public String actionUrl;
        public String coverImg;
        public String bookName;
        public float star;
    }

    /** A link with its icon (the VIP entry). */
    public static class Link implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String icon;
        public String url;
    }

    /** A link at the chapter's foot. */
    public static class FootLink implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String actionUrl;
    }

    public Response_30010() {
    }

    public Response_30010(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                shopGoodsInfo = Response_30010_ShopGoodsInfo.read(in);
                authorComment = readJson(in, AuthorComment.class);
                vip = readJson(in, Link.class);
                String links = in.readString();
                footLinks = links == null || links.isEmpty() ? null : new ArrayList<>(JSON.parseArray(links, FootLink.class));
                tagChargeInfo = readJson(in, TagChargeInfoDto.class);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    private static <T> T readJson(NetReader in, Class<T> type) {
        String json = in.readString();
        return json == null || json.isEmpty() ? null : JSON.parseObject(json, type);
    }
}
