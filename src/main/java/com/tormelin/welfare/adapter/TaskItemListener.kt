/*
 * Forwards clicks on task items in the welfare task panel to that panel's callback, passing the
 * clicked view and its task; exposure events are ignored.
 */
package com.tormelin.welfare.adapter


import com.tormelin.frame.inflate.ViewStubHolder
import com.tormelin.netprotocol.data.TaskVo
import com.tormelin.zone.adapter.creator.ItemBinder

class TaskItemListener(private val asyncHolder: WelfareTaskPanelHolder) :
    ItemBinder<TaskVo, ViewStubHolder<TaskVo>> {
    override fun onItemClick(holder: ViewStubHolder<TaskVo>) {
        asyncHolder.callBack.onTaskClick(holder.root, holder.data)
    }

    override fun onItemExpose(holder: ViewStubHolder<TaskVo>) {
    }
}
