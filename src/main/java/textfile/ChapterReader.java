package textfile;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a chapter's text file from a start offset. parse finds where each line starts:
 * lineOffsets holds the file offset of every line's first byte, in order (a last line without
 * text after the final line break is not counted).
 */
public class ChapterReader implements Closeable {
    public final String filePath;
    public final long startOffset;
    public long[] lineOffsets;
    private RandomAccessFile file;

    public ChapterReader(String filePath, long startOffset) {
        this.filePath = filePath;
        this.startOffset = startOffset;
    }

    public void parse() throws IOException {
        if (file == null) {
            file = new RandomAccessFile(filePath, "r");
        }
        long length = file.length();
        long[] offsets = new long[16];
        int count = 0;
        long pos = Math.max(0, startOffset);
        file.seek(pos);
        byte[] buf = new byte[8192];
        boolean atLineStart = true;
        while (pos < length) {
            int n = file.read(buf);
            if (n <= 0) {
                break;
            }
            for (int i = 0; i < n; i++, pos++) {
                if (atLineStart) {
                    if (count == offsets.length) {
                        long[] grown = new long[count * 2];
                        System.arraycopy(offsets, 0, grown, 0, count);
                        offsets = grown;
                    }
                    offsets[count++] = pos;
                }
                atLineStart = buf[i] == '\n';
            }
        }
        long[] result = new long[count];
        System.arraycopy(offsets, 0, result, 0, count);
        lineOffsets = result;
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
