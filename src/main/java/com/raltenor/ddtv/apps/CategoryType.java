/*
 * Lists the three content kinds: live channels, video-on-demand and series.
 */
package com.raltenor.ddtv.apps;

public enum CategoryType {
    live,
    vod,
    series
}
