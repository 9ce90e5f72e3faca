/*
 * Parses chapter pay answers built with AnswerBytes. A buy answer is read back from its file
 * beside a chapter, and the same layout is read as an Action_20018_Response hint. A refused hint
 * with only a state and a message is checked too. The buy test also parses the chapter file itself
 * and checks where each line starts.
 */
package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.one;
import static com.tormelin.netprotocol.AnswerBytes.str;

import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import textfile.ChapterReader;
import utils.FileHelper;

/**
 * The chapter pay answers that the reader keeps beside a chapter's file.
 */
public class PayAnswersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An unpaid answer: the price, a short balance of 3 + 2 coins and the shop screen, style 3. */
    private static byte[] unpaid(int state, byte[] moneyEnough) {
        // pageStyle 3 leads this shop screen record, and the test reads shopEntranceIsShow as true
        // from it.
        byte[] shopScreen = one(i32(3), i32(30), i32(1), str("third"), i32(1));
        byte[] amountNotEnough = one(str(" | "), shopScreen);
        // moneyEnough is spliced in as given: the buy answer gets no bytes there and the hint gets
        // one number, so both share the rest of the layout.
        return cat(i32(state), str("not enough coins"), one(
                str("Unlock for 20 coins"), str("25"), i32(3), i32(2), i32(1), moneyEnough, i32(0), i32(0),
                str(""), i32(1), str("{\"s\":1}"), str("{\"u\":1}"),
                one(i32(1)), amountNotEnough, i32(0), i32(0), i32(0)));
    }

    @Test
    public void anUnpaidBuyAnswerCarriesThePriceAndTheShopScreen() throws Exception {
        File chapter = folder.newFile("12 Intro.txt");
        Files.write(chapter.toPath(), "First line of the chapter\nsecond\n\nlast".getBytes(StandardCharsets.UTF_8));
        File cached = new File(ReadStatistics.getResponsePath(chapter.getPath()));
        // The answer is written at the path ReadStatistics derives from the chapter's own path.
        Files.write(cached.toPath(), unpaid(10015, new byte[0]));

        BuyResponse response = new BuyResponse(FileHelper.readBytes(cached.getPath()));
        assertEquals(10015, response.resultState);
        assertEquals("Unlock for 20 coins", response.message);
        assertEquals(3, response.money);
        assertEquals(2, response.giftMoney);
        assertEquals("{\"s\":1}", response.sensorsData);
        assertEquals(1, response.chargingInfo.needAutoCharge);
        assertEquals(" | ", response.forAmountNotEnough.separator);
        assertEquals(3, response.forAmountNotEnough.newShopScreen.pageStyle);
        assertTrue(response.forAmountNotEnough.newShopScreen.shopEntranceIsShow);
        assertNull(response.vipItem);

        ChapterReader reader = new ChapterReader(chapter.getPath(), 0L);
        try {
            // parse runs inside try so the reader is closed even if parsing throws.
            reader.parse();
        } finally {
            FileHelper.closeQuietly(reader);
        }
        assertEquals(4, reader.lineOffsets.length);
        assertEquals(26, reader.lineOffsets[1]);
        assertEquals(34, reader.lineOffsets[3]);
    }

    @Test
    public void aHintSaysWhetherTheBalanceCovers() {
        Action_20018_Response hint = new Action_20018_Response(unpaid(10000, i32(1)));
        assertTrue(hint.isMoneyEnough);
        assertEquals(3, hint.money);
        assertEquals(3, hint.forAmountNotEnough.newShopScreen.pageStyle);

        // Only a state and a message follow, so no shop screen is read and isMoneyEnough stays
        // false.
        Action_20018_Response refused = new Action_20018_Response(cat(i32(10001), str("no")));
        assertFalse(refused.isMoneyEnough);
        assertNull(refused.forAmountNotEnough);
        assertEquals("no", refused.errMsg);
    }
}
