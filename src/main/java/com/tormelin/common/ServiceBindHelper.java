package com.tormelin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * Binds the app's services: the connection hears the service once it is bound.
 */
public final class ServiceBindHelper {
    private static final ServiceBindHelper INSTANCE = new ServiceBindHelper();

    private ServiceBindHelper() {
    }

    public static ServiceBindHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the service (flags as Context.bindService takes them, with extras on its intent);
     * start also starts it, so that it goes on once unbound. False when it can't be bound.
     */
    public boolean bindService(Context context, Class<?> service, Bundle extras, ServiceConnection connection,
                               int flags, boolean start) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, service);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (start) {
            app.startService(intent);
        }
        return app.bindService(intent, connection, flags);
    }
}
