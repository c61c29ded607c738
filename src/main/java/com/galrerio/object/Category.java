package com.galrerio.object;

import java.util.ArrayList;

/**
 * A category or region. id is sent as catId. displayType 1 marks a selectable row, 0 a region
 * header. children holds the {id, name} pairs of a region's sub-categories and starts empty.
 */
public class Category {
    public String id;
    public String name;
    public int displayType;
    public ArrayList<String[]> children = new ArrayList<>();

    public Category() {
    }

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * index, the row's place in the picker's flattened list, is not kept.
     */
    public Category(String id, String name, int index, int displayType) {
        this(id, name);
        this.displayType = displayType;
    }
}
