/*
 * Base ViewModel that runs AsyncExecutor work as coroutines in viewModelScope, so pending jobs are
 * cancelled when the ViewModel is cleared. The async variants run on Dispatchers.Default and the
 * background variants on Dispatchers.IO. Each returns a JobWorkHandle around the launched Job.
 * Loading and toast state are updated with postValue, so they can be set from any thread, and are
 * exposed to observers as read-only LiveData. onCleared sets isCleared and destroys httpHelper.
 */
package com.tormelin.video.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import asyncwork.AsyncExecutor
import asyncwork.AsyncWork
import asyncwork.JobWorkHandle
import asyncwork.WorkHandle
import com.tormelin.HttpHelperFactory
import com.tormelin.extend.HttpHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

open class BaseViewModel : ViewModel(), AsyncExecutor {
    /**
     * One helper per ViewModel; it is destroyed in onCleared.
     */
    var httpHelper: HttpHelper = HttpHelperFactory.create(HttpHelper.Companion)
    var toastMessage = MutableLiveData<String>()
    var loadingState = MutableLiveData<Boolean>()
    /**
     * Subclasses can check this to avoid working after the ViewModel is cleared.
     */
    var isCleared: Boolean = false //不需要通过MutableLiveData绑定，只是储存一种状态

    val toastLiveData: LiveData<String>
        get() = toastMessage

    val loadingLiveData: LiveData<Boolean>
        get() = loadingState

    override fun <T> executeAsync(apiCall: AsyncWork<T>, showWait: Boolean): WorkHandle {
        return executeAsyncWork(apiCall, showWait, Dispatchers.Default)
    }

    override fun callAsync(apiCall: Runnable): WorkHandle {
        return asyncCall(apiCall, Dispatchers.Default)
    }

    override fun <T> executeInBackground(apiCall: AsyncWork<T>, showWait: Boolean): WorkHandle {
        return executeAsyncWork(apiCall, showWait, Dispatchers.IO)
    }



    override fun callInBackground(apiCall: Runnable): WorkHandle {
        return asyncCall(apiCall, Dispatchers.IO)
    }

    fun asyncCall(apiCall: Runnable, dispatcher: CoroutineDispatcher): WorkHandle {
        // Only the Runnable runs here; no loading state or main-thread callback is involved.
        val job = viewModelScope.launch(dispatcher) {
            apiCall.run()
        }
        return JobWorkHandle(job)
    }


    // 在 dispatcher 上执行任务，完成后切到 Dispatchers.Main 回调结果
    fun <T> executeAsyncWork(
        apiCall: AsyncWork<T>, showWait: Boolean = true, dispatcher: CoroutineDispatcher
    ): WorkHandle {
        // With showWait, loading is posted as true before launch and set back to false once
        // compute returns, throws or is cancelled, before onResult.
        if (showWait)showLoading()
        val job = viewModelScope.launch(dispatcher) {
            val resetCall = try {
                // An exception from compute is not caught, so onResult is skipped for that call.
                apiCall.compute()
            } finally {
                if (showWait)hideLoading()
            }
            // onResult runs on the main thread; if the job was cancelled first, this switch throws
            // and onResult never runs.
            withContext(
                Dispatchers.Main
            ) {
                apiCall.onResult(resetCall)
            }
        }

        return JobWorkHandle(job)
    }

    fun hideLoading() {
        // postValue keeps only the latest pending value, so showLoading quickly followed by
        // hideLoading may deliver only false.
        loadingState.postValue(false)
    }

    fun showToast(message: String?) {
        // Null messages are dropped without posting anything.
        if(message == null)return
        toastMessage.postValue(message)
    }

    fun setLoading(state:Boolean) {
        loadingState.postValue(state)
    }

    fun showLoading() {
        loadingState.postValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        isCleared = true
        httpHelper?.destroy()
    }


}
