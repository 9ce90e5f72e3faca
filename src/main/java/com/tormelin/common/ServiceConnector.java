package com.tormelin.common;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * One connection to one of the app's services: bind, then unbind once its work is handed over.
 */
public final class ServiceConnector {
    private final Context context;
    private final Class<?> service;
    private ServiceConnection connection;

    public ServiceConnector(Context context, Class<?> service) {
        this.context = context.getApplicationContext();
        this.service = service;
    }

    /** Binds and starts the service, so that it finishes its work after unbind. */
    public boolean bind(Bundle extras, ServiceConnection connection) {
        this.connection = connection;
        return ServiceBindHelper.getInstance().bindService(context, service, extras, connection, Context.BIND_AUTO_CREATE, true);
    }

    public void unbind() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
