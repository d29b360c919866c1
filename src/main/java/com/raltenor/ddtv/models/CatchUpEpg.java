/*
 * Plain holder that Gson fills from one EPG listing and that can be passed on as Serializable;
 * with getters only, every value is exactly what the JSON held.
 */
package com.raltenor.ddtv.models;

import java.io.Serializable;

/**
 * An element of "epg_listings" (get_short_epg, get_simple_data_table). title is Base64; start and
 * end are "yyyy-MM-dd HH:mm:ss"; start_timestamp is in seconds.
 */
public class CatchUpEpg implements Serializable {
    private String title;
    private String start;
    private String end;
    private long start_timestamp;
    /**
     * now_playing and has_archive stay the ints the panel sends; nothing here turns them into
     * booleans.
     */
    private int now_playing;
    private int has_archive;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public int getHas_archive() {
        return has_archive;
    }
}
