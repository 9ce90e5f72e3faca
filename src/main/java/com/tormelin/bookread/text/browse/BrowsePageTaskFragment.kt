/*
 * Hosts a browse task as a fragment with no view of its own. show adds it under a fixed tag, and
 * on first creation it runs the task's action through ActionRouter and may begin state tracking.
 * When the user leaves and comes back, onResume compares the time away with the required browsing
 * seconds and reports completion or failure to the TaskListener. It clears waiting before it
 * reports, so a later resume does not report again. Every completion or failure path removes the
 * fragment by tag and ends tracking. TaskCallback and DismissListener reach the fragment only
 * through weak references.
 */
package com.tormelin.bookread.text.browse

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tormelin.ActivityUtils
import com.tormelin.common.TaskStateHelper
import com.tormelin.welfare.WelfareSignHelper
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import java.lang.ref.WeakReference
import router.ActionRouter
import threading.ActivityChecker

class BrowsePageTaskFragment : Fragment() {
    /**
     * Must be set before onCreate, which show does, because startTaskIfNeeded reads it there; if
     * it is null, no action runs.
     */
    private var taskData: BrowseTaskData? = null
    /**
     * Set only when the context resolves to a FragmentActivity; otherwise it stays null, and
     * ActionRouter and dismiss receive null.
     */
    private var hostActivity: FragmentActivity? = null

    var taskListener: TaskListener? = null

    /** 后台跳H5回来暂停时的时间戳 */
    var pauseTime: Long = 0

    /** 当前提示语关闭监听 */
    var dismissListener: DialogInterface.OnDismissListener? = null

    /** 浏览任务状态是否已开启 */
    var taskStarted = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = ActivityUtils.getActivity(context)
        if (activity is FragmentActivity) {
            hostActivity = activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh creation, so a fragment restored from saved state does not launch
        // the action again.
        if (savedInstanceState == null) {
            startTaskIfNeeded()
            createDismissListener()
        }
    }

    override fun onDestroy() {
        // Ends tracking when the fragment is destroyed without passing through
        // dismissTaskFragment.
        stopTaskTracking()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pauseTime = System.currentTimeMillis()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        taskData?.run {
            val time = System.currentTimeMillis() - pauseTime
            // All three must hold: the fragment has paused at least once, a browse is pending, and
            // the user was away for over one second. A shorter absence leaves waiting set, so a
            // later resume can still decide.
            if (pauseTime > 0 && waiting && time > 1000L) {
                // Cleared before reporting so the same absence is not reported twice.
                waiting = false
                // With browsingSeconds = 10, being away 12 s gives 12000 > 10000 and completes,
                // while being away 5 s fails.
                if (time > this.browsingSeconds * 1000L) {
                    notifyComplete()
                } else {
                    notifyFailed()
                }
            }
        }
        FragmentTrackHelper.trackFragmentResume(this)
    }

    private fun startTaskIfNeeded() {
        taskData?.let {
            val content = it.btnNdaction
            // Tracking and waiting start only when this check passes; the action itself runs
            // either way.
            if (WelfareSignHelper.isRequired(content)) {
                startTaskTracking()
                waiting = true
            }
            executeTask(content)
        }
    }

    /**
     * 等待回来，只针对这个界面的
     *
     */
    var waiting: Boolean = false
    private fun executeTask(task: String?) {
        // The callback keeps only a weak reference, so a fragment that has already been collected
        // receives no result.
        val weakRef = WeakReference(this)
        try {
            ActionRouter.execute(hostActivity, task, TaskCallback(weakRef))
        } catch (e: Throwable) {
            // A synchronous throw from the router counts as a failed task.
            weakRef.get()?.notifyFailed()
        }
    }

    private fun createDismissListener() {
        val weakRef = WeakReference(this)
        dismissListener = DismissListener(weakRef)
    }

    private fun startTaskTracking() {
        // The flag pairs each begin with at most one end, since both onDestroy and
        // dismissTaskFragment stop tracking.
        if (taskStarted) {
            return
        }
        taskStarted = true
        TaskStateHelper.begin("browse_page_task")
    }

    private fun stopTaskTracking() {
        if (!taskStarted) {
            return
        }
        taskStarted = false
        TaskStateHelper.end("browse_page_task")
    }

    /** 提示用户浏览完成任务 */
    fun completeTask() {
        notifyComplete()
    }

    /**
     * 任务完成，达到完成时长或者完成提示语已经关闭，通知完成
     *
     */
    fun notifyComplete() {
        taskListener?.onResult(true, taskData)
        dismissTaskFragment()
    }

    /** 任务未完成通知 */
    fun notifyFailed() {
        waiting = false
        // Passes the fragment's current activity, which may be null once detached, rather than
        // hostActivity.
        taskListener?.onFailure(activity)
        dismissTaskFragment()
    }

    fun markWaiting() {
        waiting = true
    }

    fun setTaskData(data: BrowseTaskData?) {
        taskData = data
    }

    fun dismissTaskFragment() {
        stopTaskTracking()
        // Removes whichever fragment holds FRAGMENT_TAG in the host, which is this one unless a
        // later show replaced it.
        dismiss(hostActivity)
    }

    // region AutoTrack
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
    // endregion

    interface TaskListener {
        fun onResult(success: Boolean, data: BrowseTaskData?)
        fun onFailure(activity: FragmentActivity?)
    }

    companion object {
        const val TAG = "HalfBrowseTaskFragment"

        const val FRAGMENT_TAG = "browse_act_key"

        fun showIfData(
            activity: FragmentActivity?,
            data: BrowseTaskData?,
            taskListener: TaskListener
        ) {
            // Does nothing when data is null.
            data?.let {
                show(activity, it, taskListener)
            }
        }

        fun show(
            activity: FragmentActivity?, data: BrowseTaskData?, listener: TaskListener?
        ) {
            if (activity == null) {
                return
            }
            if (ActivityChecker.isInvalid(activity)) {
                return
            }
            // Data and listener are set on the instance before the transaction, so they are in
            // place when onCreate runs.
            val fragment = BrowsePageTaskFragment().apply {
                taskData = data
                taskListener = listener
            }
            val fragmentManager = activity.supportFragmentManager
            val tag = FRAGMENT_TAG
            val old = fragmentManager.findFragmentByTag(tag)
            val transaction = fragmentManager.beginTransaction()
            // Any earlier task fragment is removed in the same transaction, so this path leaves
            // only the new one under the tag.
            if (null != old) {
                transaction.remove(old)
            }
            transaction.add(fragment, tag)
            // Allowing state loss lets the commit go ahead even after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss()
        }

        fun dismiss(activity: FragmentActivity?) {
            if (ActivityChecker.isInvalid(activity)) {
                return
            }
            // The activity is asserted non-null after the validity check.
            val fragmentManager = activity!!.supportFragmentManager
            val old = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
            if (null != old) {
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(old)
                transaction.commitAllowingStateLoss()
            }
        }
    }
}
