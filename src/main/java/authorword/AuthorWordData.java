package authorword;

import java.io.Serializable;

/**
 * What the reader shows after a chapter from the author's side (answer 30010): the author's word
 * with a recommended book, and the links at the chapter's foot.
 */
public class AuthorWordData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The author's word on a chapter. */
    public static class AuthorWord implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String comment;
        public String recommendWord;
        public String linkText;
        public String link;
        public String name;
        public String avatar;
        public RecBook recBook;
    }

    /** The book the author recommends. */
    public static class RecBook implements Serializable {
        private static final long serialVersionUID = 1L;
        public String actionUrl;
        public String cover;
        public String bookName;
        public float star;
    }

    /** A link at the chapter's foot. */
    public static class LinkItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String icon;
        public String url;
    }
}
