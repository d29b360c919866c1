/*
 * Immutable pair of display strings; with no setters, both values are fixed when the constructor
 * runs.
 */
package com.raltenor.ddtv.models;

/**
 * A catch-up day: display name (e.g. "12/05") and day of the week (e.g. "Mon").
 */
public class CatchupModel {
    private String name;
    private String dayofweek;

    public CatchupModel(String name, String dayofweek) {
        this.name = name;
        this.dayofweek = dayofweek;
    }

    public String getName() {
        return name;
    }

    public String getDayofweek() {
        return dayofweek;
    }
}
