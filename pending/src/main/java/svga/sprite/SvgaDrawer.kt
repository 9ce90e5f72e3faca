package svga.sprite

import android.graphics.Canvas
import android.widget.ImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import mk.g_2
import nk.a_2
import nk.f_2
import kotlin.math.max

open class SvgaDrawer(private val videoItem: SVGAVideoEntity) {
    private val drawerHelper = f_2()

    inner class Sprite(
        private var imageId: String? = null,
        private var imageName: String? = null,
        private var frame: g_2? = null,
    ) {
        // Throws when no frame has been set.
        fun requireFrame(): g_2 = frame!!

        fun getName(): String? = imageName
        fun getId(): String? = imageId
        fun getFrame(): g_2? = frame

        fun setFrame(value: g_2?) {
            frame = value
        }

        fun setImageName(value: String?) {
            imageName = value
        }

        fun setImageId(value: String?) {
            imageId = value
        }
    }

    /**
     * max keeps the pool capacity at one even when the video has no layers.
     */
    private val spritePool = a_2.b_2<Sprite>(max(1, videoItem.g.size))

    /**
     * Only passes canvas size, video size and scale type to drawerHelper.g; this base version
     * draws nothing.
     */
    open fun draw(canvas: Canvas, currentFrame: Int, scaleType: ImageView.ScaleType) {
        val videoSize = videoItem.d
        drawerHelper.g(
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            videoSize.c.toFloat(),
            videoSize.d.toFloat(),
            scaleType
        )
    }

    fun getDrawerHelper(): f_2 {
        return drawerHelper
    }

    fun getVideoItem(): SVGAVideoEntity {
        return videoItem
    }

    fun releaseSprites(sprites: List<Sprite>) {
        for (sp in sprites) {
            spritePool.release(sp)
        }
    }

    /**
     * Sprites may come from spritePool; hand them back through releaseSprites once used.
     * Out-of-range frames yield no sprite for that layer.
     */
    fun getSprites(frame: Int): List<Sprite> {
        return videoItem.g.mapNotNull { layer ->
            if (frame >= 0 && frame < layer.c.size) {
                val name = layer.a
                // Names ending in ".matte" are kept whatever their a value; others only when a is
                // not zero or below.
                if (name != null && (name.endsWith(".matte") || !(layer.c[frame].a <= 0.0))) {
                    // Pooled sprites keep old values, so all three fields are overwritten below.
                    val sprite = spritePool.acquire() ?: Sprite()
                    sprite.setImageId(layer.b)
                    sprite.setImageName(layer.a)
                    sprite.setFrame(layer.c[frame])
                    return@mapNotNull sprite
                }
            }
            null
        }
    }
}
