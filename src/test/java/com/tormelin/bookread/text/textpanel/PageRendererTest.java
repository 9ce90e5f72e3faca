/*
 * Opens the reader on a small text file and waits until the shown page's bitmap has text pixels in
 * the day text colour. It then switches to night mode, refreshes, and waits for pixels in the
 * night text colour. pixels counts matching pixels only once the BitmapHolder is ready and has a
 * buffer. The night setting is reset in finally because SettingManager is a single shared
 * instance.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.warehouse.BitmapHolder;
import com.tormelin.setting.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The page renderer as the reader runs it: the page shown is drawn into its picture on a worker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageRendererTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theShownPagesWordsAreDrawnIntoItsPictureAndDrawnAgainInTheNightColours() throws Exception {
        TestBackEnd.start();
        File book = folder.newFile("harbour.txt");
        // A heading and one sentence give the page enough words to draw more than 50 pixels in the
        // text colour.
        Files.write(book.toPath(), "Chapter 1 The Harbour\nThe boats came in at dawn.\n".getBytes(StandardCharsets.UTF_8));
        ActivityController<TextViewerActivity> screen = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("absolutePath", book.getPath())).setup();
        TextViewerActivity reader = screen.get();
        TextDraw page = reader.textDraw;
        SettingManager settings = SettingManager.getInstance();
        int day = settings.getTextColor();
        // More than 50 matching pixels is taken to mean that words were drawn, not only a
        // background.
        TestBackEnd.runUntil(() -> pixels(page.bitmapHolder, day) > 50);
        assertTrue(pixels(page.bitmapHolder, day) > 50);
        assertSame(page.getPageBitmap(true), page.bitmapHolder.getPage());

        try {
            settings.setNightMode(1);
            page.refreshNightMode();
            // The renderer gathers the redraws asked for within 50 ms into one.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            // The night colour is read after the mode switch, because getTextColor follows the
            // mode.
            int night = settings.getTextColor();
            TestBackEnd.runUntil(() -> pixels(page.bitmapHolder, night) > 50);
            assertTrue(pixels(page.bitmapHolder, night) > 50);
        } finally {
            // Resetting in finally leaves the shared setting in day mode even when a check fails.
            settings.setNightMode(0);
            screen.pause().stop().destroy();
        }
    }

    /** How many pixels of the holder's drawn picture have the colour. */
    private static int pixels(BitmapHolder holder, int color) {
        Bitmap picture = holder.buffer;
        // Returning 0 until the holder is ready and has a buffer makes the callers' waits simply
        // try again.
        if (!holder.ready || picture == null) {
            return 0;
        }
        int count = 0;
        // Only every second row is scanned, so the threshold of 50 is compared with roughly half
        // of the matching pixels.
        for (int y = 0; y < picture.getHeight(); y += 2) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (picture.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }
}
