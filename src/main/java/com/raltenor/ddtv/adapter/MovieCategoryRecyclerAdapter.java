/*
 * Lists CategoryModel names in rows, showing only the text after a "!@#%" separator when one is
 * present. Focus and click go to a three-argument callback whose boolean is false for focus and
 * true for click. A click always marks its row through setSelectItem, and the pair
 * selected_position and is_selected draws the highlight until focus on any row clears is_selected.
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
import com.raltenor.ddtv.models.CategoryModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class MovieCategoryRecyclerAdapter extends RecyclerView.Adapter<MovieCategoryRecyclerAdapter.MovieCategoryHolder>{

    List<CategoryModel> vod_categories;
    /**
     * Index of the clicked row, or -1 before any click; it is drawn highlighted only while
     * is_selected is true.
     */
    int selected_position = -1;
    boolean is_selected = false;
    Context context;
    Function3<CategoryModel,Integer,Boolean,Unit> clickFunctionListener;
    public MovieCategoryRecyclerAdapter(Context context, List<CategoryModel> models,Function3<CategoryModel,Integer,Boolean,Unit> clickFunctionListener){
        this.context = context;
        this.vod_categories = models;
        this.clickFunctionListener = clickFunctionListener;
    }
    @NonNull
    @Override
    public MovieCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MovieCategoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_movie_category,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MovieCategoryHolder holder, int position) {
        CategoryModel model = vod_categories.get(position);
        String name = model.getName();
        // show only the part after the separator
        if(name.contains("!@#%")){
            // split takes a regular expression, but none of these characters is special there.
            // Index 1 keeps the text between the first and second separator, e.g. "A!@#%B!@#%C"
            // shows "B"; the limit -1 keeps an empty part, so "A!@#%" shows "".
            name = name.split("!@#%", -1)[1];
        }
        holder.txt_name.setText(name);
        // Focus changes restyle the row and also report the category to the callback.
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            setBackgroundColor(holder,position,b);
        });
        holder.itemView.setOnClickListener(view -> {
            // Unlike a device-dependent click, every click here marks the row before reporting it.
            setSelectItem(position,true);
            // The category is read from the list when the click happens rather than taken from the
            // bind-time local.
            clickFunctionListener.invoke(vod_categories.get(position),position,true);
        });
        setBackgroundColor(holder,position,holder.itemView.isFocused());
    }
    /**
     * A focused row uses the same item_category_sel drawable as the marked row, so focus and
     * selection look the same here; the marked row does not request focus.
     */
    private void setBackgroundColor(@NonNull MovieCategoryHolder holder, int position, boolean hasFocus) {
        if(hasFocus){
            is_selected = false;
            clickFunctionListener.invoke(vod_categories.get(position),position,false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }else{
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }
        if(position == selected_position && is_selected){
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount() {

        // A null list shows zero rows instead of failing.
        if(vod_categories == null){
            return 0;
        }
        return vod_categories.size();
    }
    /**
     * Stores the flag first so the rebinds of the old and new rows both see it; an old position of
     * -1 means no earlier row to redraw.
     */
    public void setSelectItem(int pos, boolean selected){
        this.is_selected = selected;
        int old_pos = selected_position;
        this.selected_position = pos;
        if(old_pos != -1){
            notifyItemChanged(old_pos);
        }
        notifyItemChanged(selected_position);
    }
    public class MovieCategoryHolder extends RecyclerView.ViewHolder{

        TextView txt_name;
        public MovieCategoryHolder(View itemView){
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }

    }

}
