/*
 * Checks SvgaDrawer's per-frame sprite list, its reuse of released sprites and the scale it draws
 * at. The video has three sprites: a star that is visible and then clear, a ".matte" sprite that
 * points at the star, and a sprite with no name. getSprites(frame) gives the sprites to draw in
 * that frame, releaseSprites hands them back for reuse, and draw sets the helper's scale and
 * offset for the canvas.
 */
package svga.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.entities.SVGARect;
import com.opensource.svgaplayer.entities.SVGAVideoSpriteEntity;
import com.opensource.svgaplayer.entities.SVGAVideoSpriteFrameEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SvgaDrawerTest {

    /**
     * A frame with only its alpha set, enough to make a sprite visible or clear.
     */
    private static SVGAVideoSpriteFrameEntity frame(double alpha) {
        return new SVGAVideoSpriteFrameEntity(alpha);
    }

    private static List<String> names(List<SvgaDrawer.Sprite> sprites) {
        List<String> names = new ArrayList<>();
        for (SvgaDrawer.Sprite sprite : sprites) {
            names.add(sprite.getName());
        }
        return names;
    }

    @Test
    public void aFrameDrawsItsVisibleLayersAndMattesAtTheCanvasScale() {
        SVGAVideoEntity video = new SVGAVideoEntity(new SVGARect(0, 0, 200, 100), Arrays.asList(
                new SVGAVideoSpriteEntity("star", null, Arrays.asList(frame(1), frame(0))),
                new SVGAVideoSpriteEntity("mask.matte", "star", Arrays.asList(frame(0))),
                new SVGAVideoSpriteEntity(null, null, Arrays.asList(frame(1), frame(1)))));
        SvgaDrawer drawer = new SvgaDrawer(video);

        // Frame 0 lists the star and the matte but not the nameless sprite, even though its alpha
        // is 1; the matte's id is the star's name.
        List<SvgaDrawer.Sprite> first = drawer.getSprites(0);
        assertEquals(Arrays.asList("star", "mask.matte"), names(first));
        assertEquals("star", first.get(1).getId());
        // The star is clear in frame 1 and the matte has no frame 1; a frame past the end has none.
        assertEquals(Arrays.asList(), names(drawer.getSprites(1)));
        assertEquals(Arrays.asList(), names(drawer.getSprites(5)));

        // Sprites handed back are taken again.
        drawer.releaseSprites(first);
        List<SvgaDrawer.Sprite> again = drawer.getSprites(0);
        // The last sprite released, the matte, is the first one handed out again.
        assertSame(first.get(1), again.get(0));

        // A 200x100 video drawn into 400x400 with FIT_CENTER scales by 400 / 200 = 2, giving a
        // height of 200, so the vertical offset is (400 - 200) / 2 = 100.
        drawer.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)), 0, ImageView.ScaleType.FIT_CENTER);
        assertEquals(2f, drawer.getDrawerHelper().getScaleFx(), 0f);
        assertEquals(100f, drawer.getDrawerHelper().getTranFy(), 0f);
    }
}
