/*
 * Shows live stream categories, highlighting a row while it has focus and, after a touch-screen
 * click, keeping the clicked row highlighted. Gaining focus reports the category to the callback
 * with false, and a click reports it with true, so the caller can tell focus moves from choices.
 * Highlight state is shared by all rows through selected_position and is_selected, and every
 * highlight decision goes through setBackgroundColor, both from the focus listener and at bind
 * time.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * LiveCategoryRecyclerAdapter
 * <p>
 * <p>
 * Adapter for live streams category
 *
 * */

public class LiveCategoryRecyclerAdapter extends RecyclerView.Adapter<LiveCategoryRecyclerAdapter.LiveCategoryHolder> {

    List<CategoryModel> categoryModelList;
    Context context;
    /**
     * selected_position is -1 until setSelectItem is first called.
     */
    int selected_position = -1;
    /**
     * This single flag covers all rows: any row gaining focus clears it, which drops the kept
     * highlight of the selected row on its next bind.
     */
    boolean is_selected = false;
    Function3<CategoryModel,Integer,Boolean,Unit> clickFunctionListener;


    /**
     * Constructor
     *
     * @param context               The current app context
     * @param categoryModelList     The category model list of all the channels
     * @param clickFunctionListener The interface used in on click callback
     */

    public LiveCategoryRecyclerAdapter(Context context, List<CategoryModel> categoryModelList,  Function3<CategoryModel,Integer,Boolean,Unit> clickFunctionListener) {
        this.categoryModelList = categoryModelList;
        this.clickFunctionListener = clickFunctionListener;
        this.context = context;
    }


    /**
     * Create view holder
     */

    @NonNull
    @Override
    public LiveCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_category,parent,false));
    }


    /**
     * Bind data to the view holder
     */

    @Override
    public void onBindViewHolder(@NonNull LiveCategoryHolder holder, int position) {
        CategoryModel categoryModel = categoryModelList.get(position);
        String category_name = categoryModel.getName();
        // A name containing "!@#%" shows only the second piece of the split, so "12!@#%News" shows
        // "News" and "A!@#%B!@#%C" shows "B".
        if (category_name.contains("!@#%"))
        {
            category_name = categoryModel.getName().split("!@#%", -1)[1];
        }
        holder.txt_name.setText(category_name);
        holder.itemView.setOnFocusChangeListener((view, b) -> setBackgroundColor(holder,position,b));
        holder.itemView.setOnClickListener(v -> {
            // On a television the click does not record a selection, so only focus highlights rows
            // there.
            if(!Utils.checkIsTelevision(context))
                setSelectItem(position,true);
            clickFunctionListener.invoke(categoryModel,position,true);
        });
        // Binding applies the row's current focus state, so rebinding a focused row fires the
        // callback with false again and clears is_selected.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }

    /**
     * Set up the focus on the view holder
     */

    private void setBackgroundColor(LiveCategoryHolder holder, int position, boolean b)
    {
        // The focus highlight is set first; the check below then overrides it so the selected row
        // stays highlighted even without focus.
        if (b) {
            is_selected = false;
            clickFunctionListener.invoke(categoryModelList.get(position),position,false);
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
            Log.e("focused_category_true",b+"");
        }
        else {
            holder.txt_name.setBackgroundResource(R.color.transparent);
            Log.e("focused_category_false",b+"");
        }

        if((position == selected_position) && is_selected ){
            holder.txt_name.setBackgroundResource(R.drawable.item_category_sel);
        }
    }

    /**
     * Get the number of items in grid
     */

    @Override
    public int getItemCount() {
        if(categoryModelList == null)
            return 0;
        return categoryModelList.size();
    }

    /**
     * Set the selected item from the category grid, make the is_selected as true
     * */

    public void setSelectItem(int position, boolean isSelected) {
        // is_selected is set before the rebinds so the old row loses its highlight and the new row
        // keeps it.
        is_selected = isSelected;
        int old_pos = selected_position;
        selected_position = position;
        // Skipping -1 means the first selection rebinds only the new row.
        if (old_pos != -1)
            notifyItemChanged(old_pos);

        notifyItemChanged(selected_position);
    }


    public class LiveCategoryHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;
        public LiveCategoryHolder(@NonNull View itemView)
        {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
