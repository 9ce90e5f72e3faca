package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A note the reader made in a chapter: its row id, the character range it covers, the index of
 * its colour and its text.
 */
public class BookNoteBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long noteBeginLocation;
    private long noteEndLocation;
    private int color;
    private String noteContent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNoteBeginLocation() {
        return noteBeginLocation;
    }

    public void setNoteBeginLocation(long noteBeginLocation) {
        this.noteBeginLocation = noteBeginLocation;
    }

    public long getNoteEndLocation() {
        return noteEndLocation;
    }

    public void setNoteEndLocation(long noteEndLocation) {
        this.noteEndLocation = noteEndLocation;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }
}
