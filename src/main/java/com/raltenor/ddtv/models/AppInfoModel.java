/*
 * Holds the app's startup configuration as Gson decodes it from a JSON response: a registration
 * flag, a device key, expiry and trial fields, playlist entries, themes, languages, and
 * notification and Grimtv blocks of text. JSON keys are bound to fields through @SerializedName,
 * and the nested types are static classes, so Gson can build them without an outer instance. Every
 * getter in Notification and Grimtv substitutes a fixed fallback string when its field is null or
 * empty, so callers always get non-empty text. setupBackgroundActivity reads the theme list and
 * loads the chosen theme's image with Glide into the activity's root container background.
 */
package com.raltenor.ddtv.models;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.annotations.SerializedName;
import com.raltenor.ddtv.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, and so does each nested class, so the model can go through Java
 * serialization as long as its LanguageModel entries also support it.
 */
public class AppInfoModel implements Serializable {

    /**
     * Bound to the JSON key mac_registered, not to a key named success. Gson builds this class
     * through its implicit no-arg constructor, which runs the field initializers, so the value
     * stays true when the key is absent from the response.
     */
    @SerializedName("mac_registered")
    private boolean success = true;
    @SerializedName("device_key")
    private String device_key;
    @SerializedName("expire_date")
    private String expiredDate;
    @SerializedName("trial_days")
    private int trial_days;
    /**
     * Kept as an int flag rather than a boolean, so the JSON value must be numeric; the 0
     * initializer is also what applies when the key is missing.
     */
    @SerializedName("is_trial")
    private int is_trial = 0;
    @SerializedName("languages")
    private List<LanguageModel> languageModels;
    /**
     * The urls array lands here and is returned as-is by getResult, so it is null when the key is
     * absent, unlike the themes list.
     */
    @SerializedName("urls")
    private List<UrlModels> result;
    @SerializedName("themes")
    private List<ThemeList> themeLists;
    @SerializedName("grimtv")
    private Grimtv grimtv;
    @SerializedName("noti_app")
    private Notification notification;
    /**
     * The version code is held as text, so any numeric comparison with the installed version needs
     * parsing first.
     */
    @SerializedName("android_version_code")
    String android_version_code;
    @SerializedName("apk_url")
    String apk_url;

    /**
     * Returns null when the languages key was absent; there is no empty-list fallback here.
     */
    public List<LanguageModel> getLanguageModels() {
        return languageModels;
    }

    public Grimtv getGrimtv() {
        return grimtv;
    }

