package com.tormelin.extend;

/**
 * A ResponseCallback under the name some pages give it.
 */
public abstract class ResponseAdapter<T> extends ResponseCallback<T> {
    public ResponseAdapter(int deliverOn) {
        super(deliverOn);
    }
}
