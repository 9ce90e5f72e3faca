package textfile;

/**
 * The layout of a piece of chapter text on a page: its text, where it starts and ends in the
 * chapter, how its lines are laid out, and what kind of page it is with that kind's data.
 */
public class OffsetMap {
    public String text;
    public long startLocation;
    public long endLocation;
    public int lineMode;
    public int kind;
    public Object extraData;

    public String getText() {
        return text;
    }

    /**
     * The chapter location (a UTF-8 byte offset) of the character at index in text: startLocation
     * plus the bytes of the characters before it. An index past the text gives the end.
     */
    public long getOffset(int index) {
        if (text == null || index <= 0) {
            return startLocation;
        }
        int end = Math.min(index, text.length());
        return startLocation + text.substring(0, end).getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }

    /**
     * An ad slot waiting to be placed in a chapter's text.
     */
    public static class Block {
    }

    /**
     * The load state of a chapter's ads.
     */
    public static class Entry {
    }

    /**
     * The author's words page that follows a chapter's text.
     */
    public static class AuthorWordData implements readview.listener.AuthorWordListener {
    }

    /**
     * The links to other chapters that follow a chapter's text.
     */
    public static class ChapterLinkData implements readview.listener.ChapterLinkListener {
    }
}
