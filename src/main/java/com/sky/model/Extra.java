/*
 * Serializable carrier for a screen's payload. Each constructor fills only one shape, the list or
 * the two texts, and the entity arrives only through its setter, so any field not given stays
 * null.
 */
package com.sky.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload handed to a screen under the intent key "extra": two texts, one entity or a list.
 */
public class Extra<T> implements Serializable {
    private String text;
    private String text2;
    private T entity;
    private List<T> entities;

    public Extra() {
    }

    /**
     * Keeps the caller's list object itself rather than a copy; the texts and the entity stay
     * null.
     */
    public Extra(List<T> entities) {
        this.entities = entities;
    }

    public Extra(String text, String text2) {
        this.text = text;
        this.text2 = text2;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public List<T> getEntities() {
        return entities;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }
}
