package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book as its page shows it: its id, name, author, cover and corner mark, introduction, channel,
 * chapter count, whether it is finished, its tags, and the address its share sends.
 */
public class DetailBookInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public long bookId;
    public String bookName;
    public String author;
    public String img;
    public String cornerMark;
    public String introduce;
    public String channel;
    public int chapterNum;
    public boolean finished;
    public ArrayList<TagInfo> tags = new ArrayList<>();
    public String shareUrl;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static DetailBookInfoDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        DetailBookInfoDto dto = new DetailBookInfoDto();
        in.recordBegin();
        dto.bookId = in.readInt64();
        dto.bookName = in.readString();
        dto.author = in.readString();
        dto.img = in.readString();
        dto.cornerMark = in.readString();
        dto.introduce = in.readString();
        dto.channel = in.readString();
        dto.chapterNum = in.readInt();
        dto.finished = in.readInt() == 1;
        int tags = in.readInt();
        for (int i = 0; i < tags; i++) {
            dto.tags.add(TagInfo.read(in));
        }
        dto.shareUrl = in.readString();
        in.recordEnd();
        return dto;
    }
}
