package com.tormelin.bookread.umd;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubInfoActivity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a UMD book the reader has open: the chapter titles that the file's chapter
 * title block (chunk 0x84 and the data block after it) holds, the open one checked. Picking a
 * chapter answers with its index ("chapterIndex").
 */
public class UMDContents extends BaseActivity {
    public static final String KEY_PATH = "absolutePath";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";
    public static final String KEY_CHAPTER_NAME = "chapterName";

    private static final int MAGIC = 0x899b9ade;
    private static final int CHUNK_TITLES = 0x84;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(getIntent().getStringExtra(KEY_CHAPTER_NAME));
        List<String> titles;
        try {
            titles = readTitles(getIntent().getStringExtra(KEY_PATH));
        } catch (IOException | RuntimeException e) {
            titles = null;
        }
        if (titles == null || titles.isEmpty()) {
            ((TextView) findViewById(R.id.w5_screen_info)).setText(R.string.w5_contents_unreadable);
            return;
        }
        EpubInfoActivity.showContents(this, titles, getIntent().getIntExtra(KEY_CHAPTER_INDEX, 0));
    }

    /**
     * A UMD file is the magic number, then chunks ('#', id as 2 bytes little-endian, a flag byte,
     * the chunk length as one byte counting its 5 header bytes) and data blocks ('$', a 4-byte id,
     * a 4-byte little-endian length counting its 9 header bytes). The data block that follows the
     * chapter-titles chunk holds each title as a length byte and that many bytes of UTF-16LE.
     */
    static List<String> readTitles(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("not a UMD file");
            }
            int lastChunk = -1;
            while (true) {
                int tag;
                try {
                    tag = in.readUnsignedByte();
                } catch (EOFException end) {
                    return null;
                }
                if (tag == '#') {
                    lastChunk = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
                    in.readUnsignedByte();
                    int length = in.readUnsignedByte();
                    skip(in, length - 5);
                } else if (tag == '$') {
                    in.readInt();
                    int length = Integer.reverseBytes(in.readInt()) - 9;
                    if (length < 0) {
                        throw new IOException("bad block length");
                    }
                    byte[] data = new byte[length];
                    in.readFully(data);
                    if (lastChunk == CHUNK_TITLES) {
                        return titles(data);
                    }
                } else {
                    throw new IOException("bad tag " + tag);
                }
            }
        }
    }

    private static List<String> titles(byte[] data) {
        List<String> titles = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            int length = data[i] & 0xff;
            i++;
            int end = Math.min(data.length, i + length);
            titles.add(new String(data, i, end - i, StandardCharsets.UTF_16LE));
            i = end;
        }
        return titles;
    }

    private static void skip(DataInputStream in, int count) throws IOException {
        if (count > 0) {
            in.readFully(new byte[count]);
        }
    }
}
