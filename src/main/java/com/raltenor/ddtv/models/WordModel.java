/*
 * Holds the app's user-facing labels and messages as read from a JSON document, with Gson filling
 * each package-private field from the key named in its @SerializedName annotation. Most getters
 * return the parsed text only when it is non-null and non-empty, and otherwise fall back to a
 * fixed English phrase, so a partial or missing translation still yields readable text. Three
 * getters return their field exactly as parsed, with no fallback. The class implements
 * Serializable, so a filled instance can be written out with standard Java serialization along
 * with all its strings.
 */
package com.raltenor.ddtv.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No initializer or constructor sets the fields, so any key absent from the parsed JSON leaves its
 * field null; the fallback branches in the getters exist to cover that case.
 */
public class WordModel implements Serializable {
    /**
     * Gson matches this key literally, so renaming the key in the annotation without changing the
     * source JSON leaves the field null and the getter on its fallback.
     */
    @SerializedName("exit_app")
    String exit_app;

    /**
     * A value counts as present only if it is non-null and longer than zero characters:
     * {"exit_app":""} and a missing key both give the English prompt, while a value of a single
     * space is returned unchanged.
     */
    public String getExit_app() {
        if (exit_app != null && !exit_app.isEmpty())
            return exit_app;
        else
            return "Do you want to exit the app?";
    }

    @SerializedName("add_to_favorite")
    String add_to_favorite;

    /**
     * The key here is the singular "add_to_favorite" while its counterpart below is the plural
     * "remove_favorites"; each must match the JSON exactly.
     */
    public String getAdd_to_favorite() {
        if (add_to_favorite != null && !add_to_favorite.isEmpty())
            return add_to_favorite;
        else
            return "Add Favorite";
    }

    @SerializedName("remove_favorites")
    String remove_favorites;

    public String getRemove_favorites() {
        if (remove_favorites != null && !remove_favorites.isEmpty())
            return remove_favorites;
        else
            return "Remove Favorite";
    }

    @SerializedName("exit")
    String exit;

    /**
     * Unlike its neighbours this getter has no fallback, so a document without the "exit" key
     * makes it return null and an empty value returns an empty string; callers must handle both.
     */
    public String getExit() {
        return exit;
    }

    @SerializedName("add_correct_alert")
    String add_correct_alert;

    public String getAdd_correct_alert() {
        if (add_correct_alert != null && !add_correct_alert.isEmpty())
            return add_correct_alert;
        else
            return "Please add correct m3u playlist";
    }

    @SerializedName("no_episode")
    String no_episode;

    /**
     * No fallback here either: the raw "no_episode" value is returned, null when the key is
     * absent.
     */
    public String getNo_episode() {
        return no_episode;
    }

    @SerializedName("select_playlist")
    String select_playlist;

    /**
     * Returns the raw "select_playlist" value, which may be null or empty.
     */
    public String getSelect_playlist() {
        return select_playlist;
    }

    @SerializedName("live_tv")
    String live_tv;

    /**
     * Example: a document containing "live_tv":"Canales" returns "Canales"; removing the key, or
     * setting it to "", returns "Live TV".
     */
    public String getLive_tv() {
        if (live_tv != null && !live_tv.isEmpty())
            return live_tv;
        else
            return "Live TV";
    }

    @SerializedName("movies")
    String movies;

    public String getMovies() {
        if (movies != null && !movies.isEmpty())
            return movies;
        else
            return "Movies";
    }

    @SerializedName("series")
    String series;

    public String getSeries() {
        if (series != null && !series.isEmpty())
            return series;
        else
            return "Series";
    }

    @SerializedName("change_playlist")
    String change_playlist;

    public String getChange_playlist() {
        if (change_playlist != null && !change_playlist.isEmpty())
            return change_playlist;
        else
            return "Change Playlist";
    }

    @SerializedName("refresh")
    String refresh;

    public String getRefresh() {
        if (refresh != null && !refresh.isEmpty())
            return refresh;
        else
            return "Refresh";
    }

    @SerializedName("settings")
    String settings;

    public String getSettings() {
        if (settings != null && !settings.isEmpty())
            return settings;
        else
            return "Settings";
    }

    @SerializedName("favorite")
    String favorite;

    public String getFavorite() {
        if (favorite != null && !favorite.isEmpty())
            return favorite;
        else
            return "Favorite";
    }

    @SerializedName("search")
    String search;

    public String getSearch() {
        if (search != null && !search.isEmpty())
            return search;
        else
            return "Search";
    }

