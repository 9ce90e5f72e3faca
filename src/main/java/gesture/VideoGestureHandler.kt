package gesture

/**
 * The gestures over a playing video, as its page hears them.
 */
class VideoGestureHandler private constructor() {
    interface Callback {
        fun onDrag(dx: Float, dy: Float)
        fun onDoubleTap()
        fun onActivate()
        fun onPlayRequest()
        fun onDeactivate()
    }
}
