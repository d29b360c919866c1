/*
 * Reads and updates the local Realm store of live channels, movies, series and episodes for the
 * browsing screens. The public dispatchers getLiveChannels, getArchieveChannels, getMovieModels
 * and getSeriesModels map the reserved ids -1000, -2000 and -3000 to recent, all and favorite
 * queries. They send any other id to a per-category query, which in M3U mode matches by category
 * name rather than id. Query and set methods open the store through getRealm, keep it in the
 * shared static realm field, and return query results copied into a new ArrayList. The set methods
 * flip favorite or recent flags inside a write transaction, and getSeasonBySeries groups a series'
 * episodes into sorted seasons through a static map.
 */
package com.raltenor.ddtv.apps;

import android.content.Context;

import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.SeasonModel;
import com.raltenor.ddtv.models.SeriesModel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class GetRealmModels {
    /**
     * Maps a season name to its episodes. getSeasonFromEpisodes replaces it at the start of each
     * grouping, so addEpisodeToSeason works only after that reset, and any earlier grouping is
     * dropped.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;
    /**
     * Every query and set method reassigns this field to the instance it just opened, so it holds
     * the most recent one.
     */
    public static Realm realm;

    /**
     * Initialises Realm on each call, rebuilds the same configuration, makes it the default and
     * returns an instance for it. deleteRealmIfMigrationNeeded discards stored data when the
     * schema does not match version 1. allowWritesOnUiThread lets the transactions below run on
     * the main thread.
     */
    private static Realm getRealm(Context mContext) {
        Realm.init(mContext);
        RealmConfiguration config = new RealmConfiguration.Builder().name("IboTV.realm").schemaVersion(1L).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        Realm.setDefaultConfiguration(config);
        return Realm.getInstance(config);
    }

    /**
     * The ids match Constants: -1000 is recent, -2000 is all and -3000 is favorites. Any other id,
     * including other negative values, is treated as a real category.
     */
    public static List<EPGChannel> getLiveChannels(Context mContext, CategoryModel mCat, String filter) {
        String mCateId = mCat.getId();
        switch (mCateId) {
            case "-1000":
                return getRecentChannels(mContext, filter);
            case "-2000":
                return getAllChannels(mContext, filter);
            case "-3000":
                return getFavChannels(mContext, filter);
            default:
                return getChannelsByCategory(mContext, mCat, filter);
        }
    }

    /**
     * Only the all and favorite ids have special cases here. -1000 has none, so it falls through
     * to a category_id match on "-1000".
     */
    public static List<EPGChannel> getArchieveChannels(Context mContext, String id) {
        switch (id) {
            case "-2000":
                return getAllArchiveChannels(mContext);
            case "-3000":
                return getFavArchiveChannels(mContext);
            default:
                return getArciveCategoryChannels(mContext, id);
        }
    }

    public static List<EPGChannel> getAllChannels(Context mContext, String filter) {
        realm = getRealm(mContext);
        // contains on name with Case.INSENSITIVE makes the filter a case-insensitive substring
        // match, so "news" matches "BBC News HD".
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).contains("name", filter, Case.INSENSITIVE).findAll();
        if (epgChannels != null) {
            return new ArrayList(epgChannels);
        }
        return new ArrayList();
    }

    private static List<EPGChannel> getAllArchiveChannels(Context mContext) {
        realm = getRealm(mContext);
        // The archive flag is compared as the string "1", so only channels whose tv_archive equals
        // exactly "1" qualify, and no name filter applies.
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).equalTo("tv_archive", "1").findAll();
        if (epgChannels != null) {
            return new ArrayList(epgChannels);
        }
        return new ArrayList();
    }

    private static List<EPGChannel> getFavChannels(Context mContext, String filter) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(EPGChannel.class).equalTo("is_favorite", true).contains("name", filter, Case.INSENSITIVE).findAll());
    }

    private static List<EPGChannel> getFavArchiveChannels(Context mContext) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(EPGChannel.class).equalTo("is_favorite", true).equalTo("tv_archive", "1").findAll());
    }

    private static List<EPGChannel> getRecentChannels(Context mContext, String filter) {
        realm = getRealm(mContext);
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).equalTo("is_recent", true).contains("name", filter, Case.INSENSITIVE).findAll();
        if (epgChannels != null) {
            return new ArrayList(epgChannels);
        }
        return new ArrayList();
    }

    private static List<EPGChannel> getChannelsByCategory(Context mContext, CategoryModel mCat, String filter) {
        String mcategoryId;
        String categoryIdFIeld;
        realm = getRealm(mContext);
        // In M3U mode the lookup keys on the category's name in category_name; otherwise it keys
        // on the category's id in category_id.
        if (new SharedPreferenceHelper(mContext).getSharedPreferenceISM3U()) {
            mcategoryId = mCat.getName();
            // The part after the first "!@#%" separator is kept, so "Group!@#%News" becomes
            // "News". The -1 limit keeps trailing empty parts, so index 1 exists even for
            // "Group!@#%", which yields "".
            if (mcategoryId.contains("!@#%")) {
                mcategoryId = mcategoryId.split("!@#%", -1)[1];
            }
            categoryIdFIeld = "category_name";
        } else {
            mcategoryId = mCat.getId();
            categoryIdFIeld = "category_id";
        }
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).equalTo(categoryIdFIeld, mcategoryId).contains("name", filter, Case.INSENSITIVE).findAll();
        if (epgChannels != null) {
            return new ArrayList(epgChannels);
        }
        return new ArrayList();
    }

    private static List<EPGChannel> getArciveCategoryChannels(Context mContext, String id) {
        realm = getRealm(mContext);
        // Archive lookups by category always use category_id, even in M3U mode, unlike
        // getChannelsByCategory.
        RealmResults<EPGChannel> epgChannels = realm.where(EPGChannel.class).equalTo("category_id", id).equalTo("tv_archive", "1").findAll();
        if (epgChannels != null) {
            return new ArrayList(epgChannels);
        }
        return new ArrayList();
    }

    public static void setRecentChannel(Context mContext, final String mStream_id) {
        realm = getRealm(mContext);
        realm.executeTransaction(new Realm.Transaction() {
            @Override // io.realm.Realm.Transaction
            public void execute(Realm realm) {
                EPGChannel liveStreamDBModel = realm.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
                // A channel already marked recent is left as is, and a stream_id with no match
                // changes nothing. No time is stored with the flag.
                if (liveStreamDBModel != null && !liveStreamDBModel.isIs_recent()) {
                    liveStreamDBModel.setIs_recent(true);
                }
            }
        });
    }

    public static void setFavChannel(Context mContext, final String mStream_id) {
        realm = getRealm(mContext);
        realm.executeTransaction(new Realm.Transaction() {
            @Override // io.realm.Realm.Transaction
            public void execute(Realm realm) {
                EPGChannel liveStreamDBModel = realm.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
                if (liveStreamDBModel != null) {
                    // This toggles rather than sets, so two calls for the same stream_id restore
                    // the original state.
                    liveStreamDBModel.setIs_favorite(!liveStreamDBModel.is_favorite());
                }
            }
        });
    }

    public static List<MovieModel> getMovieModels(Context mContext, CategoryModel mCat, String filter, String sort) {
        String mCateId = mCat.getId();
        switch (mCateId) {
            case "-1000":
                return getRecentMovies(mContext, filter, sort);
            case "-2000":
                return getAllMovies(mContext, filter, sort);
            case "-3000":
                return getFavMovies(mContext, filter, sort);
            default:
                return getMoviesByCategory(mContext, mCat, filter, sort);
        }
    }

    /**
     * Results are ordered ascending by the field named in sort, so recent movies follow that field
     * rather than recent_mil unless sort names recent_mil.
     */
    private static List<MovieModel> getRecentMovies(Context mContext, String filter, String sort) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(MovieModel.class).equalTo("is_recent", true).sort(sort, Sort.ASCENDING).contains("name", filter, Case.INSENSITIVE).findAll());
    }

    private static List<MovieModel> getAllMovies(Context mContext, String filter, String sort) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(MovieModel.class).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    private static List<MovieModel> getFavMovies(Context mContext, String filter, String sort) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(MovieModel.class).equalTo("is_favorite", true).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    private static List<MovieModel> getMoviesByCategory(Context mContext, CategoryModel mCat, String filter, String sort) {
        String mcategoryId;
        String categoryIdFIeld;
        realm = getRealm(mContext);
        if (new SharedPreferenceHelper(mContext).getSharedPreferenceISM3U()) {
            mcategoryId = mCat.getName();
            if (mcategoryId.contains("!@#%")) {
                // This is the same separator rule as for channels: only the text after the first
                // "!@#%" is matched against category_name.
                mcategoryId = mcategoryId.split("!@#%", -1)[1];
            }
            categoryIdFIeld = "category_name";
        } else {
            mcategoryId = mCat.getId();
            categoryIdFIeld = "category_id";
        }
        return new ArrayList(realm.where(MovieModel.class).equalTo(categoryIdFIeld, mcategoryId).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    public static void setFavMovie(Context mContext, final String stream_id) {
        realm = getRealm(mContext);
        realm.executeTransaction(new Realm.Transaction() {
            @Override // io.realm.Realm.Transaction
            public void execute(Realm realm) {
                MovieModel model = realm.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
                if (model != null) {
                    // This toggles the favorite flag, so calling it twice for the same stream_id
                    // undoes the first call.
                    model.setIs_favorite(!model.isIs_favorite());
                }
            }
        });
    }

    /**
     * recent_mil is stored with the flag, giving a value to order or show recent movies by, and
     * each call overwrites the previous value.
     */
    public static void setRecentMovies(Context mContext, final String stream_id, final long recent_mil) {
        realm = getRealm(mContext);
        realm.executeTransaction(new Realm.Transaction() {
            @Override // io.realm.Realm.Transaction
            public void execute(Realm realm) {
                MovieModel model = realm.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
                if (model != null) {
                    model.setIs_recent(true);
                    model.setRecent_mil(recent_mil);
                }
            }
        });
    }

    /**
     * Episodes are matched on the exact series name and season name strings, not on ids.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context mContext, String seriesName, String seasonName) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(EpisodeModel.class).equalTo("series_name", seriesName).equalTo("season_name", seasonName).findAll());
    }

    public static List<SeriesModel> getSeriesModels(Context mContext, CategoryModel mCat, String filter, String sort) {
        String mCateId = mCat.getId();
        switch (mCateId) {
            case "-1000":
                return getRecentSeries(mContext, filter, sort);
            case "-2000":
                return getAllSeries(mContext, filter, sort);
            case "-3000":
                return getFavSeries(mContext, filter, sort);
            default:
                return getSeriesByCategory(mContext, mCat, filter, sort);
        }
    }

    private static List<SeriesModel> getRecentSeries(Context mContext, String filter, String sort) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(SeriesModel.class).equalTo("is_recent", true).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    private static List<SeriesModel> getAllSeries(Context mContext, String filter, String sort) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(SeriesModel.class).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    private static List<SeriesModel> getFavSeries(Context mContext, String filter, String sort) {
        realm = getRealm(mContext);
        return new ArrayList(realm.where(SeriesModel.class).equalTo("is_favorite", true).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    /**
     * This applies the same M3U rule as getChannelsByCategory. Here the store is opened after the
     * field is chosen, which does not change the query.
     */
    private static List<SeriesModel> getSeriesByCategory(Context mContext, CategoryModel mCat, String filter, String sort) {
        String mcategoryId;
        String categoryIdFIeld;
        if (new SharedPreferenceHelper(mContext).getSharedPreferenceISM3U()) {
            mcategoryId = mCat.getName();
            if (mcategoryId.contains("!@#%")) {
                mcategoryId = mcategoryId.split("!@#%", -1)[1];
            }
            categoryIdFIeld = "category_name";
        } else {
            mcategoryId = mCat.getId();
            categoryIdFIeld = "category_id";
        }
        realm = getRealm(mContext);
        return new ArrayList(realm.where(SeriesModel.class).equalTo(categoryIdFIeld, mcategoryId).contains("name", filter, Case.INSENSITIVE).sort(sort, Sort.ASCENDING).findAll());
    }

    public static void setFavSeries(Context mContext, final String series_id) {
        realm = getRealm(mContext);
        realm.executeTransaction(new Realm.Transaction() {
            @Override // io.realm.Realm.Transaction
            public void execute(Realm realm) {
                SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
                if (seriesModel != null) {
                    // This toggles the favorite flag of the first series found with this
                    // series_id; an unknown id changes nothing.
                    seriesModel.setIs_favorite(!seriesModel.isIs_favorite());
                }
            }
        });
    }

    public static void setRecentSeries(Context mContext, final String series_id) {
        realm = getRealm(mContext);
        realm.executeTransaction(new Realm.Transaction() {
            @Override // io.realm.Realm.Transaction
            public void execute(Realm realm) {
                SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
                if (seriesModel != null) {
                    // Only the flag is set; unlike setRecentMovies, no time is recorded.
                    seriesModel.setIs_recent(true);
                }
            }
        });
    }

    /**
     * Episodes are gathered by the series' name, then grouped into seasons by
     * getSeasonFromEpisodes.
     */
    public static List<SeasonModel> getSeasonBySeries(Context mContext, SeriesModel seriesModel) {
        realm = getRealm(mContext);
        return getSeasonFromEpisodes(new ArrayList(realm.where(EpisodeModel.class).equalTo("series_name", seriesModel.getName()).findAll()));
    }

    /**
     * Groups the episodes in one pass, then walks the season names through a TreeSet. Seasons
     * therefore come out in natural string order, for example "Season 1", "Season 10", "Season 2".
     * Each season takes its category_name from its first episode, and episodes keep the order the
     * query returned them in.
     */
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> mEpisodes) {
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episodes : mEpisodes) {
            addEpisodeToSeason(episodes);
        }
        TreeSet<String> sortedKeys = new TreeSet<>(episodeModelHashMap.keySet());
        List<SeasonModel> seasonModels = new ArrayList<>();
        for (String seasonName : sortedKeys) {
            List<EpisodeModel> episodeModels = episodeModelHashMap.get(seasonName);
            if (episodeModels != null && episodeModels.size() > 0) {
                SeasonModel seasonModel = new SeasonModel();
                seasonModel.setName(seasonName);
                seasonModel.setCategory_name(episodeModels.get(0).getCategory_name());
                seasonModel.setEpisodeModels(episodeModels);
                seasonModels.add(seasonModel);
            }
        }
        return seasonModels;
    }

    private static void addEpisodeToSeason(EpisodeModel episodeModel) {
        String seasonName = episodeModel.getSeason_name();
        // A season not seen yet gets a fresh list. Putting the list back is only needed for that
        // new case; for a known season it stores the same list again.
        List<EpisodeModel> episodesBySeason = episodeModelHashMap.get(seasonName);
        if (episodesBySeason == null) {
            episodesBySeason = new ArrayList<>();
        }
        episodesBySeason.add(episodeModel);
        episodeModelHashMap.put(seasonName, episodesBySeason);
    }
}
