package reading;

import com.tormelin.recharge.RechargeManager;

/**
 * A screen that hosts the reader's chapter loading; it gives the recharge flow that buying a
 * chapter starts from it.
 */
public interface ReaderListener {
    RechargeManager getProvider();
}
