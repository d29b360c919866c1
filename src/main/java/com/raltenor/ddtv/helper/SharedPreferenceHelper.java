/*
 * Wraps one SharedPreferences file with a typed getter and setter per key, each getter having a
 * fixed default for an absent key. Every write goes through apply, so later reads see the new
 * value at once while the disk write happens in the background. Complex values pass through
 * putJson and getJson with one shared Gson, and lists pass through getList with a TypeToken so
 * their element types survive.
 */
package com.raltenor.ddtv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.PositionModel;
import com.raltenor.ddtv.models.SelectedChannel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings in the preferences file "PREF" (the name the clear-data buttons delete).
 * Objects and lists are stored as Gson JSON; list getters never return null.
 */
public class SharedPreferenceHelper {
    /**
     * One static Gson serves every helper instance.
     */
    private static final Gson gson = new Gson();
    private final SharedPreferences preferences;

    public SharedPreferenceHelper(Context context) {
        // Every helper made from any Context of the app opens the same file, so separate instances
        // see each other's writes.
        preferences = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply writes asynchronously; a read right after sees the new value from memory.
        preferences.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putJson(String key, Object value) {
        putString(key, gson.toJson(value));
    }

    /**
     * Returns null for an absent key; getSharedPreferenceAppInfo and
     * getSharedPreferenceSelectedChannel pass that null straight to their callers.
     */
    private <T> T getJson(String key, Type type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    /**
     * Each call site passes an anonymous TypeToken subclass so Gson learns the element type; with
     * a raw List the elements would come back as maps.
     */
    private <T> List<T> getList(String key, TypeToken<ArrayList<T>> token) {
        List<T> list = getJson(key, token.getType());
        // An absent key gives a fresh list each time, so adding to it stores nothing until the
        // matching setter is called.
        return list == null ? new ArrayList<>() : list;
    }

    public AppInfoModel getSharedPreferenceAppInfo() {
        return getJson("app_info", AppInfoModel.class);
    }

    public void setSharedPreferenceAppInfo(AppInfoModel appInfoModel) {
        putJson("app_info", appInfoModel);
    }

    public boolean getSharedPreferenceAutoStart() {
        // Defaults to true when never set; this class has no setter for it.
        return preferences.getBoolean("auto_start", true);
    }

    public String getSharedPreferenceMacAddress() {
        return preferences.getString("mac_address", "");
    }

    public void setSharedPreferenceMacAddress(String mac) {
        putString("mac_address", mac);
    }

    public String getSharedPreferenceServerUrl() {
        return preferences.getString("server_url", "");
    }

    public void setSharedPreferenceServerUrl(String url) {
        putString("server_url", url);
    }

    public String getSharedPreferenceUsername() {
        return preferences.getString("username", "");
    }

    public void setSharedPreferenceUsername(String username) {
        putString("username", username);
    }

    public String getSharedPreferencePassword() {
        return preferences.getString("password", "");
    }

    public void setSharedPreferencePassword(String password) {
        putString("password", password);
    }

    public String getSharedPreferenceExpireDate() {
        // This class has no setter for expire_date; the default is an empty string.
        return preferences.getString("expire_date", "");
    }

    public String getSharedPreferenceLastM3uDate() {
        return preferences.getString("last_m3u_date", "");
    }

    public void setSharedPreferenceLastM3uDate(String date) {
        putString("last_m3u_date", date);
    }

    public String getSharedPreferencePinCode() {
        // A PIN that was never set reads as 0000.
        return preferences.getString("pin_code", "0000");
    }

    public void setSharedPreferencePinCode(String pin) {
        putString("pin_code", pin);
    }

    public boolean getSharedPreferenceISM3U() {
        return preferences.getBoolean("is_m3u", false);
    }

    public void setSharedPreferenceISM3U(boolean is_m3u) {
        preferences.edit().putBoolean("is_m3u", is_m3u).apply();
    }

    public int getSharedPreferenceLastPlaylistPosition() {
        // -1 means no playlist has been chosen yet, since a valid list position is never negative.
        return preferences.getInt("last_playlist_position", -1);
    }

    public void setSharedPreferenceLastPlaylistPosition(int position) {
        putInt("last_playlist_position", position);
    }

    public int getSharedPreferenceLanguagePosition() {
        // Index into the language list; 0, the first entry, when never set.
        return preferences.getInt("language_position", 0);
    }

    public void setSharedPreferenceLanguagePosition(int position) {
        putInt("language_position", position);
    }

    public int getSharedPreferenceThemePosition() {
        // Index into the app info's theme list, used both for the check mark in ChangeThemeAdapter
        // and for the background in CatchUpActivity.
        return preferences.getInt("theme_position", 0);
    }

    public void setSharedPreferenceThemePosition(int position) {
        putInt("theme_position", position);
    }

    public int getSharedPreferenceExternalPlayer() {
        return preferences.getInt("external_player", 0);
    }

    public void setSharedPreferenceExternalPlayer(int player) {
        putInt("external_player", player);
    }

    public int getSharedPreferenceVodOrder() {
        return preferences.getInt("vod_order", 0);
    }

    public void setSharedPreferenceVodOrder(int order) {
        putInt("vod_order", order);
    }

    public int getSharedPreferenceLiveCategoryPos() {
        // Category and channel positions default to 0, which in the saved category lists is the
        // All entry that LoadingActivity puts first.
        return preferences.getInt("live_category_pos", 0);
    }

    public void setSharedPreferenceLiveCategoryPos(int position) {
        putInt("live_category_pos", position);
    }

    public int getSharedPreferenceLiveChannelPos() {
        return preferences.getInt("live_channel_pos", 0);
    }

    public void setSharedPreferenceLiveChannelPos(int position) {
        putInt("live_channel_pos", position);
    }

    public int getSharedPreferenceVodCategoryPos() {
        return preferences.getInt("vod_category_pos", 0);
    }

    public void setSharedPreferenceVodCategoryPos(int position) {
        putInt("vod_category_pos", position);
    }

    public int getSharedPreferenceSeriesCategoryPos() {
        return preferences.getInt("series_category_pos", 0);
    }

    public void setSharedPreferenceSeriesCategoryPos(int position) {
        putInt("series_category_pos", position);
    }

    public List<CategoryModel> getSharedLiveCategoryModels() {
        // Read back exactly as LoadingActivity.saveCategories wrote it, special entries first;
        // empty before the first load.
        return getList("live_categories", new TypeToken<ArrayList<CategoryModel>>() {});
    }

    public void setSharedLiveCategoryModels(List<CategoryModel> categoryModels) {
        putJson("live_categories", categoryModels);
    }

    public List<CategoryModel> getSharedVodCategoryModels() {
        return getList("vod_categories", new TypeToken<ArrayList<CategoryModel>>() {});
    }

    public void setSharedVodCategoryModels(List<CategoryModel> categoryModels) {
        putJson("vod_categories", categoryModels);
    }

    public List<CategoryModel> getSharedSeriesCategoryModels() {
        return getList("series_categories", new TypeToken<ArrayList<CategoryModel>>() {});
    }

    public void setSharedSeriesCategoryModels(List<CategoryModel> categoryModels) {
        putJson("series_categories", categoryModels);
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        // Category ids the user hid, each compared as a plain string; an empty list when nothing
        // is hidden.
        return getList("invisible_live_categories", new TypeToken<ArrayList<String>>() {});
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> ids) {
        putJson("invisible_live_categories", ids);
    }

    public List<String> getSharedPreferenceInvisibleVodCategory() {
        return getList("invisible_vod_categories", new TypeToken<ArrayList<String>>() {});
    }

    public void setSharedPreferenceInvisibleVodCategory(List<String> ids) {
        putJson("invisible_vod_categories", ids);
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        return getList("invisible_series_categories", new TypeToken<ArrayList<String>>() {});
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> ids) {
        putJson("invisible_series_categories", ids);
    }

    public List<PositionModel> getSharedPreferencePositionModel() {
        return getList("position_models", new TypeToken<ArrayList<PositionModel>>() {});
    }

    public void setSharedPreferencePositionModel(List<PositionModel> positionModels) {
        putJson("position_models", positionModels);
    }

    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes() {
        // The episode list is stored whole as JSON, so the whole list is replaced on each save.
        return getList("current_episodes", new TypeToken<ArrayList<EpisodeModel>>() {});
    }

    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> episodeModels) {
        putJson("current_episodes", episodeModels);
    }

    public SelectedChannel getSharedPreferenceSelectedChannel() {
        // null until a channel has been saved; CatchUpActivity reads it at once in onCreate.
        return getJson("selected_channel", SelectedChannel.class);
    }

    public void setSharedPreferenceSelectedChannel(SelectedChannel selectedChannel) {
        // The object is serialized at the moment of the call, so later changes to it persist only
        // if this setter is called again.
        putJson("selected_channel", selectedChannel);
    }
}
