/*
 * Immutable value set once in the constructor; stream_id, name and num can be read back, and
 * stream_icon has no getter here.
 */
package com.raltenor.ddtv.models;

/**
 * The channel LiveStreamActivity hands to the catch-up screen.
 */
public class SelectedChannel {
    private String stream_id;
    private String stream_icon;
    private String name;
    private String num;

    /**
     * All four arguments are strings in the order stream_id, stream_icon, name, num, so a swap
     * still compiles.
     */
    public SelectedChannel(String stream_id, String stream_icon, String name, String num) {
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.name = name;
        this.num = num;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
