/*
 * Gson reads the get_vod_info reply into this shape; keys without a matching field are ignored,
 * and the nested Info holds the movie details.
 */
package com.raltenor.ddtv.models;

import java.util.List;

/**
 * Reply of get_vod_info; only its "info" object is read.
 */
public class MovieInfoResponse {
    private Info info;

    public Info getInfo() {
        return info;
    }

    /**
     * Fields missing from the reply stay null, or 0 for rating; backdrop_path is read as a JSON
     * array of strings.
     */
    public static class Info {
        private String description;
        private String cast;
        private String duration;
        private String director;
        private String releasedate;
        private float rating;
        /**
         * youtube_trailer is kept as the raw string the panel sends.
         */
        private String youtube_trailer;
        private List<String> backdrop_path;

        public String getDescription() {
            return description;
        }

        public String getCast() {
            return cast;
        }

        public String getDuration() {
            return duration;
        }

        public String getDirector() {
            return director;
        }

        public String getReleasedate() {
            return releasedate;
        }

        public float getRating() {
            return rating;
        }

        public String getYoutube_trailer() {
            return youtube_trailer;
        }

        public List<String> getBackdrop_path() {
            return backdrop_path;
        }
    }
}
