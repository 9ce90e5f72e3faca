/*
 * Fills a lazily inflated task row from a TaskVo. onBindView finds the views once and wires the
 * action button, which reads the bound task at tap time. bindData sets the texts and visibility,
 * and takes the button's label, activated and enabled states from the task's status alone.
 */
package com.tormelin.welfare.adapter

import android.view.View
import android.widget.TextView
import com.tormelin.R
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.frame.inflate.ViewStubHolder
import com.tormelin.netprotocol.data.TaskVo
import com.tormelin.welfare.WelfareCallBack

/**
 * A task's row: its title, subhead, reward and progress, and its button: the task's own label
 * (Go) while it runs, Claim once it is finished, Done once its reward is taken. The button goes
 * to the callback's onTaskClick.
 */
class WelfareTaskPanelHolder(stub: AsyncViewStub, val callBack: WelfareCallBack) : ViewStubHolder<TaskVo>(stub) {
    private lateinit var title: TextView
    private lateinit var subhead: TextView
    private lateinit var reward: TextView
    private lateinit var progress: TextView
    private lateinit var action: TextView

    override fun onBindView(root: View) {
        title = root.requireViewById<TextView>(R.id.task_title)
        subhead = root.requireViewById<TextView>(R.id.task_subhead)
        reward = root.requireViewById<TextView>(R.id.task_reward)
        progress = root.requireViewById<TextView>(R.id.task_progress)
        action = root.requireViewById<TextView>(R.id.task_action)
        // A tap while no task is bound is ignored.
        action.setOnClickListener { v -> data?.let { callBack.onTaskClick(v, it) } }
    }

    override fun bindData(root: View, task: TaskVo) {
        val context = root.context
        title.text = task.title
        subhead.text = task.subhead
        // Hidden when the subhead is null or empty, so no blank line is left.
        subhead.visibility = if (task.subhead.isNullOrEmpty()) View.GONE else View.VISIBLE
        reward.text = context.getString(R.string.s8_task_reward, task.reward)
        progress.text = context.getString(R.string.s8_task_progress, task.currValue, task.needValue)
        // Shown only for multi-step tasks: with needValue 3 and currValue 1 it shows 1 of 3, and a
        // one-step task (needValue 1) hides it.
        progress.visibility = if (task.needValue > 1) View.VISIBLE else View.GONE
        // Any status other than finished or received falls to the else branch, which uses btnText
        // unless it is null or empty.
        action.text = when (task.status) {
            TaskVo.STATUS_FINISHED -> context.getString(R.string.s8_task_claim)
            TaskVo.STATUS_RECEIVED -> context.getString(R.string.s8_task_done)
            else -> task.btnText.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.s8_task_go)
        }
        // A finished task's button is both activated and enabled; a running one is enabled only; a
        // received one is disabled.
        action.isActivated = task.status == TaskVo.STATUS_FINISHED
        action.isEnabled = task.status != TaskVo.STATUS_RECEIVED
    }
}
