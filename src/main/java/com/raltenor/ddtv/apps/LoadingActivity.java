/*
 * Two load paths share one ending. goToLogin calls the panel API synchronously on a worker thread.
 * reloadM3UData chains network tasks, each step's onSuccess starting the next: items, channels,
 * movies, episodes. Both clear the default realm before inserting, write the three category lists
 * through saveCategories, and end in finishLoading, which posts the result to a subclass's
 * doNextTask on the UI thread. The static episodeModels carries the episode list from loadEpisodes
 * to insertEpisodeModels through InsertEpisodesTransaction.
 */
package com.raltenor.ddtv.apps;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.SeriesModel;
import com.raltenor.ddtv.net.FetchChannelsTask;
import com.raltenor.ddtv.net.FetchEpisodeTask;
import com.raltenor.ddtv.net.FetchM3uItemsTask;
import com.raltenor.ddtv.net.FetchVideosTask;
import com.raltenor.ddtv.net.NetworkTask;
import com.raltenor.ddtv.remote.RetroClass;
import com.raltenor.ddtv.utils.Utils;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m3u.iptv.parser.M3UItem;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads a playlist (panel log-in or M3U) into Realm and the category lists, then calls doNextTask
 * on the UI thread with the outcome.
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * Episodes of the M3U load, read by insertEpisodeModels inside its transaction.
     */
    private static List<EpisodeModel> episodeModels = new ArrayList<>();

    /**
     * Does nothing here; subclasses override it to act on the result, and finishLoading calls it
     * on the UI thread.
     */
    protected void doNextTask(boolean is_success) {
    }

    private void finishLoading(boolean is_success) {
        // Callers may be on the login worker thread or in task callbacks, so the result is posted
        // to the UI thread.
        runOnUiThread(() -> doNextTask(is_success));
    }

    /**
     * Panel playlist: the server is scheme://authority of the url; the credentials come from its
     * username/password query values, else from the playlist entry.
     */
    public void goToLogin(String url, AppInfoModel.UrlModels urlModel) {
        new Thread(() -> {
            try {
                Uri uri = Uri.parse(url);
                // Keeps scheme, host and port only; a playlist url with a path and a query
                // collapses to just the server part.
                String server = uri.getScheme() + "://" + uri.getAuthority();
                String username = uri.getQueryParameter("username");
                String password = uri.getQueryParameter("password");
                // If either query value is missing, both come from the playlist entry, so the pair
                // is never mixed from two sources.
                if (username == null || password == null) {
                    username = urlModel.getUsername();
                    password = urlModel.getPassword();
                }
                // Credentials are stored before the log-in is tried, so they remain saved even
                // when it fails.
                SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
                sharedPreferenceHelper.setSharedPreferenceServerUrl(server);
                sharedPreferenceHelper.setSharedPreferenceUsername(username);
                sharedPreferenceHelper.setSharedPreferencePassword(password);
                XtreamPlayerAPP.getInstance().getApiClient().setUrl(server);

                RetroClass.APIService apiService = RetroClass.getAPIService(server);
                // getBody throws on an unsuccessful status or an empty body, and the catch below
                // turns that into finishLoading(false).
                JsonObject login = getBody(apiService.login(username, password));
                // A missing user_info or auth throws and counts as a failed log-in.
                if (login.getAsJsonObject("user_info").get("auth").getAsInt() != 1) {
                    finishLoading(false);
                    return;
                }
                JsonObject server_info = login.getAsJsonObject("server_info");
                // The server time offset is optional and is set only when both fields are present.
                if (server_info != null && server_info.has("timestamp_now") && server_info.has("time_now")) {
                    Utils.setServerTimeOffset(server_info.get("timestamp_now").getAsLong(), server_info.get("time_now").getAsString());
                }

                // The six requests run one after another on this thread; any failure throws before
                // the realm is touched, so the old data survives a failed fetch.
                List<CategoryModel> live_categories = getBody(apiService.get_live_categories(username, password));
                List<CategoryModel> vod_categories = getBody(apiService.get_vod_categories(username, password));
                List<CategoryModel> series_categories = getBody(apiService.get_series_categories(username, password));
                List<EPGChannel> channels = getBody(apiService.get_live_streams(username, password));
                List<MovieModel> movies = getBody(apiService.get_vod_streams(username, password));
                List<SeriesModel> series = getBody(apiService.get_series(username, password));

                Realm realm = Realm.getDefaultInstance();
                // Clearing and inserting are two separate transactions.
                realm.executeTransaction(DeleteAllTransaction.INSTANCE);
                realm.executeTransaction(r -> {
                    r.insert(channels);
                    r.insert(movies);
                    r.insert(series);
                });
                // Categories are saved only after the realm holds the matching streams.
                saveCategories(live_categories, vod_categories, series_categories);
                finishLoading(true);
            } catch (Exception e) {
                e.printStackTrace();
                finishLoading(false);
            }
        }).start();
    }

    /**
     * A step of the M3U load; its failure ends the load.
     */
    private abstract class LoadStep<R> implements NetworkTask.Listener<R> {
        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            finishLoading(false);
        }
    }

    /**
     * Blocking call that must run off the UI thread; an unsuccessful status or a null body throws
     * an IOException carrying the code, e.g. HTTP 401, so callers need no null checks.
     */
    private static <T> T getBody(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("HTTP " + response.code());
        }
        return response.body();
    }

    /**
     * M3U playlist: fetch the items, split them by the panel URL layout, then store channels,
     * movies and episodes (with one series row per series name) one task after the other.
     */
    public void reloadM3UData(String url) {
        new FetchM3uItemsTask(url, new ArrayList<>()).setListener(new LoadStep<List<M3UItem>>() {
            @Override
            public void onSuccess(List<M3UItem> items) {
                // A null or empty playlist ends the load as failed without touching the realm.
                if (items == null || items.isEmpty()) {
                    finishLoading(false);
                    return;
                }
                // splitM3UItems stores the item lists on XtreamPlayerAPP before loadChannels
                // starts the next task.
                splitM3UItems(items);
                loadChannels();
            }
        }).execute();
    }

    private void splitM3UItems(List<M3UItem> items) {
        List<M3UItem> channels = new ArrayList<>();
        List<M3UItem> videos = new ArrayList<>();
        List<M3UItem> series = new ArrayList<>();
        // LinkedHashSet drops repeated group titles while keeping playlist order: groups News,
        // Sport, News give two categories, News then Sport.
        Set<String> live_groups = new LinkedHashSet<>();
        Set<String> vod_groups = new LinkedHashSet<>();
        Set<String> series_groups = new LinkedHashSet<>();
        for (M3UItem item : items) {
            // A null URL counts as empty, which makes the item a live channel.
            String item_url = item.getUrl() == null ? "" : item.getUrl();
            String group = item.getGroupTitle();
            Set<String> groups;
            // /movie/ is tested before /series/, so a URL containing both counts as a movie, and
            // anything matching neither is live.
            if (item_url.contains("/movie/")) {
                videos.add(item);
                groups = vod_groups;
            } else if (item_url.contains("/series/")) {
                series.add(item);
                groups = series_groups;
            } else {
                channels.add(item);
                groups = live_groups;
            }
            // An empty group makes no category: its entries are still listed under All.
            if (group != null && !group.isEmpty()) {
                groups.add(group);
            }
        }
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        app.setM3UChannelsItems(channels);
        app.setM3UVideosItems(videos);
        app.setM3USeriesItems(series);
        // Each kind gets its own prefix, so the same group title under live and movies makes two
        // distinct ids.
        saveCategories(getM3UCategories(Constants.LIVE, live_groups), getM3UCategories(Constants.MOVIES, vod_groups),
                getM3UCategories(Constants.SERIES, series_groups));
    }

    /**
     * Named "kind!@#%group"; the same text is the id, so hidden and locked ids survive a reload.
     */
    private static List<CategoryModel> getM3UCategories(String kind, Set<String> groups) {
        List<CategoryModel> categories = new ArrayList<>();
        for (String group : groups) {
            // For example, a live group Sport gives both id and name Constants.LIVE followed by
            // !@#%Sport.
            categories.add(new CategoryModel(kind + "!@#%" + group, kind + "!@#%" + group));
        }
        return categories;
    }

    private void loadChannels() {
        new FetchChannelsTask().setListener(new LoadStep<List<EPGChannel>>() {
            @Override
            public void onSuccess(List<EPGChannel> channels) {
                Realm realm = Realm.getDefaultInstance();
                // Clears the whole realm, not only channels, because this is the first write of
                // the M3U load.
                realm.executeTransaction(DeleteAllTransaction.INSTANCE);
                realm.executeTransaction(r -> r.insert(channels));
                loadVideos();
            }
        }).execute();
    }

    private void loadVideos() {
        new FetchVideosTask().setListener(new LoadStep<List<MovieModel>>() {
            @Override
            public void onSuccess(List<MovieModel> movies) {
                Realm realm = Realm.getDefaultInstance();
                // Movies are cleared again here even though the realm was emptied at the channel
                // step.
                realm.executeTransaction(DeleteMoviesTransaction.INSTANCE);
                realm.executeTransaction(r -> r.insert(movies));
                loadEpisodes();
            }
        }).execute();
    }

    private void loadEpisodes() {
        new FetchEpisodeTask().setListener(new LoadStep<List<EpisodeModel>>() {
            @Override
            public void onSuccess(List<EpisodeModel> episodes) {
                // Must be set before the transaction runs, since InsertEpisodesTransaction takes
                // no arguments and reads this field through insertEpisodeModels.
                episodeModels = episodes;
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(InsertEpisodesTransaction.INSTANCE);
                // Series rows are derived from the episodes rather than fetched.
                List<SeriesModel> series = getSeriesModels(episodes);
                realm.executeTransaction(r -> r.insert(series));
                finishLoading(true);
            }
        }).execute();
    }

    /**
     * Package-private for InsertEpisodesTransaction; it must run inside a write transaction.
     */
    static void insertEpisodeModels(Realm realm) {
        realm.insert(episodeModels);
    }

    /**
     * One series per distinct episode series name, in playlist order, numbered from 1; its
     * category and icon are those of its first episode.
     */
    private static List<SeriesModel> getSeriesModels(List<EpisodeModel> episodes) {
        Map<String, SeriesModel> seriesModels = new LinkedHashMap<>();
        for (EpisodeModel episode : episodes) {
            String name = episode.getSeries_name();
            // Episodes without a series name are skipped, and a repeated name keeps the first
            // episode's data: names A, B, A, null give two series, A numbered 1 and B numbered 2.
            if (name == null || seriesModels.containsKey(name)) {
                continue;
            }
            SeriesModel seriesModel = new SeriesModel();
            seriesModel.setNum(seriesModels.size() + 1);
            seriesModel.setName(name);
            // The name doubles as series_id, so two series with the same name become one.
            seriesModel.setSeries_id(name);
            seriesModel.setCategory_name(episode.getCategory_name());
            seriesModel.setStream_icon(episode.getStream_icon());
            seriesModels.put(name, seriesModel);
        }
        return new ArrayList<>(seriesModels.values());
    }

    /**
     * Stores the three lists behind their special entries (live: All, Favorites; movies and
     * series: All, Favorites, Recently Viewed) and collects the ids of the adult categories that
     * the screens lock behind the PIN.
     */
    private void saveCategories(List<CategoryModel> live, List<CategoryModel> vod, List<CategoryModel> series) {
        // The static adult id lists are cleared first so that ids from an earlier playlist do not
        // remain; movies and series both add to xxx_vod_categories, which therefore holds both
        // kinds.
        Constants.xxx_categories.clear();
        Constants.xxx_vod_categories.clear();
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedLiveCategoryModels(withSpecialCategories(live, false, Constants.xxx_categories));
        sharedPreferenceHelper.setSharedVodCategoryModels(withSpecialCategories(vod, true, Constants.xxx_vod_categories));
        sharedPreferenceHelper.setSharedSeriesCategoryModels(withSpecialCategories(series, true, Constants.xxx_vod_categories));
    }

    private static List<CategoryModel> withSpecialCategories(List<CategoryModel> categories, boolean with_recent, List<String> adult_ids) {
        List<CategoryModel> categoryModels = new ArrayList<>();
        // The special entries always come first, so provider categories start at index 2 for live
        // and at index 3 for movies and series.
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.All));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        if (with_recent) {
            categoryModels.add(new CategoryModel(Constants.recent_id, Constants.Recently_Viewed));
        }
        for (CategoryModel category : categories) {
            // Case-insensitive match on the name: both XXX Movies and Adult Live are collected by
            // id.
            String name = category.getName().toLowerCase();
            if (name.contains("adult") || name.contains("xxx")) {
                adult_ids.add(category.getId());
            }
            categoryModels.add(category);
        }
        return categoryModels;
    }
}
