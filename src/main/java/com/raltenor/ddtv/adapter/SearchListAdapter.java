/*
 * Backs a plain list of search results whose kind is fixed by lay_pos: 0 loads live channels, 1
 * movies and 2 series, each fetched through GetRealmModels for the given category and search key.
 * Only the list that matches lay_pos is ever filled, and the other two stay null. Each row shows
 * just the item's name in the item_search layout. setKey reruns the same query and redraws the
 * list.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.SeriesModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

public class SearchListAdapter extends BaseAdapter
{
    Context context;
    CategoryModel categoryModel;
    String key;
    /**
     * Chooses which of the three lists every method uses; any value other than 0, 1 or 2 loads
     * nothing, so getCount returns 0 and getItem returns null.
     */
    int lay_pos;

    LayoutInflater inflater;

    TextView txt_name;
    List<EPGChannel> epgChannelList;
    List<MovieModel> movieModelList;
    List<SeriesModel> seriesModelList;

    public SearchListAdapter(Context context, CategoryModel categoryModel, String key, int lay_pos)
    {
        this.context = context;
        this.categoryModel = categoryModel;
        this.key = key;
        this.lay_pos = lay_pos;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (lay_pos == 0) {
            this.epgChannelList = GetRealmModels.getLiveChannels(context, categoryModel, key);
        } else if (lay_pos == 1) {
            // Movies and series each pass their own stored sort order from Utils, while live
            // channels are fetched without one.
            this.movieModelList = GetRealmModels.getMovieModels(context, categoryModel, key, Utils.getSortKey(context));
        } else if (lay_pos == 2) {
            this.seriesModelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));
        }
    }

    @Override
    public int getCount()
    {
        if (lay_pos == 0) {
            return epgChannelList.size();
        } else if (lay_pos == 1) {
            return movieModelList.size();
        } else if (lay_pos == 2) {
            return seriesModelList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i)
    {
        if (lay_pos == 0) {
            return epgChannelList.get(i);
        } else if (lay_pos == 1) {
            return movieModelList.get(i);
        } else if (lay_pos == 2) {
            return seriesModelList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        // Ids are just row positions, so they change whenever a new key filters or reorders the
        // results.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A recycled row view is reused as is, and only its text is replaced below.
        if (view == null) {
            view = inflater.inflate(R.layout.item_search, viewGroup, false);
        }

        txt_name = view.findViewById(R.id.txt_name);

        if (lay_pos == 0) {
            txt_name.setText(epgChannelList.get(i).getName());
        } else if (lay_pos == 1) {
            txt_name.setText(movieModelList.get(i).getName());
        } else if (lay_pos == 2) {
            txt_name.setText(seriesModelList.get(i).getName());
        }

        return view;
    }

    /**
     * Call this again for each new search text: the whole query is repeated and the list reference
     * replaced, then notifyDataSetChanged makes the list view call getCount and getView again.
     */
    public void setKey(String key)
    {
        this.key = key;

        if (lay_pos == 0) {
            this.epgChannelList = GetRealmModels.getLiveChannels(context, categoryModel, key);
        } else if (lay_pos == 1) {
            this.movieModelList = GetRealmModels.getMovieModels(context, categoryModel, key, Utils.getSortKey(context));
        } else if (lay_pos == 2) {
            this.seriesModelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));
        }

        notifyDataSetChanged();
    }
}
