/*
 * A serializable holder for one service package. id, name, price and maxnumber have only getters
 * here, so count and selected are the only fields that change through this class.
 */
package com.ixnedex.banpeiuser.model;

import java.io.Serializable;

/**
 * An extra service package of a car type; count and selected are the user's choice.
 */
public class ServiceEntity implements Serializable {
    private String id;
    private String name;
    private int price;
    private int count;
    private int maxnumber;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    /**
     * Accepts any int, and no check against maxnumber happens here.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxnumber() {
        return maxnumber;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
