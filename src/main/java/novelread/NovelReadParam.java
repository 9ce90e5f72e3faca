package novelread;

/**
 * How a chapter is to be loaded for the reader: whether it may be read at once, the state code
 * that says how the load came about, and the source the book was opened from.
 */
public class NovelReadParam {
    public boolean canRead;
    public int stateCode;
    public String sourceTag;

    public NovelReadParam(int stateCode) {
        this.stateCode = stateCode;
    }
}
