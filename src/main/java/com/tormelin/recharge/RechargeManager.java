package com.tormelin.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.tormelin.netprotocol.data.LimitTimePopVo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The recharge state of one screen: where its recharges come from (source, one of the constants)
 * and how many minutes a subscription offer stays on after its answer came (the shop answers
 * set it, -1 when none says). The panels of a screen share one manager, found by
 * getInstance (or of, get, from) from any context of that screen.
 */
public class RechargeManager {
    public static final int TYPE_DEFAULT = 0;
    public static final int DEFAULT_SOURCE = TYPE_DEFAULT;
    public static final int FROM_READER = 1;
    public static final int POP_SOURCE_CHARGE_ALERT = 2;
    public static final int RETURN_RECOMMEND = 3;

    private static final Map<Activity, RechargeManager> SHARED = new WeakHashMap<>();

    public int source;
    private int subscribeEffectMinutes = -1;
    /** The limited-time pop-ups this screen has reported seen, by identity. */
    private final Set<LimitTimePopVo> trackedPops = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The offer whose limited-time pop-up the screen saw last, and its view: it hears the pop-up close. */
    private Object popupOffer;
    private WeakReference<DiscountPopupListener> popupListener;

    /** An offer that carries a limited-time discount pop-up, told when its pop-up shows or closes. */
    public interface DiscountPopupListener {
        void onPopupVisibilityChanged(boolean show);
    }

    public RechargeManager(Context context, int source) {
        this.source = source;
        Activity activity = findActivity(context);
        if (activity != null) {
            synchronized (SHARED) {
                if (!SHARED.containsKey(activity)) {
                    SHARED.put(activity, this);
                }
            }
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The manager of the screen the context belongs to, made with the default source the first
     * time; a context of no screen gets a manager of its own.
     */
    public static RechargeManager getInstance(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return new RechargeManager(context, TYPE_DEFAULT);
        }
        synchronized (SHARED) {
            RechargeManager manager = SHARED.get(activity);
            if (manager == null) {
                manager = new RechargeManager(activity, TYPE_DEFAULT);
            }
            return manager;
        }
    }

    public static RechargeManager of(Context context) {
        return getInstance(context);
    }

    public static RechargeManager get(Context context) {
        return getInstance(context);
    }

    public static RechargeManager from(Context context) {
        return getInstance(context);
    }

    /** The recharges come from source now (the offer a popup shows says where it is paid from). */
    public void setSource(int source) {
        this.source = source;
    }

    /** The key under which the screen's offers are reported seen. */
    public String getExposeKey() {
        return "recharge_" + source;
    }

    public void setSubscribeEffectMinutes(int minutes) {
        subscribeEffectMinutes = minutes;
    }

    public int getSubscribeEffectMinutes() {
        return subscribeEffectMinutes;
    }

    /** The screen its offers show on, by its source. */
    public page.RechargePage getPage() {
        return new page.RechargePage(source);
    }

    /** What the screen's cards are set up by: the screen they show on. */
    public page.RechargePage getPayConfig() {
        return getPage();
    }

    /**
     * An offer's limited-time pop-up was seen on this screen: true the first time for that pop-up.
     * The offer is the one its pop-up sells, and its view (host) hears it close.
     */
    public boolean trackLimitPop(LimitTimePopVo pop, Object offer, DiscountPopupListener host) {
        if (pop == null) {
            return false;
        }
        popupOffer = offer;
        popupListener = new WeakReference<>(host);
        return trackedPops.add(pop);
    }

    /** The offer whose limited-time pop-up the screen saw last; null for none. */
    public Object getLimitPopOffer() {
        return popupOffer;
    }

    /**
     * The screen's discount pop-up closed: its offer (listener, else the one whose pop-up was seen
     * last) hears it, so that it shows its discounted price.
     */
    public void onNotifyDismiss(DiscountPopupListener listener) {
        DiscountPopupListener target = listener != null ? listener
                : (popupListener != null ? popupListener.get() : null);
        popupListener = null;
        if (target != null) {
            target.onPopupVisibilityChanged(false);
        }
    }
}
