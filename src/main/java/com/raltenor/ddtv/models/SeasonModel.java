/*
 * Plain season holder that can carry its own episode list; as it is not a RealmObject, the List
 * field needs no RealmList.
 */
package com.raltenor.ddtv.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A season: an element of get_series_info "seasons", or built from episodes. Not stored in Realm.
 */
public class SeasonModel {
    private int season_number;
    private String name;
    private int total;
    private String category_name;
    /**
     * Starts as an empty list, so getEpisodeModels returns a list to add to unless
     * setEpisodeModels replaces it.
     */
    private List<EpisodeModel> episodeModels = new ArrayList<>();

    public SeasonModel() {
    }

    /**
     * For an "episodes" key with no entry in "seasons": key is the season number as text.
     */
    public SeasonModel(String key) {
        this.name = "Season " + key;
        // "3" gives name "Season 3" and number 3; a non-numeric key such as "x" keeps the name
        // "Season x" and leaves season_number at 0.
        try {
            this.season_number = Integer.parseInt(key);
        } catch (NumberFormatException ignored) {
        }
    }

    public int getSeason_number() {
        return season_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
