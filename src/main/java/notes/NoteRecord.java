/*
 * Holds one saved note as immutable values.
 */
package notes;

/**
 * A stored reading note: the marked range of a chapter, its highlight colour and the reader's text.
 */
public class NoteRecord {
    private long id;
    /**
     * The start and end positions of the marked span. Both are longs, and the class keeps them as
     * they are given without comparing them.
     */
    private long noteBeginLocation;
    private long noteEndLocation;
    /**
     * An int colour value, as the rest of the app supplies it.
     */
    private int color;
    private String noteContent;

    /**
     * Every field is final in effect, since this constructor is the only place it is set.
     */
    public NoteRecord(long id, long noteBeginLocation, long noteEndLocation, int color, String noteContent) {
        this.id = id;
        this.noteBeginLocation = noteBeginLocation;
        this.noteEndLocation = noteEndLocation;
        this.color = color;
        this.noteContent = noteContent;
    }

    public long getId() {
        return id;
    }

    public long getNoteBeginLocation() {
        return noteBeginLocation;
    }

    public long getNoteEndLocation() {
        return noteEndLocation;
    }

    public int getColor() {
        return color;
    }

    public String getNoteContent() {
        return noteContent;
    }
}
