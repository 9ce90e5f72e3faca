package asyncwork

/**
 * Runs work for a screen: the async variants on the shared pool for computing, the background
 * variants on the pool for blocking work (disk, network). showWait shows the waiting state while
 * the work runs.
 */
interface AsyncExecutor {
    fun <T> executeAsync(apiCall: AsyncWork<T>, showWait: Boolean): WorkHandle

    fun callAsync(apiCall: Runnable): WorkHandle

    fun <T> executeInBackground(apiCall: AsyncWork<T>, showWait: Boolean): WorkHandle

    fun callInBackground(apiCall: Runnable): WorkHandle
}
