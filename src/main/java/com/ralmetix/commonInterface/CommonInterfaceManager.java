package com.ralmetix.commonInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ib.CommonInterfaceParams;

/**
 * The payment module's calls into its host app, by interface id (1022: a paid purchase's
 * snapshot to report). The host registers the handler of each id it serves; a call to an id with
 * no handler does nothing and answers null.
 */
public final class CommonInterfaceManager {
    public static final CommonInterfaceManager INSTANCE = new CommonInterfaceManager();

    public interface Handler {
        Object handle(int type, CommonInterfaceParams params);
    }

    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();

    private CommonInterfaceManager() {
    }

    public void register(int interfaceId, Handler handler) {
        handlers.put(interfaceId, handler);
    }

    public Object CommonInterfaceID(int type, int interfaceId, CommonInterfaceParams params) {
        Handler handler = handlers.get(interfaceId);
        return handler == null ? null : handler.handle(type, params);
    }
}
