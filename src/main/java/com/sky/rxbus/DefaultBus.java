package com.sky.rxbus;

/**
 * One event on the bus: a code saying what happened and an optional payload.
 */
public class DefaultBus<T> {
    public int code;
    public T object;

    public DefaultBus(int code, T object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    /**
     * The payload, cast to the type the receiver expects.
     */
    @SuppressWarnings("unchecked")
    public <E> E getObject() {
        // The cast is unchecked: a wrong E throws ClassCastException where the receiver uses the
        // value.
        return (E) object;
    }
}
