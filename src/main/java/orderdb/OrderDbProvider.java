/*
 * Holds one shared OrderDao built on the app context, made on the first synchronized getInstance
 * call; getDao and getOrderDb hand out that same object.
 */
package orderdb;

import com.tormelin.ApplicationInit;

/**
 * Gives the order table of the running app.
 */
public final class OrderDbProvider {
    private static OrderDbProvider instance;

    private final OrderDao dao;

    private OrderDbProvider() {
        dao = new OrderDao(ApplicationInit.appContext);
    }

    public static synchronized OrderDbProvider getInstance() {
        if (instance == null || instance.dao == null) {
            instance = new OrderDbProvider();
        }
        return instance;
    }

    public OrderDao getDao() {
        return dao;
    }

    /**
     * The same dao, offered through the OrderDb interface only.
     */
    public OrderDb getOrderDb() {
        return dao;
    }
}