    @SerializedName("release_date")
    String release_date;

    /**
     * The release date, length, director and cast fallbacks end with a colon, unlike most others,
     * so they read as field captions; text supplied through JSON carries whatever punctuation it
     * has.
     */
    public String getRelease_date() {
        if (release_date != null && !release_date.isEmpty())
            return release_date;
        else
            return "Release Date:";
    }

    @SerializedName("vod_series_duration")
    String vod_series_duration;

    /**
     * The JSON key is "vod_series_duration" while the fallback wording is "Length:", so the key
     * name and the default text differ.
     */
    public String getVod_series_duration() {
        if (vod_series_duration != null && !vod_series_duration.isEmpty())
            return vod_series_duration;
        else
            return "Length:";
    }

    @SerializedName("director")
    String director;

    public String getDirector() {
        if (director != null && !director.isEmpty())
            return director;
        else
            return "Director:";
    }

    @SerializedName("cast")
    String cast;

    public String getCast() {
        if (cast != null && !cast.isEmpty())
            return cast;
        else
            return "Cast:";
    }

    @SerializedName("trailer")
    String trailer;

    public String getTrailer() {
        if (trailer != null && !trailer.isEmpty())
            return trailer;
        else
            return "Trailer";
    }

    @SerializedName("play")
    String play;

    public String getPlay() {
        if (play != null && !play.isEmpty())
            return play;
        else
            return "Play";
    }

    @SerializedName("no_trailer")
    String no_trailer;

    /**
     * The fallback is a full sentence rather than a short label; any non-empty JSON value replaces
     * it entirely.
     */
    public String getNo_trailer() {
        if (no_trailer != null && !no_trailer.isEmpty())
            return no_trailer;
        else
            return "This movie does not have trailer";
    }

    @SerializedName("audio_track")
    String audio_track;

    /**
     * Audio track and no-audio are separate keys, so a document that supplies one but not the
     * other mixes supplied text with an English fallback.
     */
    public String getAudio_track() {
        if (audio_track != null && !audio_track.isEmpty())
            return audio_track;
        else
            return "Audio Track";
    }

    @SerializedName("no_audio")
    String no_audio;

    public String getNo_audio() {
        if (no_audio != null && !no_audio.isEmpty())
            return no_audio;
        else
            return "No Audio";
    }

    @SerializedName("subtitle")
    String subtitle;

    public String getSubtitle() {
        if (subtitle != null && !subtitle.isEmpty())
            return subtitle;
        else
            return "Subtitle";
    }

    @SerializedName("no_subtitle")
    String no_subtitle;

    public String getNo_subtitle() {
        if (no_subtitle != null && !no_subtitle.isEmpty())
            return no_subtitle;
        else
            return "No Subtitle";
    }

    @SerializedName("parent_control")
    String parent_control;

    /**
     * The key is "parent_control" though the fallback reads "Parental Control"; the JSON must use
     * the shorter key.
     */
    public String getParent_control() {
        if (parent_control != null && !parent_control.isEmpty())
            return parent_control;
        else
            return "Parental Control";
    }

    @SerializedName("hide_live_category")
    String hide_live_category;

    /**
     * The three hide-category getters share one pattern and differ only in key and fallback, so
     * another category would need its own field, annotation and getter in the same form.
     */
    public String getHide_live_category() {
        if (hide_live_category != null && !hide_live_category.isEmpty())
            return hide_live_category;
        else
            return "Hide Live Categories";
    }

    @SerializedName("hide_vod_category")
    String hide_vod_category;

    public String getHide_vod_category() {
        if (hide_vod_category != null && !hide_vod_category.isEmpty())
            return hide_vod_category;
        else
            return "Hide Vod Categories";
    }

    @SerializedName("hide_series_category")
    String hide_series_category;

    public String getHide_series_category() {
        if (hide_series_category != null && !hide_series_category.isEmpty())
            return hide_series_category;
        else
            return "Hide Series Categories";
    }

    @SerializedName("user_account")
    String user_account;

    public String getUser_account() {
        if (user_account != null && !user_account.isEmpty())
            return user_account;
        else
            return "User Account";
    }

    @SerializedName("change_theme")
    String change_theme;

    public String getChange_theme() {
        if (change_theme != null && !change_theme.isEmpty())
            return change_theme;
        else
            return "Change Theme";
    }

    @SerializedName("change_language")
    String change_language;

    public String getChange_language() {
        if (change_language != null && !change_language.isEmpty())
            return change_language;
        else
            return "Change Language";
    }

