package com.tormelin.zone.personal;

import java.util.Observable;

/**
 * Tells its observers (the reader among them) of a new private message: the read action of the
 * message, empty when there is none.
 */
public class PrivateMessageObservable extends Observable {
    private static final PrivateMessageObservable INSTANCE = new PrivateMessageObservable();

    private String readNdAction;

    public static PrivateMessageObservable getInstance() {
        return INSTANCE;
    }

    public synchronized String getReadNdAction() {
        return readNdAction;
    }

    /**
     * Keeps the message's read action and notifies the observers.
     */
    public void setReadNdAction(String action) {
        synchronized (this) {
            readNdAction = action;
        }
        setChanged();
        notifyObservers(action);
    }
}
