// Stand-in for the SVGA player library's entities (see SVGAVideoEntity): the called members only.
package com.opensource.svgaplayer.entities

class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)

/** One frame of a sprite: how opaque it is (0 to 1). */
class SVGAVideoSpriteFrameEntity(var alpha: Double)

/** A layer: the key of its image, the key of its matte, and its frames. */
class SVGAVideoSpriteEntity(
    val imageKey: String?,
    val matteKey: String?,
    val frames: List<SVGAVideoSpriteFrameEntity>,
)
