package com.belsara.model;

import java.util.List;

/**
 * An answer whose payload is a list, with the total number of entries.
 */
public class ArrayEntity<T> extends BaseEntity {
    /**
     * Both keep their defaults, null and 0, when the answer omits them.
     */
    private List<T> result;
    private int totalCount;

    public List<T> getResult() {
        return result;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
