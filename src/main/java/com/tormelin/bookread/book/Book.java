package com.tormelin.bookread.book;

import java.io.Serializable;

/**
 * A book as the store and reader know it: its id and name.
 */
public class Book implements Serializable {
    public String id;
    public String name;

    public Book() {
    }

    public Book(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
