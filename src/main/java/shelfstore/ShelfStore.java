package shelfstore;

import app.data.dao.ShelfDao;

/** The shelf's book store, where books pushed to the shelf are saved. */
public final class ShelfStore {
    private ShelfStore() {
    }

    public static ShelfDao getInstance() {
        return ShelfDao.getInstance();
    }
}
