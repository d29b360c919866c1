/*
 * Realm-stored movie that Gson fills from a VOD stream list, or that fromM3UItem builds from a
 * playlist entry. @SerializedName maps container_extension onto extension, so renaming that field
 * leaves the JSON key unchanged, while renaming any other field changes both its JSON key and its
 * Realm name.
 */
package com.raltenor.ddtv.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import m3u.iptv.parser.M3UItem;

/**
 * A movie (panel get_vod_streams, or an M3U entry). Field names are the panel's JSON keys and the
 * names Realm queries and sorts use.
 */
public class MovieModel extends RealmObject {
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String added;
    private String category_id;
    private String category_name;
    private String url;
    private float rating;
    @SerializedName("container_extension")
    private String extension;
    /**
     * is_favorite, is_recent and recent_mil have no source in M3U mode and change only through
     * setters, which on a managed Realm object need a write transaction.
     */
    private boolean is_favorite;
    private boolean is_recent;
    private long recent_mil;

    /**
     * Returns null for an entry without a URL.
     */
    public static MovieModel fromM3UItem(M3UItem item) {
        if (item.getUrl() == null || item.getUrl().isEmpty())
            return null;
        MovieModel movie = new MovieModel();
        movie.name = item.getName();
        movie.stream_icon = item.getTvgLogo();
        movie.category_name = item.getGroupTitle();
        movie.url = item.getUrl();
        movie.stream_id = M3UUrls.streamId(item.getUrl());
        movie.extension = M3UUrls.extension(item.getUrl());
        return movie;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }
}
