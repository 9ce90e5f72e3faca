/*
 * Checks that a reader-side receiver hears the audio player's stop through its callback, delivered
 * on the main looper, and hears nothing more once it has unregistered.
 */
package com.tormelin.realvoice.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.tormelin.realvoice.service.RealVoicePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealVoiceReceiverTest {
    @Test
    public void theReaderHearsTheAudioBookStopUntilItUnregisters() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        // Each callback records its event name, so the list shows which events arrived and in what
        // order.
        RealVoiceReceiver receiver = new RealVoiceReceiver(context, new RealVoiceReceiver.Callback() {
            @Override
            public void onPlay() {
                heard.add("play");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void onStop() {
                heard.add("stop");
            }
        });
        RealVoicePlayer player = new RealVoicePlayer(context);
        // Stopping a newly made player is enough to announce a stop; idling the main looper
        // delivers it before the count is read.
        player.stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals("stop", heard.get(0));

        receiver.unregister();
        // The same stop after unregistering must leave the count at one.
        player.stop();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        // Releases the player at the end of the test.
        player.release();
    }
}
