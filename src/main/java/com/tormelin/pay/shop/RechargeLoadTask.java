/*
 * Runs off the main thread to filter and merge the recharge groups for one pay info. It then hands
 * the list to a RechargeResultPoster on the main thread, which delivers it to the presenter
 * through the weak reference and drops it if that reference was cleared.
 */
package com.tormelin.pay.shop;

import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.ThirdPayInfo;

import java.lang.ref.WeakReference;
import java.util.List;

import thread.ActivityNavigator;

public class RechargeLoadTask implements Runnable {
    public final List rechargeGroups;
    public final ThirdPayInfo info;
    /**
     * RechargeResultPoster reads this to reach the presenter on the main thread, and skips
     * delivery when get() returns null.
     */
    public final WeakReference presenterRef;
    public final boolean refresh;
    public final RechargePresenter presenter;

    public RechargeLoadTask(RechargePresenter presenter, List rechargeGroups, ThirdPayInfo info,
                            WeakReference presenterRef, boolean refresh) {
        this.presenter = presenter;
        this.rechargeGroups = rechargeGroups;

        this.info = info;
        this.presenterRef = presenterRef;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        // Works on the groups and pay info captured at submit time, so later changes to the
        // presenter's fields do not affect this run.
        List<RechargeMixingAreaVo> list = RechargePresenter.buildMixingAreaVos(rechargeGroups, info);

        RechargeResultPoster poster = new RechargeResultPoster(this, list);
        ActivityNavigator.runOnMainThread(poster);
    }
}
