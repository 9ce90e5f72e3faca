/*
 * Main-thread half of the background build: it resolves the presenter from the task's weak
 * reference and passes it the merged list with the task's pay info and refresh flag, dropping the
 * result if the presenter was collected.
 */
package com.tormelin.pay.shop;

import java.util.List;

public class RechargeResultPoster implements Runnable {
    public final RechargeLoadTask loadTask;
    public final List mixingAreas;

    public RechargeResultPoster(RechargeLoadTask loadTask, List mixingAreas) {
        this.loadTask = loadTask;
        this.mixingAreas = mixingAreas;
    }

    @Override
    public void run() {
        RechargePresenter presenter = ((RechargePresenter) this.loadTask.presenterRef.get());

        if (null == presenter) {
            return;
        }

        presenter.showMixing(mixingAreas, loadTask.info, loadTask.refresh);
    }
}
