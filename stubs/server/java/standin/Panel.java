// Stand-in for the Xtream-style IPTV panel the app logs in to (player_api.php, stream paths, M3U export).
// Its answers are built from stubs/server/data/panel.json and epg.json at request time.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class Panel {
    private final JsonObject data;
    private final JsonObject epg;
    private final JsonObject user;
    private final String base;
    private final int port;

    Panel(JsonObject data, JsonObject epg, String base, int port) {
        this.data = data;
        this.epg = epg;
        this.user = data.getAsJsonObject("user");
        this.base = base;
        this.port = port;
    }

    boolean auth(String username, String password) {
        return user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password);
    }

    JsonElement api(Map<String, String> query, long now) {
        if (!auth(query.get("username"), query.get("password"))) {
            JsonObject info = new JsonObject();
            info.addProperty("auth", 0);
            JsonObject reply = new JsonObject();
            reply.add("user_info", info);
            return reply;
        }
        switch (query.getOrDefault("action", "")) {
            case "":
                return login(now);
            case "get_live_categories":
                return data.get("live_categories");
            case "get_vod_categories":
                return data.get("vod_categories");
            case "get_series_categories":
                return data.get("series_categories");
            case "get_live_streams":
                return list("live_streams", "live", "stream_id", "name", "stream_icon", "epg_channel_id", "added",
                        "category_id", "tv_archive", "tv_archive_duration");
            case "get_vod_streams":
                return list("vod_streams", "movie", "stream_id", "name", "stream_icon", "rating", "added", "category_id",
                        "container_extension");
            case "get_series":
                return list("series", null, "series_id", "name", "cover", "plot", "cast", "director", "genre", "releaseDate",
                        "last_modified", "rating", "backdrop_path", "category_id");
            case "get_series_info":
                return seriesInfo(find("series", "series_id", query.get("series_id")));
            case "get_vod_info":
                return vodInfo(find("vod_streams", "stream_id", query.get("vod_id")));
            case "get_short_epg":
                return epg(find("live_streams", "stream_id", query.get("stream_id")), query.get("limit"), now, false);
            case "get_simple_data_table":
                return epg(find("live_streams", "stream_id", query.get("stream_id")), null, now, true);
            default:
                return new JsonArray();
        }
    }

    /** live, movie or series stream id (series: an episode id) known to the panel. */
    boolean hasStream(String kind, String id) {
        if (kind.equals("series")) {
            for (JsonElement series : data.getAsJsonArray("series")) {
                for (JsonElement season : series.getAsJsonObject().getAsJsonArray("seasons")) {
                    for (JsonElement episode : season.getAsJsonObject().getAsJsonArray("episodes")) {
                        if (episode.getAsJsonObject().get("id").getAsString().equals(id)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return find(kind.equals("movie") ? "vod_streams" : "live_streams", "stream_id", id) != null;
    }

    /** The M3U text of the same content, or null for an unknown user. */
    String m3u(String username) {
        if (!user.get("username").getAsString().equals(username)) {
            return null;
        }
        String credentials = username + "/" + user.get("password").getAsString() + "/";
        StringBuilder text = new StringBuilder("#EXTM3U\n");
        for (JsonElement element : data.getAsJsonArray("live_streams")) {
            JsonObject live = element.getAsJsonObject();
            extinf(text, live.get("epg_channel_id").getAsString(), live.get("name").getAsString(), live.get("stream_icon").getAsString(),
                    category("live_categories", live), base + "/live/" + credentials + live.get("stream_id").getAsString() + ".ts");
        }
        for (JsonElement element : data.getAsJsonArray("vod_streams")) {
            JsonObject movie = element.getAsJsonObject();
            extinf(text, "", movie.get("name").getAsString(), movie.get("stream_icon").getAsString(), category("vod_categories", movie),
                    base + "/movie/" + credentials + movie.get("stream_id").getAsString() + "." + movie.get("container_extension").getAsString());
        }
        for (JsonElement element : data.getAsJsonArray("series")) {
            JsonObject series = element.getAsJsonObject();
            for (JsonElement seasonElement : series.getAsJsonArray("seasons")) {
                JsonObject season = seasonElement.getAsJsonObject();
                for (JsonElement episodeElement : season.getAsJsonArray("episodes")) {
                    JsonObject episode = episodeElement.getAsJsonObject();
                    String title = String.format("%s S%02d E%02d", series.get("name").getAsString(),
                            season.get("season_number").getAsInt(), episode.get("episode_num").getAsInt());
                    extinf(text, "", title, series.get("cover").getAsString(), category("series_categories", series),
                            base + "/series/" + credentials + episode.get("id").getAsString() + "." + episode.get("container_extension").getAsString());
                }
            }
        }
        return text.toString();
    }

    private static void extinf(StringBuilder text, String id, String name, String logo, String group, String url) {
        text.append("#EXTINF:-1 tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group).append("\",").append(name).append('\n').append(url).append('\n');
    }

    private String category(String kind, JsonObject item) {
        JsonObject category = find(kind, "category_id", item.get("category_id").getAsString());
        return category == null ? "" : category.get("category_name").getAsString();
    }

    private JsonObject login(long now) {
        JsonObject info = new JsonObject();
        info.addProperty("username", user.get("username").getAsString());
        info.addProperty("password", user.get("password").getAsString());
        info.addProperty("message", "");
        info.addProperty("auth", 1);
        info.addProperty("status", "Active");
        // The expiry moves with the clock: now plus exp_days days in seconds, so now = 1000 and
        // exp_days = 2 give "173800"; a real panel reports the account's stored expiry.
        info.addProperty("exp_date", String.valueOf(now + user.get("exp_days").getAsLong() * 86400));
        // Trial flag, active and maximum connections are fixed values here, whatever the account;
        // a real panel reports the account's own figures.
        info.addProperty("is_trial", "0");
        info.addProperty("active_cons", "0");
        info.addProperty("max_connections", "1");
        JsonObject server = new JsonObject();
        server.addProperty("url", "127.0.0.1");
        server.addProperty("port", String.valueOf(port));
        server.addProperty("server_protocol", "http");
        server.addProperty("timezone", "UTC");
        server.addProperty("timestamp_now", now);
        server.addProperty("time_now", format("yyyy-MM-dd HH:mm:ss", now));
        JsonObject reply = new JsonObject();
        reply.add("user_info", info);
        reply.add("server_info", server);
        return reply;
    }

    /** The items of one list with the given keys, numbered from 1. */
    private JsonArray list(String name, String streamType, String... keys) {
        JsonArray out = new JsonArray();
        int num = 1;
        for (JsonElement element : data.getAsJsonArray(name)) {
            JsonObject item = pick(element.getAsJsonObject(), keys);
            item.addProperty("num", num++);
            if (streamType != null) {
                item.addProperty("stream_type", streamType);
            }
            out.add(item);
        }
        return out;
    }

    /** "episodes" is an object keyed by season number, or an array when the numbers run 0..n-1 (as PHP's json_encode does). */
    private JsonObject seriesInfo(JsonObject series) {
        JsonObject reply = new JsonObject();
        JsonArray seasons = new JsonArray();
        Map<String, JsonArray> episodes = new LinkedHashMap<>();
        boolean sequential = true;
        if (series != null) {
            for (JsonElement element : series.getAsJsonArray("seasons")) {
                JsonObject season = element.getAsJsonObject();
                int number = season.get("season_number").getAsInt();
                JsonArray list = new JsonArray();
                for (JsonElement episode : season.getAsJsonArray("episodes")) {
                    JsonObject copy = episode.getAsJsonObject().deepCopy();
                    copy.addProperty("season", number);
                    list.add(copy);
                }
                JsonObject entry = pick(season, "season_number", "name");
                entry.addProperty("episode_count", list.size());
                entry.add("cover", series.get("cover"));
                seasons.add(entry);
                sequential &= number == episodes.size();
                episodes.put(String.valueOf(number), list);
            }
        }
        reply.add("seasons", seasons);
        reply.add("info", series == null ? new JsonObject() : pick(series, "name", "cover", "plot", "cast", "director", "genre",
                "releaseDate", "last_modified", "rating", "backdrop_path", "category_id"));
        if (sequential) {
            JsonArray array = new JsonArray();
            for (JsonArray list : episodes.values()) {
                array.add(list);
            }
            reply.add("episodes", array);
        } else {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonArray> entry : episodes.entrySet()) {
                object.add(entry.getKey(), entry.getValue());
            }
            reply.add("episodes", object);
        }
        return reply;
    }

    private JsonObject vodInfo(JsonObject movie) {
        JsonObject reply = new JsonObject();
        if (movie == null) {
            reply.add("info", new JsonObject());
            reply.add("movie_data", new JsonObject());
            return reply;
        }
        JsonObject info = pick(movie, "name", "description", "cast", "director", "duration", "releasedate", "rating", "genre",
                "youtube_trailer", "backdrop_path");
        info.add("movie_image", movie.get("stream_icon"));
        reply.add("info", info);
        reply.add("movie_data", pick(movie, "stream_id", "name", "added", "category_id", "container_extension"));
        return reply;
    }

    /**
     * One-hour programmes cycling through the channel's list. Short EPG: the current one and the next
     * (limit, default 4). Data table: from tv_archive_duration days back to the end of tomorrow (UTC).
     */
    private JsonObject epg(JsonObject channel, String limit, long now, boolean table) {
        JsonArray listings = new JsonArray();
        String channelId = channel == null ? "" : channel.get("epg_channel_id").getAsString();
        if (epg.has(channelId)) {
            JsonArray programmes = epg.getAsJsonArray(channelId);
            boolean archive = channel.get("tv_archive").getAsInt() == 1;
            long hour = now / 3600;
            long day = now / 86400;
            long from = table ? (day - channel.get("tv_archive_duration").getAsLong()) * 24 : hour;
            long to = table ? (day + 2) * 24 : hour + (limit == null ? 4 : Integer.parseInt(limit));
            for (long h = from; h < to; h++) {
                JsonObject programme = programmes.get((int) (h % programmes.size())).getAsJsonObject();
                JsonObject listing = new JsonObject();
                listing.addProperty("id", String.valueOf(h * 1000 + channel.get("stream_id").getAsLong()));
                listing.addProperty("epg_id", "1");
                listing.addProperty("title", base64(programme.get("title").getAsString()));
                listing.addProperty("lang", "en");
                listing.addProperty("start", format("yyyy-MM-dd HH:mm:ss", h * 3600));
                listing.addProperty("end", format("yyyy-MM-dd HH:mm:ss", (h + 1) * 3600));
                listing.addProperty("description", base64(programme.get("description").getAsString()));
                listing.addProperty("channel_id", channelId);
                listing.addProperty("start_timestamp", String.valueOf(h * 3600));
                listing.addProperty("stop_timestamp", String.valueOf((h + 1) * 3600));
                if (table) {
                    listing.addProperty("now_playing", h == hour ? 1 : 0);
                    listing.addProperty("has_archive", archive && (h + 1) * 3600 <= now ? 1 : 0);
                }
                listings.add(listing);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("epg_listings", listings);
        return reply;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            if (item.get(key).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject source, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (source.has(key)) {
                out.add(key, source.get(key).deepCopy());
            }
        }
        return out;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }
}
