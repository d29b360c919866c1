package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.models.CatchupModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * DateRecyclerAdapter
 * <p>
 * <p>
 * Adapter for catchup dates
 *
 * */

public class DateRecyclerAdapter extends RecyclerView.Adapter<DateRecyclerAdapter.DateHolder> {

    /**
     * Index of the clicked date, or -1 for none. It only shows as highlighted while is_selected is
     * true.
     */
    Context context;
    /**
     * Called with a third argument of true for a click and false when an item only gains focus.
     */
    Function3<CatchupModel,Integer, Boolean,Unit> clickFunctionListener;
    List<CatchupModel> catchupModelList;
    int selected_pos = -1;
    boolean is_selected = false;


    /**
     * Constructor
     *
     * @param context               The current app context
     * @param catchupModelList      The list of catchup model catchup dates
     * @param clickFunctionListener The interface used in on click callback
     */

    public DateRecyclerAdapter(Context context, List<CatchupModel> catchupModelList, Function3<CatchupModel,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.catchupModelList = catchupModelList;
        this.clickFunctionListener = clickFunctionListener;
    }


    /**
     * Create view holder
     */

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TV and non-TV devices inflate different item layouts. Both layouts must provide txt_week
        // and txt_date.
        if(Utils.checkIsTelevision(context))
        {
            return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_tv, parent, false));
        }
        else {
            return new DateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date,parent,false));
        }
    }

    /**
     * Bind data to the view holder
     */

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        CatchupModel catchupModel = catchupModelList.get(position);
        holder.txt_week.setText(catchupModel.getDayofweek());
        holder.txt_date.setText(catchupModel.getName());
        // The focus listener captures the position at bind time, so the row relies on being
        // rebound after the list changes.
        holder.itemView.setOnFocusChangeListener((view, b) -> setBackgroundColor(holder, position, b));
        holder.itemView.setOnClickListener(v -> {
            // Only non-TV devices mark a clicked date as selected. On TV, focus alone drives the
            // highlight.
            if(!Utils.checkIsTelevision(context))
                setSelectItem(position,true);
            clickFunctionListener.invoke(catchupModel,position,true);
        });
        // This repaints for the current focus state. If the row is already focused when bound, the
        // focus callback fires again.
        setBackgroundColor(holder, position, holder.itemView.isFocused());
    }


    /**
     * Set up the focus on the view holder
     */

    private void setBackgroundColor(DateHolder holder, int position, boolean b)
    {
        CatchupModel catchupModel = catchupModelList.get(position);
        // Gaining focus clears any click selection and reports the item to the listener with
        // false. The focused item is then highlighted.
        if (b) {
            is_selected = false;
            clickFunctionListener.invoke(catchupModel,position,false);
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }
        else {
            holder.itemView.setBackgroundResource(R.color.transparent);
        }

        // The clicked date stays highlighted even without focus until is_selected is cleared.
        if((position == selected_pos) && is_selected){
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }
    }


    /**
     * Get the number of items in grid
     */

    @Override
    public int getItemCount() {
        return catchupModelList.size();
    }


    /**
     * Set the catchup models and the current selected item
     */

    public void setCatchUpModels(List<CatchupModel> catchupModelList,int selected_pos)
    {
        // This replaces the list and selected index but keeps is_selected. Every row is then
        // redrawn.
        this.catchupModelList = catchupModelList;
        this.selected_pos = selected_pos;
        notifyDataSetChanged();
    }

    /**
     * Set the selected item from the date grid, make the is_selected as true
     * */

    public void setSelectItem(int position,boolean isSelected)
    {
        // Both the old and new rows are rebound so the highlight moves. The -1 check skips
        // notifying when nothing was selected before.
        is_selected = isSelected;
        int old_pos = selected_pos;
        selected_pos = position;
        if(old_pos != -1)
            notifyItemChanged(old_pos);

        notifyItemChanged(selected_pos);
    }


    /**
     * Current selected Item id
     *
     * @param position
     * @return id of the item
     */

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items shift.
        return position;
    }

    public class DateHolder extends RecyclerView.ViewHolder
    {
        TextView txt_week, txt_date;
        public DateHolder(@NonNull View itemView) {
            super(itemView);
            txt_week = itemView.findViewById(R.id.txt_week);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }

}
