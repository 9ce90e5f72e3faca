package events

/**
 * The observers that have registered for the app's events, until they unregister or are gone.
 */
object EventCenter {
    private val observers: MutableSet<EventObserver> = java.util.Collections.newSetFromMap(java.util.WeakHashMap())

    fun register(observer: EventObserver) {
        observers.add(observer)
    }

    fun unregister(observer: EventObserver) {
        observers.remove(observer)
    }
}
