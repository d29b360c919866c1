// Stand-in for the gomobile-bound Go library "iptvclient" (an AAR with a native libgojni.so; not to be had
// here): the Xtream-style panel client the app calls. HTTP through OkHttp; a non-2xx answer throws.
package iptvclient;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiClient {
    private static final OkHttpClient client = new OkHttpClient();
    private String url;

    ApiClient() {
    }

    /** The panel server, "scheme://host[:port]". */
    public void setUrl(String url) throws Exception {
        if (url == null || HttpUrl.parse(url) == null) {
            throw new Exception("invalid server url: " + url);
        }
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getSeriesInfo(String username, String password, String seriesId) throws Exception {
        if (url == null) {
            throw new Exception("server url not set");
        }
        HttpUrl request = HttpUrl.parse(url + "/player_api.php").newBuilder()
                .addQueryParameter("username", username)
                .addQueryParameter("password", password)
                .addQueryParameter("action", "get_series_info")
                .addQueryParameter("series_id", seriesId)
                .build();
        return get(request.toString());
    }

    public String buildLiveStreamURL(String username, String password, String streamId, String extension) {
        return streamUrl("live", username, password, streamId, extension);
    }

    public String buildMovieStreamURL(String username, String password, String streamId, String extension) {
        return streamUrl("movie", username, password, streamId, extension);
    }

    public String buildSeriesStreamURL(String username, String password, String streamId, String extension) {
        return streamUrl("series", username, password, streamId, extension);
    }

    /** The body at this URL as text (the playlist server sends it as encrypted hex). */
    public String m3UPlaylist(String playlistUrl) throws Exception {
        return get(playlistUrl);
    }

    private String streamUrl(String kind, String username, String password, String streamId, String extension) {
        return url + "/" + kind + "/" + username + "/" + password + "/" + streamId + "." + extension;
    }

    private static String get(String address) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(address).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " for " + address);
            }
            return response.body().string();
        }
    }
}