    public void setGrimtv(Grimtv grimtv) {
        this.grimtv = grimtv;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getAndroid_version_code() {
        return android_version_code;
    }

    public String getDevice_key() {
        return device_key;
    }

    public int getIs_trial() {
        return is_trial;
    }

    public void setIs_trial(int is_trial) {
        this.is_trial = is_trial;
    }

    public List<UrlModels> getResult() {
        return result;
    }

    public void setResult(List<UrlModels> result) {
        this.result = result;
    }

    /**
     * Reflects mac_registered, and is true when that key was missing (see the initializer).
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The expiry comes back exactly as received; nothing here parses or validates the date format.
     */
    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Null-safe. When themes was absent, a fresh empty ArrayList is returned on each call and
     * never stored, so adding to it does not persist. When present, the live list is returned, so
     * changes to it alter this model.
     */
    public List<ThemeList> getThemeLists() {
        if (themeLists == null) {
            return new ArrayList<>();
        } else {
            return themeLists;
        }
    }

    public static class Notification implements Serializable {
        private String content;
        private String title;
        private String announ1;
        private String announ2;
        private String announ3;

        /**
         * Null and "" are treated alike and both yield a fixed disclaimer text. A value of a
         * single space is not empty, so it is returned unchanged.
         */
        public String getContent() {
            if (content != null && !content.isEmpty()) {
                return content;
            } else {
                return "DDTV PLAYER is General Media Player and it doesn't include any content or playlists";
            }
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Same null-or-empty rule as getContent, with its own fixed fallback sentence.
         */
        public String getTitle() {
            if (title != null && !title.isEmpty()) {
                return title;
            } else {

                return "DDTV PLAYER doesn't sell playlist or subscriptions";
            }
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * announ1 through announ3 each fall back to the literal "GRIM_TV" when their field is null
         * or empty.
         */
        public String getAnnoun1() {
            if (announ1 != null && !announ1.isEmpty()) {
                return announ1;
            } else {
                return "GRIM_TV";
            }
        }

        public void setAnnoun1(String announ1) {
            this.announ1 = announ1;
        }

        public String getAnnoun2() {
            if (announ2 != null && !announ2.isEmpty()) {
                return announ2;
            } else {
                return "GRIM_TV";
            }
        }

        public void setAnnoun2(String announ2) {
            this.announ2 = announ2;
        }

        public String getAnnoun3() {
            if (announ3 != null && !announ3.isEmpty()) {
                return announ3;
            } else {
                return "GRIM_TV";
            }
        }

        public void setAnnoun3(String announ3) {
            this.announ3 = announ3;
        }
    }

    /**
     * Has getters only, so instances are filled by Gson through reflection. Every value, including
     * id and is_protected, is a String, so callers compare text rather than numbers or booleans.
     */
    public static class UrlModels implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("url")
        private String url;
        @SerializedName("playlist_name")
        private String playlist_name;
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;
        @SerializedName("epg_url")
        private String epg_url;
        /**
         * A protection flag kept as text, so a check on it needs a string comparison rather than a
         * boolean test.
         */
        @SerializedName("is_protected")
        private String is_protected;
        @SerializedName("playlist_type")
        private String playlist_type;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getPlaylist_name() {
            return playlist_name;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getEpg_url() {
            return epg_url;
        }

        public String getIs_protected() {
            return is_protected;
        }

        public String getPlaylist_type() {
            return playlist_type;
        }
    }

    /**
     * One theme entry. Its url is the image address that setupBackgroundActivity loads, selected
     * by the entry's index in the list.
     */
    public static class ThemeList implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("url")
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class Grimtv implements Serializable {
        private String raltenor1;
        private String raltenor2;
        private String raltenor3;
        private String raltenor4;
        private String grimv1;
        private String grimv1r;
        private String grimv2;
        private String grimv2r;
        private String grimv3;
        private String grimv3r;
        private String grimv4;
        private String grimv4r;
        private String grimv5;
        private String grimv5r;
        private String grimv6;
        private String grimv6r;
        private String grimv7;
        private String grimv7r;
        private String grimv8;
        private String grimv8r;
        private String grimv9;
        private String grimv9r;
        private String grimva;
        private String grimvar;
        private String grimvb;
        private String grimvbr;
        private String grimvc;
        private String grimvcr;
        private String grimvd;
        private String grimvdr;

        /**
         * For example, a missing raltenor1 key leaves null, so "GRIM_TV" is returned, while a
         * value of "abc" is returned unchanged.
         */
        public String getRaltenor1() {
            if (raltenor1 != null && !raltenor1.isEmpty()) {
                return raltenor1;
            } else {
                return "GRIM_TV";
            }
        }

        public void setRaltenor1(String raltenor1) {
            this.raltenor1 = raltenor1;
        }

        public String getRaltenor2() {
            if (raltenor2 != null && !raltenor2.isEmpty()) {
                return raltenor2;
            } else {
                return "GRIM_TV";
            }
        }

        public void setRaltenor2(String raltenor2) {
            this.raltenor2 = raltenor2;
        }

        public String getRaltenor3() {
            if (raltenor3 != null && !raltenor3.isEmpty()) {
                return raltenor3;
            } else {
                return "GRIM_TV";
            }
        }

        public void setRaltenor3(String raltenor3) {
            this.raltenor3 = raltenor3;
        }

        public String getRaltenor4() {
            if (raltenor4 != null && !raltenor4.isEmpty()) {
                return raltenor4;
            } else {
                return "GRIM_TV";
            }
        }

        public void setRaltenor4(String raltenor4) {
            this.raltenor4 = raltenor4;
        }

        /**
         * grimv1 through grimv9, each paired with its r-suffixed field, follow the same
         * null-or-empty fallback to "GRIM_TV".
         */
        public String getGrimv1() {
            if (grimv1 != null && !grimv1.isEmpty()) {
                return grimv1;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv1(String grimv1) {
            this.grimv1 = grimv1;
        }

        public String getGrimv1r() {
            if (grimv1r != null && !grimv1r.isEmpty()) {
                return grimv1r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv1r(String grimv1r) {
            this.grimv1r = grimv1r;
        }

        public String getGrimv2() {
            if (grimv2 != null && !grimv2.isEmpty()) {
                return grimv2;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv2(String grimv2) {
            this.grimv2 = grimv2;
        }

        public String getGrimv2r() {
            if (grimv2r != null && !grimv2r.isEmpty()) {
                return grimv2r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv2r(String grimv2r) {
            this.grimv2r = grimv2r;
        }

        public String getGrimv3() {
            if (grimv3 != null && !grimv3.isEmpty()) {
                return grimv3;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv3(String grimv3) {
            this.grimv3 = grimv3;
        }

        public String getGrimv3r() {
            if (grimv3r != null && !grimv3r.isEmpty()) {
                return grimv3r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv3r(String grimv3r) {
            this.grimv3r = grimv3r;
        }

        public String getGrimv4() {
            if (grimv4 != null && !grimv4.isEmpty()) {
                return grimv4;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv4(String grimv4) {
            this.grimv4 = grimv4;
        }

        public String getGrimv4r() {
            if (grimv4r != null && !grimv4r.isEmpty()) {
                return grimv4r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv4r(String grimv4r) {
            this.grimv4r = grimv4r;
        }

        public String getGrimv5() {
            if (grimv5 != null && !grimv5.isEmpty()) {
                return grimv5;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv5(String grimv5) {
            this.grimv5 = grimv5;
        }

        public String getGrimv5r() {
            if (grimv5r != null && !grimv5r.isEmpty()) {
                return grimv5r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv5r(String grimv5r) {
            this.grimv5r = grimv5r;
        }

        public String getGrimv6() {
            if (grimv6 != null && !grimv6.isEmpty()) {
                return grimv6;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv6(String grimv6) {
            this.grimv6 = grimv6;
        }

        public String getGrimv6r() {
            if (grimv6r != null && !grimv6r.isEmpty()) {
                return grimv6r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv6r(String grimv6r) {
            this.grimv6r = grimv6r;
        }

        public String getGrimv7() {
            if (grimv7 != null && !grimv7.isEmpty()) {
                return grimv7;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv7(String grimv7) {
            this.grimv7 = grimv7;
        }

        public String getGrimv7r() {
            if (grimv7r != null && !grimv7r.isEmpty()) {
                return grimv7r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv7r(String grimv7r) {
            this.grimv7r = grimv7r;
        }

        public String getGrimv8() {
            if (grimv8 != null && !grimv8.isEmpty()) {
                return grimv8;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv8(String grimv8) {
            this.grimv8 = grimv8;
        }

        public String getGrimv8r() {
            if (grimv8r != null && !grimv8r.isEmpty()) {
                return grimv8r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv8r(String grimv8r) {
            this.grimv8r = grimv8r;
        }

        public String getGrimv9() {
            if (grimv9 != null && !grimv9.isEmpty()) {
                return grimv9;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv9(String grimv9) {
            this.grimv9 = grimv9;
        }

        public String getGrimv9r() {
            if (grimv9r != null && !grimv9r.isEmpty()) {
                return grimv9r;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimv9r(String grimv9r) {
            this.grimv9r = grimv9r;
        }

        /**
         * The lettered fields grimva through grimvd, and their r-suffixed pairs, use the same
         * fallback rule as the numbered ones.
         */
        public String getGrimva() {
            if (grimva != null && !grimva.isEmpty()) {
                return grimva;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimva(String grimva) {
            this.grimva = grimva;
        }

        public String getGrimvar() {
            if (grimvar != null && !grimvar.isEmpty()) {
                return grimvar;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvar(String grimvar) {
            this.grimvar = grimvar;
        }

        public String getGrimvb() {
            if (grimvb != null && !grimvb.isEmpty()) {
                return grimvb;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvb(String grimvb) {
            this.grimvb = grimvb;
        }

        public String getGrimvbr() {
            if (grimvbr != null && !grimvbr.isEmpty()) {
                return grimvbr;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvbr(String grimvbr) {
            this.grimvbr = grimvbr;
        }

        public String getGrimvc() {
            if (grimvc != null && !grimvc.isEmpty()) {
                return grimvc;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvc(String grimvc) {
            this.grimvc = grimvc;
        }

        public String getGrimvcr() {
            if (grimvcr != null && !grimvcr.isEmpty()) {
                return grimvcr;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvcr(String grimvcr) {
            this.grimvcr = grimvcr;
        }

        public String getGrimvd() {
            if (grimvd != null && !grimvd.isEmpty()) {
                return grimvd;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvd(String grimvd) {
            this.grimvd = grimvd;
        }

        public String getGrimvdr() {
            if (grimvdr != null && !grimvdr.isEmpty()) {
                return grimvdr;
            } else {
                return "GRIM_TV";
            }
        }

        public void setGrimvdr(String grimvdr) {
            this.grimvdr = grimvdr;
        }
    }

    /**
     * position indexes getThemeLists(). An out-of-range or negative index, or a missing themes
     * list (which gives an empty list), makes get throw IndexOutOfBoundsException. The catch below
     * absorbs it and leaves the background unchanged; with two themes, position 2 throws.
     */
    public void setupBackgroundActivity(Activity activity, int position) {
        try {
            // Disabling both the disk cache and the memory cache means every call fetches the
            // image from the url again. No size is given to CustomTarget, so the image is loaded
            // at its original size.
            Glide.with(activity).load(getThemeLists().get(position).getUrl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(new CustomTarget<Drawable>() {
                        // Glide calls this later on the main thread, after the try block has
                        // already exited, so an exception thrown here is not caught by it. It
                        // replaces the background of the view with id fullContainer, which the
                        // activity's layout must contain.
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            activity.findViewById(R.id.fullContainer).setBackground(drawable);
                        }

                        // Nothing is done when Glide clears the load, so the background keeps the
                        // drawable that was set earlier.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            // Failures are only printed to the error stream; the caller gets no signal and the
            // background stays as it was.
            e.printStackTrace();
        }
    }
}
