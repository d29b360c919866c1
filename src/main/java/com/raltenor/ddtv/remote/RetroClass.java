/*
 * Builds a Retrofit client for one server URL and declares the panel calls; every call sends the
 * username and password as query parameters, and Gson turns the JSON reply into the declared model
 * type. Each getAPIService call builds a new Retrofit instance.
 */
package com.raltenor.ddtv.remote;

import com.google.gson.JsonObject;
import com.raltenor.ddtv.models.CatchUpEpgResponse;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.MovieInfoResponse;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.SeriesModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit access to the panel's player API (player_api.php) at a given server URL.
 */
public class RetroClass {

    public static APIService getAPIService(String baseUrl) {
        if (!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }

    public interface APIService {
        /**
         * Retrofit leaves a null query argument out of the URL.
         */
        @GET("player_api.php")
        Call<JsonObject> login(@Query("username") String username, @Query("password") String password);

        /**
         * The action is fixed in the path's query and Retrofit appends the rest, e.g.
         * player_api.php?action=get_live_categories&username=u&password=p.
         */
        @GET("player_api.php?action=get_live_categories")
        Call<List<CategoryModel>> get_live_categories(@Query("username") String username, @Query("password") String password);

        @GET("player_api.php?action=get_vod_categories")
        Call<List<CategoryModel>> get_vod_categories(@Query("username") String username, @Query("password") String password);

        @GET("player_api.php?action=get_series_categories")
        Call<List<CategoryModel>> get_series_categories(@Query("username") String username, @Query("password") String password);

        @GET("player_api.php?action=get_live_streams")
        Call<List<EPGChannel>> get_live_streams(@Query("username") String username, @Query("password") String password);

        @GET("player_api.php?action=get_vod_streams")
        Call<List<MovieModel>> get_vod_streams(@Query("username") String username, @Query("password") String password);

        @GET("player_api.php?action=get_series")
        Call<List<SeriesModel>> get_series(@Query("username") String username, @Query("password") String password);

        @GET("player_api.php?action=get_short_epg")
        Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);

        @GET("player_api.php?action=get_vod_info")
        Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vod_id);

        @GET("player_api.php?action=get_simple_data_table")
        Call<CatchUpEpgResponse> get_simple_data_table(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);
    }
}
