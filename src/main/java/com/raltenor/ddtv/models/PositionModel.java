/*
 * Mutable holder with setters for all three values; name and the long time can be read back, while
 * pro has no getter here.
 */
package com.raltenor.ddtv.models;

/**
 * A saved playback position: title, watched percentage and position in milliseconds.
 */
public class PositionModel {
    private String name;
    private int pro;
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
