package com.tormelin.netprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comments a book's detail shows: how many the book has in all, and the few listed.
 */
public class DetailCommentDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public int commentCount;
    public ArrayList<Comment> comments;

    /** One listed comment. */
    public static class Comment implements Serializable {
        private static final long serialVersionUID = 1L;
        public String commentId;
        public String userName;
        public String headUrl;
        public String content;
        public int star;
        public String time;
    }
}
