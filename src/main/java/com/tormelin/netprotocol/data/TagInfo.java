package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A tag of a book as the store shows it: its name and its kind (tagType picks the tag's colours:
 * 0 plain, 1 and 2 highlighted).
 */
public class TagInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tagName;
    public int tagType;

    /** Reads a record of the name and the kind. */
    public static TagInfo read(NetReader in) {
        TagInfo tag = new TagInfo();
        in.recordBegin();
        tag.tagName = in.readString();
        tag.tagType = in.readInt();
        in.recordEnd();
        return tag;
    }
}
