package page;

/**
 * The screen a recharge offer shows on, by its recharge manager's source (the reader, the coin
 * shop's default ...: RechargeManager's TYPE_DEFAULT, FROM_READER, POP_SOURCE_CHARGE_ALERT,
 * RETURN_RECOMMEND).
 */
public final class RechargePage {
    public final int source;

    public RechargePage(int source) {
        this.source = source;
    }
}
