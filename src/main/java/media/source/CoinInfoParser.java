/*
 * Holds a parsed chapter-info response and reports its coin field as an int; neither constructor
 * body does anything.
 */
package media.source;

import com.tormelin.netprotocol.response.Response_1009_PandaChapterInfoForBinary;

public class CoinInfoParser extends ResponseHolder<Response_1009_PandaChapterInfoForBinary> {

    public CoinInfoParser() {
    }

    public CoinInfoParser(int i) {
    }

    @Override
    public int getCoin() {
        return Integer.valueOf(data.coin);
    }
}
