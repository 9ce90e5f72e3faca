package localbook;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A UMD text book. The file is the magic number, then chunks ('#', id as 2 bytes little-endian, a
 * flag byte, the chunk length as one byte counting its 5 header bytes) and data blocks ('$', a
 * 4-byte id, a 4-byte little-endian length counting its 9 header bytes). Chunk 1 gives the book's
 * type (1: text). The data block after chunk 0x83 holds the chapters' byte offsets into the text
 * (4 bytes little-endian each), the one after 0x84 their titles (a length byte and that many bytes
 * of UTF-16LE each); blocks after 0x81, 0x82, 0x86 and 0x87 hold the block list, the cover and page
 * offsets. Every other data block is a zlib-packed piece of the text, UTF-16LE, whose paragraphs
 * end with U+2029.
 */
public class UmdBook extends LocalBook {
    private static final int MAGIC = 0x899b9ade;
    private static final int CHUNK_TYPE = 0x01;
    private static final int CHUNK_OFFSETS = 0x83;
    private static final int CHUNK_TITLES = 0x84;

    private List<String> titles;
    private int[] offsets;
    private byte[] content;

    public UmdBook(String path) {
        super(path);
    }

    @Override
    public synchronized List<String> titles() throws IOException {
        read();
        return titles;
    }

    @Override
    public synchronized String text(int chapterIndex) throws IOException {
        read();
        if (chapterIndex < 0 || chapterIndex >= titles.size()) {
            return null;
        }
        int start = chapterIndex < offsets.length ? offsets[chapterIndex] : content.length;
        int end = chapterIndex + 1 < offsets.length ? offsets[chapterIndex + 1] : content.length;
        start = Math.max(0, Math.min(start, content.length)) & ~1;
        end = Math.max(start, Math.min(end, content.length));
        return new String(content, start, end - start, StandardCharsets.UTF_16LE)
                .replace('\u2029', '\n').replace("\r\n", "\n");
    }

    private void read() throws IOException {
        if (content != null) {
            return;
        }
        List<String> names = new ArrayList<>();
        int[] places = new int[0];
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("not a UMD file");
            }
            int owner = -1;
            while (true) {
                int tag;
                try {
                    tag = in.readUnsignedByte();
                } catch (EOFException end) {
                    break;
                }
                if (tag == '#') {
                    int id = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                    in.readUnsignedByte();
                    byte[] body = new byte[Math.max(0, in.readUnsignedByte() - 5)];
                    in.readFully(body);
                    if (id == CHUNK_TYPE && body.length > 0 && body[0] != 1) {
                        throw new IOException("not a UMD text book");
                    }
                    owner = id;
                } else if (tag == '$') {
                    in.readInt();
                    int length = Integer.reverseBytes(in.readInt()) - 9;
                    if (length < 0) {
                        throw new IOException("bad block length");
                    }
                    byte[] data = new byte[length];
                    in.readFully(data);
                    if (owner == CHUNK_OFFSETS) {
                        places = offsets(data);
                    } else if (owner == CHUNK_TITLES) {
                        names = titles(data);
                    } else if (owner != 0x81 && owner != 0x82 && owner != 0x86 && owner != 0x87) {
                        text.write(inflate(data));
                    }
                    owner = -1;
                } else {
                    throw new IOException("bad tag " + tag);
                }
            }
        }
        if (names.isEmpty() && text.size() > 0) {
            names.add("");
            places = new int[]{0};
        }
        titles = names;
        offsets = places;
        content = text.toByteArray();
    }

    private static int[] offsets(byte[] data) {
        int[] places = new int[data.length / 4];
        for (int i = 0; i < places.length; i++) {
            places[i] = (data[4 * i] & 0xff) | (data[4 * i + 1] & 0xff) << 8
                    | (data[4 * i + 2] & 0xff) << 16 | (data[4 * i + 3] & 0xff) << 24;
        }
        return places;
    }

    private static List<String> titles(byte[] data) {
        List<String> names = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            int length = data[i] & 0xff;
            i++;
            int end = Math.min(data.length, i + length);
            names.add(new String(data, i, end - i, StandardCharsets.UTF_16LE));
            i = end;
        }
        return names;
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[32768];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IOException("bad text block", e);
        } finally {
            inflater.end();
        }
    }
}
