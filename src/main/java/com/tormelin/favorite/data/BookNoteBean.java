package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A note the reader made in a chapter.
 */
public class BookNoteBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
