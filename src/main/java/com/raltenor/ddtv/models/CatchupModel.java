package com.raltenor.ddtv.models;

/**
 * A catch-up day: display name (e.g. "12/05"), day of the week (e.g. "Mon") and date "yyyy-MM-dd".
 */
public class CatchupModel {
    private String name;
    private String dayofweek;
    private String date;

    public CatchupModel(String name, String dayofweek, String date) {
        this.name = name;
        this.dayofweek = dayofweek;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getDayofweek() {
        return dayofweek;
    }

    public String getDate() {
        return date;
    }
}
