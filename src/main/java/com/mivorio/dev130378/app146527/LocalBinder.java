package com.mivorio.dev130378.app146527;

import android.os.Binder;

/**
 * Binder handed to clients in the same process, giving them the service instance itself.
 */
public class LocalBinder<T> extends Binder {
    /**
     * Handed over directly, without marshalling, so this works only for clients in the same
     * process.
     */
    private final T service;

    public LocalBinder(T service) {
        super();
        this.service = service;
    }

    /** Returns the bound service. */
    public T getService() {
        return service;
    }
}
