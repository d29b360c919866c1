/*
 * Shows MovieModel posters with a name and a favourite marker, and reports focus with false and
 * click with true through one callback. Each holder's layout is chosen at creation from
 * checkIsTelevision. Focus brings a row to full scale, and losing focus shrinks it to 0.9.
 * setMovieData replaces the list directly, while setKey reloads it from GetRealmModels using a
 * category, a key and the stored sort key; both rebind every row.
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
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class MovieRecyclerAdapter extends RecyclerView.Adapter<MovieRecyclerAdapter.MovieHolder> {

    Context context;
    /**
     * Receives the movie, its position and a flag that is true for a click and false for a focus
     * gain.
     */
    Function3<MovieModel,Integer,Boolean,Unit>clickFunctionListener;
    List<MovieModel> modelList;
    public MovieRecyclerAdapter(Context context, List<MovieModel> modelList,Function3<MovieModel,Integer,Boolean,Unit> clickFunctionListener){
        this.context = context;
        this.clickFunctionListener = clickFunctionListener;
        this.modelList = modelList;
    }
    @NonNull
    @Override
    public MovieHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The choice is made per inflated view, and both layouts must contain movie_name,
        // movie_image and image_fav because MovieHolder looks all three up.
        if(Utils.checkIsTelevision(context)) {
            return new MovieHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_movie_child, parent, false));
        }else{
            return new MovieHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_movie_child_phone, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MovieHolder holder, int position) {
        MovieModel model = modelList.get(position);
        holder.txt_name.setText(model.getName());
        // error() swaps in default_bg when the poster URL fails to load, while a null or empty URL
        // loads default_bg directly, so a row never keeps a recycled poster.
        if(model.getStream_icon() != null && !model.getStream_icon().isEmpty())
            Glide.with(context).load(model.getStream_icon()).error(R.drawable.default_bg).into(holder.image_movie);
        else
            Glide.with(context).load(R.drawable.default_bg).error(R.drawable.default_bg).into(holder.image_movie);
        // Both branches set visibility so a reused holder does not keep a favourite marker from
        // another movie.
        if(model.isIs_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else{
            holder.image_fav.setVisibility(View.GONE);
        }
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            // Scale changes only on focus events, so the full-size look marks the focused poster
            // and 0.9 marks all others once they have lost focus.
            if(b) {
                clickFunctionListener.invoke(model,position,false);
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                // Selecting the name lets a marquee-styled TextView scroll it while the row has
                // focus.
                holder.txt_name.setSelected(true);
            }else{
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
            }
        });
        holder.itemView.setOnClickListener(view -> {
            clickFunctionListener.invoke(model,position,true);
        });
    }


    @Override
    public int getItemCount() {
        if(modelList == null){
            return 0;
        }
        return modelList.size();
    }
    /**
     * Utils.getSortKey is read on each call, so a changed sort order applies at the next reload.
     */
    public void setKey(CategoryModel model, String key){

        this.modelList = GetRealmModels.getMovieModels(context,model,key, Utils.getSortKey(context));
        notifyDataSetChanged();
    }
    /**
     * The given list is used as is, and null is accepted because getItemCount treats it as empty.
     */
    public void setMovieData(List<MovieModel> modelList){
        this.modelList = modelList;
        notifyDataSetChanged();
    }
    public class MovieHolder extends RecyclerView.ViewHolder{

        TextView txt_name;
        ImageView image_movie;
        ImageView image_fav;
        public MovieHolder(View itemView){
            super(itemView);

            txt_name = itemView.findViewById(R.id.movie_name);
            image_movie = itemView.findViewById(R.id.movie_image);
            image_fav = itemView.findViewById(R.id.image_fav);
        }

    }

}
