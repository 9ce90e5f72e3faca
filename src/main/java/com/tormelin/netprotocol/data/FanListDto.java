package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fans of a book as its page shows them: a line of text, the heads of the first fans and the
 * link of the full list.
 */
public class FanListDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String text;
    public ArrayList<Head> imgList = new ArrayList<>();
    public String actionUrl;

    /** A fan's head picture and its frame. */
    public static class Head implements Serializable {
        private static final long serialVersionUID = 1L;
        public String headUrl;
        public String headFrameUrl;
    }

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static FanListDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        FanListDto dto = new FanListDto();
        in.recordBegin();
        dto.text = in.readString();
        int heads = in.readInt();
        for (int i = 0; i < heads; i++) {
            Head head = new Head();
            in.recordBegin();
            head.headUrl = in.readString();
            head.headFrameUrl = in.readString();
            in.recordEnd();
            dto.imgList.add(head);
        }
        dto.actionUrl = in.readString();
        in.recordEnd();
        return dto;
    }
}
