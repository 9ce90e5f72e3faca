package forbid;

/**
 * The reader's part of the forbidden-cross rules (see {@code ForbiddenCrossHandler}). The reader
 * keeps a field of it and calls nothing on it yet.
 */
public class ForbidHelper {
}
