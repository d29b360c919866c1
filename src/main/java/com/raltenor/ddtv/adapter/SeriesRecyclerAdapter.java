/*
 * Shows series as poster cards, using the TV or phone card layout depending on the device, and
 * reports focus (false) and clicks (true) on a card through one three-argument callback. Posters
 * load through Glide from each series' stream_icon, and the default_bg drawable is used when the
 * link is missing or the load fails. The list can be replaced either by querying GetRealmModels
 * with a category and search key or by passing in a ready list; both redraw every card.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.SeriesModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeriesRecyclerAdapter extends RecyclerView.Adapter<SeriesRecyclerAdapter.SeriesHolder>
{
    Context context;

    List<SeriesModel> modelList;
    SharedPreferenceHelper sharedPreferenceHelper;

    Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener;

    public SeriesRecyclerAdapter(Context context, List<SeriesModel> modelList, Function3<SeriesModel, Integer, Boolean, Unit> clickFunctionListener)
    {
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.modelList = modelList;

        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
    }

    @NonNull
    @Override
    public SeriesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The device check runs for each new holder, so on one device every card this adapter
        // creates uses the same layout.
        if (Utils.checkIsTelevision(context)) {
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child, parent, false));
        } else {
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_child_phone, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesHolder holder, int position)
    {
        SeriesModel seriesModel = modelList.get(position);

        holder.txt_name.setText(seriesModel.getName());
        // A null icon link and an empty one both fall back to loading the default drawable, so a
        // recycled card does not keep the previous series' poster.
        if (seriesModel.getStream_icon() != null && !seriesModel.getStream_icon().isEmpty()) {
            RequestBuilder builder = Glide.with(context).load(seriesModel.getStream_icon()).error(R.drawable.default_bg);
            builder.into(holder.image_movie);
        } else {
            RequestBuilder builder = Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg);
            builder.into(holder.image_movie);
        }

        // Focused cards are drawn at full size and unfocused ones at 0.9 scale; focus makes the
        // name visible, but losing focus does not hide it again.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                this.clickFunctionListener.invoke(seriesModel, position, false);
                holder.itemView.setScaleX((float) 1.0);
                holder.itemView.setScaleY((float) 1.0);
                holder.txt_name.setVisibility(View.VISIBLE);
                holder.txt_name.setSelected(true);
            } else {
                holder.itemView.setScaleX((float) 0.9);
                holder.itemView.setScaleY((float) 0.9);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            this.clickFunctionListener.invoke(seriesModel, position, true);
        });
    }

    @Override
    public int getItemCount()
    {
        if (modelList == null) {
            return 0;
        }

        return modelList.size();
    }

    public class SeriesHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;
        ImageView image_movie;

        public SeriesHolder(@NonNull View itemView)
        {
            super(itemView);

            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
        }
    }

    public void setKey(CategoryModel categoryModel, String key)
    {
        // Reruns the series query with the stored series sort order, so results keep the same
        // ordering whenever the key changes.
        this.modelList = GetRealmModels.getSeriesModels(context, categoryModel, key, Utils.getSeriesSortKey(context));
        notifyDataSetChanged();
    }

    public void setSeriesModels(List<SeriesModel> modelList)
    {
        // Takes the given list as is; a null list shows no cards.
        this.modelList = modelList;
        notifyDataSetChanged();
    }
}
