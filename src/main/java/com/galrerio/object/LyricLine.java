package com.galrerio.object;

/**
 * One timed line of lyrics: position is its start in milliseconds, label its text.
 */
public class LyricLine {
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
