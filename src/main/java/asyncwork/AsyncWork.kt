package asyncwork

/**
 * Work in two steps: compute runs off the main thread, onResult gets its value on the main thread.
 */
interface AsyncWork<T> {
    fun compute(): T

    fun onResult(result: T)
}
