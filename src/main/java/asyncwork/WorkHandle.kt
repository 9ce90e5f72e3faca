package asyncwork

/**
 * A piece of work that was started and can be stopped.
 */
interface WorkHandle {
    fun cancel()
}
