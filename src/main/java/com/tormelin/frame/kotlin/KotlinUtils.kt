package com.tormelin.frame.kotlin

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coroutine scopes and dispatching for Java and Kotlin callers: work started for a screen (a
 * LifecycleOwner) ends with it; with no screen (null or another object) it runs in the app-wide
 * scope.
 */
object KotlinUtils {
    private val appScope: CoroutineScope = MainScope()

    /** For Java callers that reach these members as KotlinUtils.Companion. */
    @JvmField
    val Companion: KotlinUtils = this

    @JvmStatic
    fun getScope(owner: Any?): CoroutineScope =
        (owner as? LifecycleOwner)?.lifecycleScope ?: appScope

    @JvmStatic
    fun getActivityScope(owner: Any?): CoroutineScope = getScope(owner)

    @JvmStatic
    fun scopeFor(owner: Any?): CoroutineScope = getScope(owner)

    fun launchIo(owner: Any?, task: Runnable) {
        getScope(owner).launch(Dispatchers.IO) { task.run() }
    }

    fun launchOnIo(owner: Any?, task: Runnable) = launchIo(owner, task)

    fun launch(owner: Any?, task: Runnable) = launchIo(owner, task)

    fun executeAsync(owner: Any?, task: Runnable) = launchIo(owner, task)

    fun launchOnDefault(owner: Any?, task: Runnable) {
        getScope(owner).launch(Dispatchers.Default) { task.run() }
    }

    @JvmStatic
    fun runInBackground(owner: Any?, task: () -> Unit) {
        getScope(owner).launch(Dispatchers.IO) { task() }
    }

    /** For Java callers that hand a Runnable. */
    @JvmStatic
    fun runInBackground(owner: Any?, task: Runnable) {
        getScope(owner).launch(Dispatchers.IO) { task.run() }
    }

    /**
     * On the main thread, later.
     */
    fun post(owner: Any?, task: Runnable) {
        getScope(owner).launch(Dispatchers.Main) { task.run() }
    }

    @JvmStatic
    fun runOnUi(owner: Any?, task: Runnable) = post(owner, task)

    /**
     * In the background, unless the activity is already closing or gone.
     */
    fun runIfAlive(activity: Activity?, task: Runnable) {
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        launchIo(activity, task)
    }

    /** On a worker thread (the default pool). */
    fun runOnWorker(owner: Any?, task: Runnable) = launchOnDefault(owner, task)

    /**
     * On a worker thread after the delay (ms), unless the activity has closed by then; the job
     * can be taken back with cancel. (Its caller, the chapter file cache, flushes files in it.)
     */
    fun runDelayed(activity: Activity?, delayMillis: Long, task: Runnable): Job =
        getScope(activity).launch(Dispatchers.IO) {
            delay(delayMillis)
            if (activity == null || !(activity.isFinishing || activity.isDestroyed)) {
                task.run()
            }
        }

    /** Takes back a job not yet done; null is ignored. */
    fun cancel(job: Job?) {
        job?.cancel()
    }
}