    @SerializedName("mac_address")
    String mac_address;

    public String getMac_address() {
        if (mac_address != null && !mac_address.isEmpty())
            return mac_address;
        else
            return "Mac Address";
    }

    /**
     * The JSON key "select_categories_you_want_to_hide" differs from the field name
     * select_category; Gson uses only the annotation, so the field can be renamed but the key
     * cannot.
     */
    @SerializedName("select_categories_you_want_to_hide")
    String select_category;

    public String getSelect_category() {
        if (select_category != null && !select_category.isEmpty())
            return select_category;
        else
            return "Select Categories you want to hide";
    }

    /**
     * This is a label for a password prompt, filled from JSON like the others; the fallback is the
     * word "Password".
     */
    @SerializedName("password")
    String password;

    public String getPassword() {
        if (password != null && !password.isEmpty())
            return password;
        else
            return "Password";
    }

    @SerializedName("net_pass")
    String net_pass;

    /**
     * The key is "net_pass" while the fallback reads "New Password"; both must stay in step with
     * the JSON source.
     */
    public String getNet_pass() {
        if (net_pass != null && !net_pass.isEmpty())
            return net_pass;
        else
            return "New Password";
    }

    @SerializedName("confirm_password")
    String confirm_password;

    public String getConfirm_password() {
        if (confirm_password != null && !confirm_password.isEmpty())
            return confirm_password;
        else
            return "Confirm Password";
    }

    @SerializedName("ok")
    String ok;

    public String getOk() {
        if (ok != null && !ok.isEmpty())
            return ok;
        else
            return "Ok";
    }

    @SerializedName("cancel")
    String cancel;

    public String getCancel() {
        if (cancel != null && !cancel.isEmpty())
            return cancel;
        else
            return "Cancel";
    }

    @SerializedName("pin_incorrect")
    String pin_incorrect;

    public String getPin_incorrect() {
        if (pin_incorrect != null && !pin_incorrect.isEmpty())
            return pin_incorrect;
        else
            return "Pin incorrect";
    }

    @SerializedName("catch_up")
    String catch_up;

    public String getCatch_up() {
        if (catch_up != null && !catch_up.isEmpty())
            return catch_up;
        else
            return "Catch Up";
    }

    @SerializedName("want_external_player")
    String want_external_player;

    public String getWant_external_player() {
        if (want_external_player != null && !want_external_player.isEmpty())
            return want_external_player;
        else
            return "Do you want to install this player?";
    }

    /**
     * The field is install_player but the JSON key is "install_external_player", so a JSON key
     * named "install_player" would not fill it.
     */
    @SerializedName("install_external_player")
    String install_player;

    public String getInstall_player() {
        if (install_player != null && !install_player.isEmpty())
            return install_player;
        else
            return "Install External Player";
    }

    @SerializedName("external_player")
    String external_player;

    public String getExternal_player() {
        if (external_player != null && !external_player.isEmpty())
            return external_player;
        else
            return "External Player";
    }

    @SerializedName("vlc_player")
    String vlc_player;

    public String getVlc_player() {
        if (vlc_player != null && !vlc_player.isEmpty())
            return vlc_player;
        else
            return "VLC Player";
    }

    @SerializedName("mx_player")
    String mx_player;

    public String getMx_player() {
        if (mx_player != null && !mx_player.isEmpty())
            return mx_player;
        else
            return "MX Player";
    }

    @SerializedName("string_default")
    String string_default;

    /**
     * The key carries a "string_" prefix, so a JSON key named just "default" would not fill this
     * field.
     */
    public String getString_default() {
        if (string_default != null && !string_default.isEmpty())
            return string_default;
        else
            return "Default";
    }

    @SerializedName("new_software_update_available")
    String new_software_update_available;

    public String getNew_software_update_available() {
        if (new_software_update_available != null && !new_software_update_available.isEmpty())
            return new_software_update_available;
        else
            return "New software update avaliable";
    }

    @SerializedName("update_now")
    String update_now;

    public String getUpdate_now() {
        if (update_now != null && !update_now.isEmpty())
            return update_now;
        else
            return "Update Now";
    }

    @SerializedName("skip")
    String skip;

    /**
     * Last of the labels; every getter in the class applies the non-null, non-empty test except
     * getExit, getNo_episode and getSelect_playlist.
     */
    public String getSkip() {
        if (skip != null && !skip.isEmpty())
            return skip;
        else
            return "Skip";
    }
}
