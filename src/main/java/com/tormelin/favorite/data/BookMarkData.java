package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A bookmark that an action carries to the reader.
 */
public class BookMarkData implements Serializable {
}
