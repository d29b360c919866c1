package com.raltenor.ddtv.models;

/**
 * The "info" object of an episode in get_series_info.
 */
public class EpisodeInfoModel {
}
