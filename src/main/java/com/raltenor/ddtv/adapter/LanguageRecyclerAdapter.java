/*
 * Lists language names and shows a check mark on the single row whose index equals new_pos. A
 * click first reports the clicked index to the callback, then moves new_pos to that row and
 * rebinds both the previous and the new row so the check mark moves between them. The state lives
 * in the adapter itself, so the caller only supplies the starting index.
 */
package com.raltenor.ddtv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 *
 *
 * LanguageRecyclerAdapter
 *
 * Adapter to display the app languages used
 *
 * */



public class LanguageRecyclerAdapter extends RecyclerView.Adapter<LanguageRecyclerAdapter.LanguageViewHolder> {

    /**
     * new_pos is the checked row; old_pos only carries the previous new_pos through a click.
     */
    int old_pos = -1;
    int new_pos;
    List<String> language_data;
    Function1<Integer, Unit> clickFunctionListener;


    /**
     * Constructor
     *
     * @param language_data         The stringlist of languages available
     * @param new_pos               Index of the currently selected language
     * @param clickFunctionListener The custom interface used in the on click callback
     */

    public LanguageRecyclerAdapter(List<String> language_data,int new_pos,Function1<Integer, Unit> clickFunctionListener) {
        this.language_data = language_data;
        this.clickFunctionListener =clickFunctionListener;
        this.new_pos = new_pos;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        holder.txt_language.setText(language_data.get(position));
        // If new_pos matches no position, no row shows the check mark.
        if (new_pos == position){
            holder.image_check.setVisibility(View.VISIBLE);
        } else {
            holder.image_check.setVisibility(View.GONE);
        }
        // Example: with row 2 checked, clicking row 5 reports 5, sets old_pos to 2 and new_pos to
        // 5, then rebinds rows 2 and 5 so 2 hides its mark and 5 shows it; clicking the checked
        // row rebinds it twice and changes nothing.
        holder.itemView.setOnClickListener(v -> {
            clickFunctionListener.invoke(position);
            old_pos = new_pos;
            new_pos = position;
            notifyItemChanged(old_pos);
            notifyItemChanged(new_pos);
        });

    }

    @Override
    public int getItemCount() {
        // There is no null check, so language_data must be non-null.
        return language_data.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder{
        TextView txt_language;
        ImageView image_check;
        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_language = itemView.findViewById(R.id.txt_language);
            image_check = itemView.findViewById(R.id.image_check);
        }
    }
}
