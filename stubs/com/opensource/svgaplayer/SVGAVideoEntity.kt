// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry reached here
// serves: only the members that the app's svga.sprite.SvgaDrawer calls. It parses no SVGA file and
// renders nothing; an entity holds the sprites and frames that its maker gives it.
package com.opensource.svgaplayer

import com.opensource.svgaplayer.entities.SVGARect
import com.opensource.svgaplayer.entities.SVGAVideoSpriteEntity

/** An animation: its size and its sprites (layers), each with a frame per animation frame. */
class SVGAVideoEntity(var videoSize: SVGARect, var spriteList: List<SVGAVideoSpriteEntity>)
