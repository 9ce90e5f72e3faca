package binder;

/**
 * Hears how a recharge popup ended: paid (onRecharged; onConfirm, as the charge links name it)
 * or closed.
 */
public interface RechargeListener {
    default void onConfirm() {
    }

    default void onRecharged() {
        onConfirm();
    }

    void onClose();
}
