package com.galrerio.object;

/**
 * Simple holder. Position starts at 0 and label starts as null until they are set.
 */
public class Category2 {
    private int position;
    private String label;

    public String getLabel() {
        return label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }
}
