package com.ralmetix.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A pay channel's service that finishes the orders its payments left unfinished (PayAgent.fix
 * starts it). A screen bound to it gets its OrderFixBinder: it can run a fix and hear when the
 * fix is done.
 */
public abstract class OrderFixService extends Service {
    private boolean destroyed;

    /** Hears that a fix is done. */
    public interface FixListener {
        void onComplete();
    }

    /** What a bound screen may ask of the service. */
    public interface OrderFixBinder {
        void setCompleteListener(FixListener listener);

        void runFix();
    }

    /** The binder that bound screens get; an android.os.Binder. */
    public abstract OrderFixBinder createBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) createBinder();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** Whether the service has been destroyed: its pending work is dropped. */
    public boolean isDestroyed() {
        return destroyed;
    }
}
