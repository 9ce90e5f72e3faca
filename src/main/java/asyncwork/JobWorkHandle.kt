package asyncwork

import kotlinx.coroutines.Job

/**
 * The handle of work that runs as a coroutine: cancelling it cancels the job.
 */
class JobWorkHandle(private val job: Job) : WorkHandle {
    override fun cancel() {
        job.cancel()
    }
}
