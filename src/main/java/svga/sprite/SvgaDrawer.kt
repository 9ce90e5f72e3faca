/*
 * Prepares SVGA animation frames for drawing. draw computes scaling from the canvas and video
 * sizes, and getSprites returns a frame's visible layers as pooled Sprite objects. Callers should
 * pass each list back through releaseSprites so its sprites are reused on later frames instead of
 * being allocated again.
 */
package svga.sprite

import android.graphics.Canvas
import android.widget.ImageView
import androidx.core.util.Pools
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.entities.SVGAVideoSpriteFrameEntity
import com.opensource.svgaplayer.utils.SVGAScaleInfo
import kotlin.math.max

open class SvgaDrawer(private val videoItem: SVGAVideoEntity) {
    private val drawerHelper = SVGAScaleInfo()

    inner class Sprite(
        private var imageId: String? = null,
        private var imageName: String? = null,
        private var frame: SVGAVideoSpriteFrameEntity? = null,
    ) {
        // Throws if no frame has been set yet.
        fun requireFrame(): SVGAVideoSpriteFrameEntity = frame!!

        fun getName(): String? = imageName
        fun getId(): String? = imageId
        fun getFrame(): SVGAVideoSpriteFrameEntity? = frame

        fun setFrame(value: SVGAVideoSpriteFrameEntity?) {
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
     * SimplePool rejects a size of zero, so the size is at least 1 even for a video with no
     * sprites. Releases beyond this capacity are dropped.
     */
    private val spritePool = Pools.SimplePool<Sprite>(max(1, videoItem.spriteList.size))

    /**
     * Only passes canvas size, video size and scale type to drawerHelper.performScaleType; this base version
     * draws nothing.
     */
    open fun draw(canvas: Canvas, currentFrame: Int, scaleType: ImageView.ScaleType) {
        val videoSize = videoItem.videoSize
        drawerHelper.performScaleType(
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            videoSize.width.toFloat(),
            videoSize.height.toFloat(),
            scaleType
        )
    }

    fun getDrawerHelper(): SVGAScaleInfo {
        return drawerHelper
    }

    fun getVideoItem(): SVGAVideoEntity {
        return videoItem
    }

    /**
     * SimplePool throws if a sprite that is already in the pool is released again, so each list
     * may be released only once.
     */
    fun releaseSprites(sprites: List<Sprite>) {
        for (sp in sprites) {
            spritePool.release(sp)
        }
    }

    /**
     * A layer with fewer frames than the index, or with no image key, yields no sprite.
     */
    fun getSprites(frame: Int): List<Sprite> {
        return videoItem.spriteList.mapNotNull { layer ->
            if (frame >= 0 && frame < layer.frames.size) {
                val name = layer.imageKey
                // Names ending in ".matte" are kept whatever their alpha; others only when alpha is
                // above zero.
                if (name != null && (name.endsWith(".matte") || !(layer.frames[frame].alpha <= 0.0))) {
                    // A pooled sprite is reused when one is available. All three of its fields are
                    // overwritten, so values from an earlier frame do not carry over.
                    val sprite = spritePool.acquire() ?: Sprite()
                    sprite.setImageId(layer.matteKey)
                    sprite.setImageName(layer.imageKey)
                    sprite.setFrame(layer.frames[frame])
                    return@mapNotNull sprite
                }
            }
            null
        }
    }
}
