/*
 * Fills a RecyclerView with episode rows, or with season rows when is_season is set, each showing
 * the model's title and a 1-based running number. The list shown comes from the constructor
 * argument, except in season mode when the shared-preference flag is true, where it is loaded from
 * GetRealmModels instead. Clicking a row hands the model and its position to the Kotlin callback
 * with true as the third argument, and focus only marks the title as selected.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.EpisodeModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * EpisodeRecyclerAdapter
 * <p>
 * <p>
 * Adapter for series category
 *
 * */

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeHolder> {

    /**
     * series_name and season_name are read only by the constructor, for the season lookup below.
     */
    String series_name,season_name;
    boolean is_season;
    List<EpisodeModel> modelList;
    SharedPreferenceHelper sharedPreferenceHelper;
    Context context;
    Function3<EpisodeModel,Integer, Boolean,Unit> clickFunctionListener;


    /**
     * Constructor
     *
     * @param context               The current app context
     * @param modelList             The list of episode models
     * @param series_name           The string name of the series
     * @param season_name           The season name of the series
     * @param is_season             The series season boolean
     * @param clickFunctionListener The interface used in on click callback
     */

    public EpisodeRecyclerAdapter(Context context, List<EpisodeModel> modelList, String series_name,String season_name, boolean is_season, Function3<EpisodeModel,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.season_name = season_name;
        this.series_name = series_name;
        this.is_season = is_season;
        this.clickFunctionListener = clickFunctionListener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // In season mode with getSharedPreferenceISM3U() true, the modelList argument is ignored
        // and replaced by the result of GetRealmModels.getEpisodesBySeason(context, series_name,
        // season_name); in every other case the passed list is used as is.
        if(is_season)
        {
            if(sharedPreferenceHelper.getSharedPreferenceISM3U())
                this.modelList =GetRealmModels.getEpisodesBySeason(context,series_name,season_name);
            else
                this.modelList = modelList;
        }
        else {
            this.modelList = modelList;
        }
    }



    /**
     * Create view holder
     */

    @NonNull
    @Override
    public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // is_season chooses one layout for every row, so the adapter has only one view type.
        if(is_season)
        {
            return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
        }
        else {
            return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_1, parent, false));
        }
    }

    /**
     * Bind data to the view holder
     */

    @Override
    public void onBindViewHolder(@NonNull EpisodeHolder holder, final int position) {
        EpisodeModel episodeModel = modelList.get(position);
        holder.txt_name.setText(episodeModel.getTitle());
        // The number comes from the row position, not from the model, so the first row shows "1"
        // and the tenth shows "10".
        holder.txt_num.setText(String.valueOf(position+1));

        holder.itemView.setOnFocusChangeListener((view, b) -> holder.txt_name.setSelected(b));
        // The position captured at bind time is passed on, and a click always sends true.
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(episodeModel,position,true));
    }

    @Override
    public int getItemCount() {
        // A null list, whether passed in or loaded, yields zero rows instead of throwing.
        if(modelList == null)
            return 0;
        return modelList.size();
    }

    public class EpisodeHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name,txt_num;
        public EpisodeHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_num  = itemView.findViewById(R.id.txt_num);
        }
    }
}
