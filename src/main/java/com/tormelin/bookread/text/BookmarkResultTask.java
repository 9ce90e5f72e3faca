/*
 * Runs on the UI thread once BookmarkSaveTask has finished. It stops if the activity held by the
 * task's weak reference is already destroyed. Otherwise a successful save starts a fresh
 * queryBookmarkAsync for the same host, so the host's bookmark state matches the store again, and
 * any non-empty message appears as a toast.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.ToastUtil;

import text.StringUtils;
import uiutil.ActivityUtils;

/**
 * 主线程回调：成功后重新查询书签状态，并展示提示消息。
 */
class BookmarkResultTask implements Runnable {
        /**
         * The originating task supplies the activity reference, the coordinator and the host,
         * while success and msg are fixed when the background work ends.
         */
        final BookmarkSaveTask task;
        final boolean success;
        final String msg;

	BookmarkResultTask(
			BookmarkSaveTask task, boolean success, String msg
	) {
		this.task = task;
		this.success = success;
		this.msg = msg;
	}

	@Override
	public void run() {
		// This is checked first, so a closed screen gets neither the requery nor the toast.
		if (ActivityUtils.isDestroyed(task.activityRef.get())) {
			return;
		}
		if (success) {
                        task.coordinator.queryBookmarkAsync(task.host);
		}
		// The add branch of BookmarkSaveTask always passes a null msg, so only a successful delete
		// reaches the toast.
		if (!StringUtils.isEmpty(msg)) {
			ToastUtil.showToast(msg);
		}
	}
}
