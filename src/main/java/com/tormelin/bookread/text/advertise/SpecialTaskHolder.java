/*
 * Binds a special task to a view: setSpecialTask fills the texts and shows or hides the view, and
 * the button's listener, set once in the constructor, acts on whichever task was set last.
 */
package com.tormelin.bookread.text.advertise;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.response.Response_500431;

import helper.ActionRouter;
import textutils.StringUtils;

/**
 * The reading page's special task (500431): its title, sub-title and button over the task's
 * view; the button opens the task's link. No task hides the view.
 */
public class SpecialTaskHolder {
    public final View root;
    private final TextView title;
    private final TextView subTitle;
    private final TextView button;
    private Response_500431.SpecialTask task;

    public SpecialTaskHolder(View root) {
        this.root = root;
        title = root.findViewById(R.id.special_task_title);
        subTitle = root.findViewById(R.id.special_task_sub_title);
        button = root.findViewById(R.id.special_task_btn);
        // Reads the task field at click time, so later setSpecialTask calls take effect without
        // setting a new listener.
        button.setOnClickListener(v -> {
            if (task != null && !StringUtils.isEmpty(task.ndAction)) {
                ActionRouter.execute(v, task.ndAction, null);
            }
        });
    }

    public void setSpecialTask(Response_500431.SpecialTask task) {
        this.task = task;
        if (task == null) {
            root.setVisibility(View.GONE);
            return;
        }
        title.setText(task.title);
        subTitle.setText(task.subTitle);
        button.setText(task.btnName);
        // With an empty action the button is hidden, which matches the click guard that would
        // ignore it anyway.
        button.setVisibility(StringUtils.isEmpty(task.ndAction) ? View.GONE : View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }
}
