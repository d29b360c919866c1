/*
 * Lists series categories and tracks two highlights: the focused row and the last clicked row.
 * Focusing a row calls the callback with false. Clicking a row first records it through
 * setSelectItem, which rebinds the old and new rows, then calls the callback with true.
 * setBackgroundColor draws both states and runs on every bind as well as on every focus change, so
 * rebinding a focused row calls the callback again.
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

public class SeriesCategoryRecyclerAdapter extends RecyclerView.Adapter<SeriesCategoryRecyclerAdapter.SeriesCategoryHolder>
{
    /**
     * -1 means no row has been clicked yet.
     */
    int selected_position = -1;
    /**
     * True only while the last clicked row should keep its highlight; any focus gain resets it to
     * false.
     */
    boolean is_selected = false;
    Context context;

    List<CategoryModel> series_categories;
    Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener;

    public SeriesCategoryRecyclerAdapter(Context context, List<CategoryModel> series_categories, Function3<CategoryModel, Integer, Boolean, Unit> clickFunctionListener)
    {
        this.context = context;
        this.series_categories = series_categories;
        this.clickFunctionListener = clickFunctionListener;
    }

    @NonNull
    @Override
    public SeriesCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new SeriesCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriesCategoryHolder holder, int position)
    {
        String name = series_categories.get(position).getName();
        // Show only the part after the "!@#%" separator when present
        if (name.contains("!@#%")) {
            // With limit -1, "Drama!@#%Crime" splits to ["Drama", "Crime"] and "Crime" is shown;
            // with a second separator, as in "a!@#%b!@#%c", only the middle piece "b" is kept.
            String[] nameList = name.split("!@#%", -1);
            name = nameList[1];
        }
        holder.txt_name.setText(name);

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            setBackgroundColor(holder, position, hasFocus);
        });

        holder.itemView.setOnClickListener(v -> {
            setSelectItem(position, true);
            clickFunctionListener.invoke(series_categories.get(position), position, true);
        });

        // Sets the highlight for the row's current focus at once, because a rebound view keeps
        // whatever background it had before.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    private void setBackgroundColor(SeriesCategoryHolder holder, int position, boolean hasFocus)
    {
        if (hasFocus) {
            is_selected = false;
            clickFunctionListener.invoke(series_categories.get(position), position, false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        } else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
        }

        // Checked after the focus branch so the clicked row stays highlighted even without focus;
        // because any focus gain sets is_selected to false, this branch stops applying after the
        // next focus change.
        if (position == selected_position && is_selected) {
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    @Override
    public int getItemCount()
    {
        if (series_categories == null) {
            return 0;
        }
        return series_categories.size();
    }

    public class SeriesCategoryHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;

        public SeriesCategoryHolder(@NonNull View itemView)
        {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    public void setSelectItem(int pos, boolean is_clicked)
    {
        this.is_selected = is_clicked;
        int oldPos = selected_position;
        selected_position = pos;
        // With no earlier click there is no old row to redraw; if pos equals the old position, the
        // same row is simply notified twice.
        if (oldPos != -1) {
            notifyItemChanged(oldPos);
        }
        notifyItemChanged(selected_position);
    }
}
