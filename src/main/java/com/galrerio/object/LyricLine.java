package com.galrerio.object;

/**
 * One timed line of lyrics: startTime is where it starts, in milliseconds.
 */
public class LyricLine {
    private int startTime;
    private String text;

    public String getText() {
        return text;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStartTime() {
        return startTime;
    }
}
