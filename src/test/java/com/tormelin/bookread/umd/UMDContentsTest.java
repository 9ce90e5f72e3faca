/*
 * Writes small files in the UMD layout by hand and reads them back with UMDContents.readTitles.
 * Chunks start with '#' and data blocks with '$'. The test expects the titles to come from the
 * block after the 0x84 chunk, while the block after the 0x83 chunk is passed over. A plain text
 * file makes readTitles throw IOException.
 */
package com.tormelin.bookread.umd;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class UMDContentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A chunk is '#', the id as two bytes low first, a zero byte, then one length byte that also
     * counts these five header bytes. "Book" in UTF-16LE is 8 bytes, so its length byte is 13.
     */
    private static void chunk(DataOutputStream out, int id, byte[] data) throws IOException {
        out.writeByte('#');
        out.writeByte(id & 0xff);
        out.writeByte(id >> 8);
        out.writeByte(0);
        out.writeByte(data.length + 5);
        out.write(data);
    }

    /**
     * A block is '$', an int written unchanged, then a little-endian length that also counts the
     * nine header bytes. writeInt writes big-endian, hence the reverseBytes. The block of 8 zero
     * bytes gets a length of 17.
     */
    private static void block(DataOutputStream out, byte[] data) throws IOException {
        out.writeByte('$');
        out.writeInt(0x1234);
        out.writeInt(Integer.reverseBytes(data.length + 9));
        out.write(data);
    }

    /**
     * Each title is written as one length byte holding the UTF-16LE byte count, followed by those
     * bytes. "Two" and the three-character title both take 6 bytes.
     */
    private static byte[] titles(String... titles) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String title : titles) {
            byte[] text = title.getBytes(StandardCharsets.UTF_16LE);
            // ByteArrayOutputStream.write(int) keeps only the low byte, so each title must stay
            // under 256 bytes.
            bytes.write(text.length);
            bytes.write(text);
        }
        return bytes.toByteArray();
    }

    @Test
    public void readsTheTitlesFromTheBlockAfterTheTitlesChunk() throws IOException {
        File file = folder.newFile();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(0x899b9ade);
            chunk(out, 0x02, "Book".getBytes(StandardCharsets.UTF_16LE));
            chunk(out, 0x83, new byte[0]);
            block(out, new byte[8]);
            chunk(out, 0x84, new byte[0]);
            block(out, titles("第一章", "Two"));
        }
        // The three-character title comes back intact only if the reader decodes the bytes as
        // UTF-16LE.
        assertEquals(Arrays.asList("第一章", "Two"), UMDContents.readTitles(file.getPath()));
    }

    @Test(expected = IOException.class)
    public void anotherFileIsNoUmd() throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("plain text".getBytes(StandardCharsets.UTF_8));
        }
        UMDContents.readTitles(file.getPath());
    }
}
