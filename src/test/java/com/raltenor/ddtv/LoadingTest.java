package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.raltenor.ddtv.activities.LiveStreamActivity;
import com.raltenor.ddtv.apps.Constants;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.SeriesModel;
import com.raltenor.ddtv.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * A playlist chosen on the grid loads: a panel's streams, categories and log-in are stored; an M3U is split
 * into live, movies and series by URL and kept for the day; a panel log-in that fails shows a toast and the grid.
 */
public class LoadingTest extends AppTest {
    /**
     * The Robolectric application context, so prefs reads the same shared preferences the app
     * writes during a load.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferenceHelper prefs = new SharedPreferenceHelper(context);

    /**
     * Counts every stored row of a model class regardless of category, which shows both the totals
     * of a load and whether a later load replaced earlier rows.
     */
    private static int rows(Class<? extends RealmModel> type) {
        return Realm.getDefaultInstance().where(type).findAll().size();
    }

    /**
     * Keeps list order, so each assertion checks both which categories exist and where they sit.
     */
    private static List<String> names(List<CategoryModel> categories) {
        List<String> names = new ArrayList<>();
        for (CategoryModel category : categories) names.add(category.getName());
        return names;
    }

    @Test
    public void panelPlaylistStoresStreamsCategoriesAndCredentials() {
        // Set to 1 first so the later assertion proves the load overwrote it with the zone's
        // offset rather than leaving an old value.
        XtreamPlayerAPP.SEVER_OFFSET = 1;
        // Index 0 is the panel playlist of the app info list.
        loadPlaylist(0);
        assertFalse(prefs.getSharedPreferenceISM3U());
        assertEquals(Arrays.asList("http://127.0.0.1:18089", "demo", "demo123"), Arrays.asList(prefs.getSharedPreferenceServerUrl(),
                prefs.getSharedPreferenceUsername(), prefs.getSharedPreferencePassword()));
        // the server sends its UTC clock: the offset is this zone's
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()), XtreamPlayerAPP.SEVER_OFFSET);

        List<CategoryModel> live = prefs.getSharedLiveCategoryModels();
        List<CategoryModel> vod = prefs.getSharedVodCategoryModels();
        List<CategoryModel> series = prefs.getSharedSeriesCategoryModels();
        // Live lists get All and Favorites ahead of the server's categories, while VOD and series
        // also get Recently Viewed, so server categories start at index 2 for live and 3 for the
        // others.
        assertEquals(Arrays.asList("All", "Favorites", "News", "Sports", "Adult"), names(live));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Action", "Comedy", "Adult Movies"), names(vod));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Drama", "Kids", "Adult Series"), names(series));
        // The added entries take their ids from Constants, while the first server category keeps
        // the server's id "10".
        assertEquals(Arrays.asList(Constants.all_id, Constants.fav_id, Constants.recent_id, "10"),
                Arrays.asList(vod.get(0).getId(), vod.get(1).getId(), vod.get(2).getId(), vod.get(3).getId()));
        // Adult categories are gathered by id into static lists: "3" for live, and "12" and "22"
        // for VOD and series together.
        assertEquals(Arrays.asList("3"), Constants.xxx_categories);
        assertEquals(Arrays.asList("12", "22"), Constants.xxx_vod_categories);

        // All returns all six channels and News (index 2) three; for VOD, index 5 is Adult Movies,
        // and series index 3 is Drama with two shows.
        assertEquals(6, GetRealmModels.getLiveChannels(context, live.get(0), "").size());
        assertEquals(3, GetRealmModels.getLiveChannels(context, live.get(2), "").size());
        assertEquals(6, GetRealmModels.getMovieModels(context, vod.get(0), "", "name").size());
        assertEquals("Midnight Adult Movie", GetRealmModels.getMovieModels(context, vod.get(5), "", "name").get(0).getName());
        assertEquals(4, GetRealmModels.getSeriesModels(context, series.get(0), "", "name").size());
        assertEquals(2, GetRealmModels.getSeriesModels(context, series.get(3), "", "name").size());
    }

    @Test
    public void m3uPlaylistIsSplitByUrlIntoGroupsAndCachedForTheDay() throws Exception {
        // Index 1 is the M3U playlist.
        loadPlaylist(1);
        assertTrue(prefs.getSharedPreferenceISM3U());
        // the credentials come from the first channel's URL
        assertEquals(Arrays.asList("http://127.0.0.1:18089", "demo", "demo123"), Arrays.asList(prefs.getSharedPreferenceServerUrl(),
                prefs.getSharedPreferenceUsername(), prefs.getSharedPreferencePassword()));
        List<CategoryModel> live = prefs.getSharedLiveCategoryModels();
        List<CategoryModel> vod = prefs.getSharedVodCategoryModels();
        List<CategoryModel> series = prefs.getSharedSeriesCategoryModels();
        // In M3U form each group-title becomes a category named by its kind ("live", "movies" or
        // "series"), the "!@#%" separator and the group, so equal group names of different kinds
        // stay apart.
        assertEquals(Arrays.asList("All", "Favorites", "live!@#%News", "live!@#%Sports", "live!@#%Adult"), names(live));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "movies!@#%Action", "movies!@#%Comedy", "movies!@#%Adult Movies"), names(vod));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "series!@#%Drama", "series!@#%Kids", "series!@#%Adult Series"), names(series));
        // The adult lists therefore hold these full names instead of numeric ids.
        assertEquals(Arrays.asList("live!@#%Adult"), Constants.xxx_categories);
        assertEquals(Arrays.asList("movies!@#%Adult Movies", "series!@#%Adult Series"), Constants.xxx_vod_categories);

        // The playlist yields 6 channels, 6 movies, 4 series and 8 episodes.
        assertEquals(Arrays.asList(6, 6, 4, 8), Arrays.asList(rows(EPGChannel.class), rows(MovieModel.class), rows(SeriesModel.class), rows(EpisodeModel.class)));
        List<EPGChannel> news = GetRealmModels.getLiveChannels(context, live.get(2), "");
        assertEquals(3, news.size());
        // The URL's path segment decides the kind: /live/ entries become channels and /movie/
        // entries movies.
        assertTrue(news.get(0).getUrl().contains("/live/"));
        List<MovieModel> action = GetRealmModels.getMovieModels(context, vod.get(3), "", "name");
        assertEquals(3, action.size());
        assertTrue(action.get(0).getUrl().contains("/movie/"));
        List<SeriesModel> drama = GetRealmModels.getSeriesModels(context, series.get(3), "", "name");
        assertEquals(Arrays.asList("City Doctors", "Harbor Lights"), Arrays.asList(drama.get(0).getName(), drama.get(1).getName()));
        // Harbor Lights' episodes fall into two seasons.
        assertEquals(2, GetRealmModels.getSeasonBySeries(context, drama.get(1)).size());

        // the same day the playlist is read from the cached file, not fetched again
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "realm.temp"))) {
            out.write("#EXTM3U\n#EXTINF:-1 group-title=\"News\",Cached\nhttp://127.0.0.1:18089/live/demo/demo123/1.ts\n");
        }
        loadPlaylist(1);
        // One channel and no movies show that the cached file was parsed and that the earlier rows
        // were replaced.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(rows(EPGChannel.class), rows(MovieModel.class)));
    }

    /** A playlist URL whose user name holds "live" but whose path has no live segment. */
    @Test
    public void credentialsOfAUrlWithoutLiveSegment() {
        // The user name and password come from the two path segments after the host, and "olive"
        // is kept whole as the user name.
        Utils.setPlayListUrl("http://127.0.0.1:18089/olive/secret/7.ts", context);
        assertEquals(Arrays.asList("olive", "secret"), Arrays.asList(prefs.getSharedPreferenceUsername(), prefs.getSharedPreferencePassword()));
    }

    /** An M3U that fails to load is not kept for the day: chosen again once it is there, it loads. */
    @Test
    public void m3uThatFailedIsFetchedAgainTheSameDay() {
        // Waiting for the grid's adapter means appInfoModel holds its list before entry 1 is
        // replaced.
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class).putExtra("from_home_change_server", true));
        GridView grid = main.findViewById(R.id.playlist_grid);
        waitFor(() -> grid.getAdapter() != null);
        // Kept so the working M3U entry can be put back after the failing one.
        AppInfoModel.UrlModels m3u = main.appInfoModel.getResult().get(1);
        // An M3U entry whose load is expected to fail: the toast marks the failure and no activity
        // is started.
        main.appInfoModel.getResult().set(1, new Gson().fromJson("{\"url\":\"http://127.0.0.1:18089/playlist/nobody.m3u\","
                + "\"playlist_type\":\"m3u\"}", AppInfoModel.UrlModels.class));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // With the working entry restored, the same cell now starts LiveStreamActivity, so the
        // failed load left nothing cached for the day that would stop a new fetch.
        main.appInfoModel.getResult().set(1, m3u);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(LiveStreamActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordReturnsToGridWithToast() {
        MainActivity main = start(MainActivity.class, new Intent(context, MainActivity.class).putExtra("from_home_change_server", true));
        GridView grid = main.findViewById(R.id.playlist_grid);
        waitFor(() -> grid.getAdapter() != null);
        // The panel entry with a wrong password.
        main.appInfoModel.getResult().set(0, new Gson().fromJson("{\"url\":\"http://127.0.0.1:18089\",\"username\":\"demo\","
                + "\"password\":\"wrong\",\"playlist_type\":\"xc\"}", AppInfoModel.UrlModels.class));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Right after the click layNecessary is hidden; once the toast has shown, it is visible
        // again, no activity has started and MainActivity stays open.
        assertEquals(View.GONE, main.findViewById(R.id.layNecessary).getVisibility());
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(context.getString(R.string.pls_check_your_url), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layNecessary).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
