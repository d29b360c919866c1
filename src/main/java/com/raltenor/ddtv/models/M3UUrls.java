/*
 * Helpers for the fromM3UItem methods, deriving ids and extensions from the URL text alone.
 */
package com.raltenor.ddtv.models;

/**
 * Splits the last path segment of a stream URL, e.g. ".../movie/u/p/101.mp4" into "101" and "mp4".
 */
class M3UUrls {

    /**
     * Drops any query first: "a/101.mp4?t=1" gives "101.mp4".
     */
    private static String fileName(String url) {
        int query = url.indexOf('?');
        if (query >= 0)
            url = url.substring(0, query);
        return url.substring(url.lastIndexOf('/') + 1);
    }

    static String streamId(String url) {
        String name = fileName(url);
        // lastIndexOf keeps inner dots in the id: "a.b.mkv" gives "a.b" and "mkv"; no dot gives
        // the whole name and an empty extension.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    static String extension(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
