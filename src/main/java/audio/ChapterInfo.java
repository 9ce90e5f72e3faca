package audio;

import com.tormelin.netprotocol.response.Response_1009_PandaChapterInfoForBinary;

/**
 * The chapter a voice player is on: its place in the book's list and its entry there.
 */
public class ChapterInfo {
    public final int index;
    public final Response_1009_PandaChapterInfoForBinary chapter;

    public ChapterInfo(int index, Response_1009_PandaChapterInfoForBinary chapter) {
        this.index = index;
        this.chapter = chapter;
    }
}
