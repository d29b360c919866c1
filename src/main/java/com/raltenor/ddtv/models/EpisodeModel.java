/*
 * Realm-stored episode that Gson fills from a series-info reply, or that fromM3UItem derives from
 * an M3U entry by matching its title against EPISODE_TITLE. Only titles holding an S<number>
 * E<number> pair with some text before it become episodes, and the stream id and container
 * extension come from the URL's last path segment.
 */
package com.raltenor.ddtv.models;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import m3u.iptv.parser.M3UItem;

/**
 * An episode: an element of get_series_info "episodes" (JSON key "id" is the stream id), or an
 * M3U entry titled "<Series> S01 E02", stored with series_name "<Series>" and season_name "S01".
 */
public class EpisodeModel extends RealmObject {
    /**
     * Lazy group 1 stops at the first S<digits> E<digits> pair, allowing spaces between and either
     * letter case; group 2 is the season.
     */
    private static final Pattern EPISODE_TITLE = Pattern.compile("(.*?)\\s*[Ss](\\d+)\\s*[Ee](\\d+)");

    private String id;
    private String title;
    private String container_extension;
    private String url;
    private String stream_icon;
    private String series_name;
    private String season_name;
    private String category_name;
    private int season;
    @Ignore
    private EpisodeInfoModel info;

    /**
     * Returns null for an entry without a URL or whose title names no series, season and episode.
     */
    public static EpisodeModel fromM3UItem(M3UItem item) {
        if (item.getUrl() == null || item.getUrl().isEmpty() || item.getName() == null)
            return null;
        Matcher m = EPISODE_TITLE.matcher(item.getName());
        if (!m.find())
            return null;
        // "Show - S01E02" gives the series name "Show"
        String series = m.group(1).replaceAll("[\\s\\-:|_.]+$", "").trim();
        // A title such as "S01E02" leaves group 1 empty, so no series can be named and the entry
        // is dropped.
        if (series.isEmpty())
            return null;
        EpisodeModel episode = new EpisodeModel();
        episode.title = item.getName();
        episode.series_name = series;
        episode.season = Integer.parseInt(m.group(2));
        // zero-padded so that seasons sort in order by name
        episode.season_name = String.format(Locale.US, "S%02d", episode.season);
        episode.stream_icon = item.getTvgLogo();
        episode.category_name = item.getGroupTitle();
        episode.url = item.getUrl();
        episode.id = M3UUrls.streamId(item.getUrl());
        // e.g. ".../series/u/p/77.mkv" gives id "77" and container_extension "mkv".
        episode.container_extension = M3UUrls.extension(item.getUrl());
        return episode;
    }

    public String getStream_id() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getSeason_name() {
        return season_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel info) {
        this.info = info;
    }
}
