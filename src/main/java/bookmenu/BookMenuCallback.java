package bookmenu;

/**
 * A reader that its book menu calls back.
 */
public interface BookMenuCallback {
}
