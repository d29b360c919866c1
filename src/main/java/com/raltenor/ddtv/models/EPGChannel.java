/*
 * Realm-stored live channel that Gson fills from a panel stream list, or that fromM3UItem builds
 * from a parsed playlist entry. In M3U mode the URL's last path segment becomes stream_id, while
 * num, category_id and tv_archive stay null.
 */
package com.raltenor.ddtv.models;

import io.realm.RealmObject;
import m3u.iptv.parser.M3UItem;

/**
 * A live channel (panel get_live_streams, or an M3U entry). Field names are the panel's JSON keys
 * and the names Realm queries use.
 */
public class EPGChannel extends RealmObject {
    private String num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String category_id;
    private String category_name;
    private String tv_archive;
    private String url;
    /**
     * is_favorite and is_recent change only through their setters; on a Realm-managed object those
     * calls must run inside a write transaction.
     */
    private boolean is_favorite;
    private boolean is_recent;

    /**
     * Returns null for an entry without a URL.
     */
    public static EPGChannel fromM3UItem(M3UItem item) {
        if (item.getUrl() == null || item.getUrl().isEmpty())
            return null;
        EPGChannel channel = new EPGChannel();
        channel.name = item.getName();
        channel.stream_icon = item.getTvgLogo();
        channel.category_name = item.getGroupTitle();
        channel.url = item.getUrl();
        channel.stream_id = M3UUrls.streamId(item.getUrl());
        return channel;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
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

    public boolean is_favorite() {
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
