/*
 * Gson fills id and name from category_id and category_name through the no-argument constructor,
 * while the two-argument constructor builds categories in code, such as the M3U-mode names.
 */
package com.raltenor.ddtv.models;

import com.google.gson.annotations.SerializedName;

/**
 * A live, VOD or series category as the panel sends it. In M3U mode the name is
 * "<kind>!@#%<group-title>".
 */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    public CategoryModel() {
    }

    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
