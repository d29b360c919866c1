/*
 * Realm-stored series that Gson fills from the panel's series list, with @SerializedName mapping
 * cover onto stream_icon. Setters for name, series_id, stream_icon and category_name let a series
 * be built in code for M3U mode.
 */
package com.raltenor.ddtv.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series (panel get_series; in M3U mode built from the episodes' series names). Field names are
 * the panel's JSON keys and the names Realm queries and sorts use.
 */
public class SeriesModel extends RealmObject {
    private int num;
    private String name;
    private String series_id;
    private String category_id;
    private String category_name;
    private String last_modified;
    @SerializedName("cover")
    private String stream_icon;
    /**
     * rating stays 0 when the JSON has none or the series is built in code.
     */
    private float rating;
    /**
     * is_favorite and is_recent change only through setters; on a managed Realm object these calls
     * need a write transaction.
     */
    private boolean is_favorite;
    private boolean is_recent;

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public float getRating() {
        return rating;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean isIs_recent() {
        return is_recent;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }
}
