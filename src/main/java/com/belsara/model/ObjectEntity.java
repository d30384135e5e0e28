package com.belsara.model;

/**
 * An answer whose payload is one object.
 */
public class ObjectEntity<T> extends BaseEntity {
    /**
     * Can be null even when code is 0, so onSuccess may see no result.
     */
    private T result;

    public T getResult() {
        return result;
    }
}
