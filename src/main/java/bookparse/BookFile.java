package bookparse;

import java.io.Closeable;
import java.io.IOException;

/**
 * A book's text file as the chapter parser reads it: loaded once, then read by character range.
 */
public interface BookFile extends Closeable {
    void load() throws IOException;

    String readText(long begin, long end) throws IOException;
}
