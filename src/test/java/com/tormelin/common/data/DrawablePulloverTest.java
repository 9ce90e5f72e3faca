/*
 * Tests the image loader from DrawablePulloverFactory with real PNG bytes made by ImageIO. The
 * first test serves an image from a local HTTP server and pulls it synchronously, checking that a
 * file is kept for the URL. It then calls destroyCache and loads the image into an ImageView,
 * expecting no second hit on the server. The second test decodes a local file to a requested size,
 * gets null for a missing path, and checks the sample size rule.
 */
package com.tormelin.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DrawablePulloverTest {

    /**
     * Encodes a blank RGB image of the given size as PNG, so the decoded bitmap's size can be
     * compared with it. IO errors are rethrown unchecked so callers need no throws clause.
     */
    private static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void httpImageIsDownloadedCachedOnDiskAndShownInTheView() throws Exception {
        byte[] body = png(8, 6);
        // The count lives in an array because the handler lambda cannot assign a captured local.
        int[] hits = {0};
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            hits[0]++;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
            IDrawablePullover pullover = DrawablePulloverFactory.createDrawablePullover();
            Bitmap bitmap = pullover.pullDrawabeSync(RuntimeEnvironment.getApplication(), url);
            assertNotNull(bitmap);
            assertEquals(8, bitmap.getWidth());
            assertTrue(pullover.getFile(url).length() > 0);

            // destroyCache runs before the second pull. The hit count of 1 at the end then shows
            // the image was not requested from the server again.
            DrawablePulloverFactory.destroyCache();
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            pullover.pullForImageView(url, view);
            // pullForImageView works asynchronously. The loop allows up to 30 s, running posted
            // main-thread work every 20 ms, until the view has a drawable.
            long end = System.currentTimeMillis() + 30000;
            while (view.getDrawable() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
            assertEquals("the second pull is read from the disk cache", 1, hits[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void localFileIsScaledAndAMissingOneGivesNull() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(40, 20));
        }
        IDrawablePullover pullover = DrawablePulloverFactory.createDrawablePullover();
        // Asking for 10 by 5 from a 40 by 20 file returns exactly that size. The context is null
        // here for a local path.
        Bitmap bitmap = pullover.pullDrawabeSync(null, file.getPath(), 10, 5);
        assertEquals(10, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
        assertNull(pullover.pullDrawabeSync(null, file.getPath() + ".none"));
        // Going from 40 by 20 to 10 by 5 shrinks each side by 4, the value sampleSize returns.
        assertEquals(4, DrawablePullover.sampleSize(40, 20, 10, 5));
    }
}
