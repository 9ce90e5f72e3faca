package com.tormelin.welfare.adapter

import android.content.Context
import android.view.View
import android.view.ViewStub
import com.tormelin.frame.inflate.AsyncViewStub
import com.tormelin.R
import com.tormelin.netprotocol.data.GameTaskInfoVo
import com.tormelin.welfare.ReadBookTaskViewStubHolder
import com.tormelin.welfare.TaskPlayGameViewStubHolder
import com.tormelin.welfare.WelfareCallBack
import com.tormelin.welfare.WelfareViewCallBack
import model.WelfareItem

/**
 * A task card: the task's row, and under it what its type adds: the books of a reading task
 * (TYPE_EXTRA_11) or the games of a game task (TYPE_EXTRA_12).
 */
class WelfareTaskViewHolder(context: Context, val callback: WelfareCallBack) :
    WelfareHolder(context, R.layout.welfare_item_task) {

    private val panel = WelfareTaskPanelHolder(itemView.requireViewById<AsyncViewStub>(R.id.task_panel), callback).apply {
        setClickListenerConfig(TaskItemListener(this), true, true)
    }

    private val readBookPanel = ReadBookTaskViewStubHolder(itemView.requireViewById<ViewStub>(R.id.read_book_stub), callback)

    private val playGamePanel = TaskPlayGameViewStubHolder(itemView.requireViewById<ViewStub>(R.id.play_game_stub),
        object : WelfareViewCallBack {
            override fun onGameTaskClick(view: View, gameTaskInfo: GameTaskInfoVo) {
                callback.onGameTaskClick(view, data?.task, gameTaskInfo)
            }
        })

    /** The card's type, which picks the part under the task's row. */
    var taskType = WelfareAdapter.TYPE_TASK
        private set

    fun setTaskType(type: Int) {
        taskType = type
    }

    /** Binds item at index, as the adapter's pool binds its cards ahead. */
    fun doBind(item: WelfareItem, index: Int) = bind(item, index)

    override fun bindData(t: WelfareItem?, position: Int) {
        t ?: return
        setTaskType(t.type)
        val task = t.task
        panel.setData(task)
        readBookPanel.setData(if (taskType == WelfareAdapter.TYPE_EXTRA_11) task?.books else null)
        playGamePanel.setData(if (taskType == WelfareAdapter.TYPE_EXTRA_12) task?.games else null)
    }
}
