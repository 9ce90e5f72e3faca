package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A reader's note that an action carries to the reader.
 */
public class BookNoteData implements Serializable {
}
