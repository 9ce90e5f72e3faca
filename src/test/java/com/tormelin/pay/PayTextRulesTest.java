/*
 * Checks how NetWriter builds an address from a base and its parameters, and how
 * TextSpanHelper.build enlarges the number in a label.
 */
package com.tormelin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import common.TextSpanHelper;

/**
 * The pay screens' text rules: a pay page's address with its parameters, a coin bundle's number
 * enlarged.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTextRulesTest {
    @Test
    public void pageAddressTakesItsParametersAfterItsOwnQuery() {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("price", "4.99");
        // With a query already in the base, the parameters join it with &. The space in "x y" is
        // encoded as +, and map entries follow in LinkedHashMap insertion order.
        String withQuery = new NetWriter("https://pay.example/pay?a=1").append("ItemId", "x y").append(order).url();
        // The client's own parameters, where the app has them, follow.
        assertTrue(withQuery, withQuery.startsWith("https://pay.example/pay?a=1&ItemId=x+y&price=4.99"));
        String plain = new NetWriter("https://pay.example/pay").append("b", 2).url();
        // With no query in the base, the first parameter follows a ?.
        assertTrue(plain, plain.startsWith("https://pay.example/pay?b=2"));
    }

    @Test
    public void bundleNumberIsEnlarged() {
        TextSpanHelper.SpanStyle style = new TextSpanHelper.SpanStyle(0);
        style.type = TextSpanHelper.TYPE_NUMBER;
        style.scale = 1.5f;
        Spanned text = (Spanned) TextSpanHelper.build("1,200 Coins", style);
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // One span covers indices 0 to 5: the whole "1,200" with its comma, and none of the word
        // after it.
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(5, text.getSpanEnd(spans[0]));
    }
}
