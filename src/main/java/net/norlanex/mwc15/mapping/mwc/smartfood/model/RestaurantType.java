package net.norlanex.mwc15.mapping.mwc.smartfood.model;

import java.io.Serializable;

/**
 * A cuisine of the menu carousel: its name (the shops' category), a photo and how many shops
 * serve it. Two types are the same cuisine when their names are equal.
 */
public class RestaurantType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String photo;
    private int count;

    public RestaurantType(String name, String photo, int count) {
        this.name = name;
        this.photo = photo;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RestaurantType && (name == null ? ((RestaurantType) o).name == null : name.equals(((RestaurantType) o).name));
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
