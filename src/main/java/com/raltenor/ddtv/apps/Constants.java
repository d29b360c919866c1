/*
 * Holds shared string keys, numeric media-type codes, reserved category ids and static lists used
 * across the app.
 */
package com.raltenor.ddtv.apps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static final String All = "All";
    public static final String CHANGE_LANGUAGE = "change_langauge";
    public static final String CHANGE_SERVER = "change_server";
    public static final String CHANGE_THEME = "change_theme";
    /**
     * Media-type codes are 0 for channels, 1 for videos and 2 for series, with -1 when no type
     * applies.
     */
    public static final int CHANNEL_TYPE = 0;
    public static final String EXIT = "exit";
    public static final String EXTERNAL_PLAYER = "external_player";
    public static final String Favorites = "Favorites";
    public static final String HIDE_LIVE = "hide_live";
    public static final String HIDE_MOVIE = "hide_movie";
    public static final String HIDE_SERIES = "hide_series";
    public static final String LIVE = "live";
    public static final String MOVIES = "movies";
    public static final int NO_MEDIA_TYPE = -1;
    public static final String PARENTAL_CONTROL = "parental_control";
    public static final String REFRESH = "refresh";
    public static final String Recently_Viewed = "Recently Viewed";
    public static final String SERIES = "series";
    public static final int SERIES_TYPE = 2;
    public static final String SETTINGS = "settings";
    public static final int VIDEO_TYPE = 1;
    /**
     * all_id, fav_id and recent_id are the strings GetRealmModels switches on to run all, favorite
     * or recent queries instead of a category lookup.
     */
    public static final String all_id = "-2000";
    public static final String fav_id = "-3000";
    public static final String init_url = "https://portal.example/api/playlist_information/";
    public static final String recent_id = "-1000";
    /**
     * Formats timestamps as year-month-day then 24-hour time with seconds, and one instance is
     * shared by every caller.
     */
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Both lists start empty and are static, so anything added anywhere is seen by all code in the
     * process.
     */
    public static List<String> xxx_vod_categories = new ArrayList();
    public static List<String> xxx_categories = new ArrayList();
    public static final String ACCOUNT = "account";
}
