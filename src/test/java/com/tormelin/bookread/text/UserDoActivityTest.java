/*
 * Tests the comment and reward pages against the stub back end, and the parsing of two binary
 * answers built by hand. The writers put ints out as four bytes, low byte first, and strings as a
 * byte length then UTF-8 bytes; answer wraps one record as result, empty message, count 1, record
 * length and the record. The comment test registers a callback under an opener, so the page's
 * Response_7001 reaches it. The reward test gives 40 of 50 coins, then asks for 20 of the 10 left.
 * The parse test decodes a device list and a shelf record and checks which shelf fields differ
 * before and after they are applied.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import account.AccountService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.response.Response90185;
import com.tormelin.netprotocol.response.Response_6011;
import com.tormelin.netprotocol.response.Response_7001;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.BackEndServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import shelfsync.ShelfBookSync;

@RunWith(RobolectricTestRunner.class)
public class UserDoActivityTest {
    /** An answer in NetReader's layout: result, message, then one record of the given bytes. */
    private static byte[] answer(int result, byte[] record) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Order: result, an empty message, a record count of 1, the record's length, then its
        // bytes.
        writeInt(out, result);
        writeString(out, "");
        writeInt(out, 1);
        writeInt(out, record.length);
        out.write(record, 0, record.length);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        // Low byte first, and write keeps only the low 8 bits: 10000 (0x2710) goes out as 10 27 00
        // 00.
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i));
        }
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        // The prefix is the UTF-8 byte count, not the char count, so it matches the bytes that
        // follow even for non-ASCII text.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeInt(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    @Test
    public void commentIsSentToTheLinksAddressAndItsAnswerGoesBackToTheOpener() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        new AccountService().loginAsGuest();

        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Response_7001> heard = new AtomicReference<>();
        // Registered under the opener and the key comment_callback; the answer arrives as a
        // Response_7001 under action_data, and the callback returns null.
        CallbackRegistry.getInstance().register(opener, "comment_callback", (Bundle bundle) -> {
            heard.set((Response_7001) bundle.getSerializable("action_data"));
            return null;
        });
        // The page's address is the back end's URL with action id 7001 and book id 5 as query
        // parameters.
        Intent intent = new Intent().putExtra(UserDoActivity.EXTRA_URL, backEnd.url() + "?actionid=7001&bookid=5");
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        CommentActivity page = controller.get();

        // An empty comment is not sent.
        page.findViewById(R.id.user_do_send).performClick();
        assertFalse(page.isFinishing());

        ((EditText) page.findViewById(R.id.user_do_input)).setText("Good chapter");
        page.findViewById(R.id.user_do_send).performClick();
        // Waits on the callback, which fires once the back end has answered.
        TestBackEnd.runUntil(() -> heard.get() != null);

        assertEquals(1, heard.get().actionNewStatus);
        assertEquals(1, heard.get().actionNewCount);
        assertEquals("Done", heard.get().message);
        // After handing on a successful answer the page closes itself.
        assertTrue(page.isFinishing());
        // Unregistered so the opener's callback does not outlive this test.
        CallbackRegistry.getInstance().unregister(opener);
    }

    @Test
    public void aRewardLeavesTheBalanceForTheBookAndNoMoreThanItHolds() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // 50 coins for the guest: 40 given leaves 10, so the later request for 20 is refused.
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, 50);
        Intent intent = new Intent().putExtra(DeatilRewardActivity.KEY_BOOK_ID, "5");
        DeatilRewardActivity page = Robolectric.buildActivity(DeatilRewardActivity.class, intent).setup().get();

        ((EditText) page.findViewById(R.id.user_do_input)).setText("40");
        page.findViewById(R.id.user_do_send).performClick();
        TestBackEnd.runUntil(() -> page.isFinishing());
        assertEquals("Thank you! 40 coins given; 10 left", ShadowToast.getTextOfLatestToast());

        DeatilRewardActivity again = Robolectric.buildActivity(DeatilRewardActivity.class, intent).setup().get();
        ((EditText) again.findViewById(R.id.user_do_input)).setText("20");
        again.findViewById(R.id.user_do_send).performClick();
        // On refusal the send button is enabled again, which is what the wait watches for.
        TestBackEnd.runUntil(() -> again.findViewById(R.id.user_do_send).isEnabled());
        assertEquals("Not enough coins: the balance is 10", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void deviceListAndShelfInfoParse() {
        // Device-list record: the VIP device guid, a count of 2, then each device as its byte
        // length followed by guid, name, a date string and a block flag, where 0 reads as not
        // blocked and 1 as blocked.
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        writeString(record, "dev-1");
        writeInt(record, 2);
        ByteArrayOutputStream device = new ByteArrayOutputStream();
        writeString(device, "dev-1");
        writeString(device, "Phone");
        writeString(device, "2026-12-01");
        writeInt(device, 0);
        // Each device's length is taken from the buffer once the device is written; reset then
        // empties the buffer for the next device.
        writeInt(record, device.size());
        record.write(device.toByteArray(), 0, device.size());
        device.reset();
        writeString(device, "dev-2");
        writeString(device, "Tablet");
        writeString(device, "2026-11-02");
        writeInt(device, 1);
        writeInt(record, device.size());
        record.write(device.toByteArray(), 0, device.size());

        Response_6011 devices = new Response_6011(answer(10000, record.toByteArray()));
        assertEquals(10000, devices.resultState);
        assertEquals("dev-1", devices.vipDeviceGuid);
        assertEquals(2, devices.items.size());
        assertEquals("Tablet", devices.items.get(1).deviceName);
        assertTrue(devices.items.get(1).isBlock);
        assertFalse(devices.items.get(0).isBlock);

        record.reset();
        // Shelf record: name, cover URL, chapter count 12, an empty string, then the mark "new".
        writeString(record, "Book");
        writeString(record, "http://cover");
        writeInt(record, 12);
        writeString(record, "");
        writeString(record, "new");
        Response90185 shelf = new Response90185(answer(10000, record.toByteArray()));
        BookShelfItem item = new BookShelfItem();
        item.fileName = "Book";
        item.imgUrl = "http://cover";
        // 10 differs from the record's 12, while the name and cover match the record.
        item.chapterNum = 10;
        boolean[] flags = new boolean[2];
        ShelfBookSync.checkChanges(item, shelf.bookShelfInfo, flags);
        // Only the chapter count and the corner mark differ; the mark shows on the shelf.
        assertTrue(flags[0]);
        assertTrue(flags[1]);
        // applyInfo copies the record onto the item, after which a fresh check finds nothing
        // changed and the count reads 12.
        ShelfBookSync.applyInfo(item, shelf.bookShelfInfo);
        flags = new boolean[2];
        ShelfBookSync.checkChanges(item, shelf.bookShelfInfo, flags);
        assertFalse(flags[0]);
        assertFalse(flags[1]);
        assertEquals(12, item.chapterNum);
    }
}
