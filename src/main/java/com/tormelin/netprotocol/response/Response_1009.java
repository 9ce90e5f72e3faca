package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 1009, an audio book's chapter list: a record count, then the book's
 * record (id, name, chapter count, chapters). A chapter record holds id, name, coin, license and
 * a count of voice records (url, size).
 */
public class Response_1009 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
    public ArrayList<Response_1009_PandaChapterInfoForBinary> chapters;

    public Response_1009(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        // Set here, not where declared: the super constructor runs parseData before field initializers.
        chapters = new ArrayList<Response_1009_PandaChapterInfoForBinary>();
        NetReader in = new NetReader(data);
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
        if (!in.check() || in.readInt() <= 0) {
            return;
        }
        in.recordBegin();
        bookId = in.readString();
        bookName = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            Response_1009_PandaChapterInfoForBinary chapter = new Response_1009_PandaChapterInfoForBinary();
            in.recordBegin();
            chapter.id = in.readString();
            chapter.name = in.readString();
            chapter.coin = in.readString();
            chapter.license = in.readString();
            int voices = in.readInt();
            for (int j = 0; j < voices; j++) {
                Response_1009_VoiceInfo voice = new Response_1009_VoiceInfo();
                in.recordBegin();
                voice.voice_url = in.readString();
                voice.voice_size = in.readString();
                in.recordEnd();
                chapter.voices.add(voice);
            }
            in.recordEnd();
            chapters.add(chapter);
        }
        in.recordEnd();
    }
}
