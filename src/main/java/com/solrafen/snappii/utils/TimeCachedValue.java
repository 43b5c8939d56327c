package com.solrafen.snappii.utils;

/**
 * A value that is forgotten the given number of seconds after it was set.
 */
public class TimeCachedValue {
    private final long ttlMillis;
    private Object value;
    private long updatedAt;

    public TimeCachedValue(long ttlSeconds) {
        this.ttlMillis = ttlSeconds * 1000;
    }

    public synchronized Object get() {
        if (value != null && System.currentTimeMillis() - updatedAt > ttlMillis) {
            value = null;
        }
        return value;
    }

    public synchronized void update(Object value) {
        this.value = value;
        updatedAt = System.currentTimeMillis();
    }
}
