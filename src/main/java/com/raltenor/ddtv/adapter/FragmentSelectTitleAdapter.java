package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * FragmentSelectTitleAdapter
 * <p>
 * <p>
 * Adapter for TV menu items
 *
 * */

public class FragmentSelectTitleAdapter extends RecyclerView.Adapter<FragmentSelectTitleAdapter.CategoryListViewHolder> {

    /**
     * Entries may include "*", which is displayed as "All".
     */
    private List<String> datas;
    Context context;
    private int selected_pos = -1;
    /**
     * Called with the raw entry string, so "*" is passed as is, not "All".
     */
    Function3<String, Integer,Boolean,Unit> clickeListenerFunction;


    /**
     * Constructor
     * @param context                   The current app context
     * @param datas                     The data string list
     * @param clickeListenerFunction    The function with interface used in on click callback
     */

    public FragmentSelectTitleAdapter(Context context, List<String> datas, Function3<String, Integer, Boolean,Unit> clickeListenerFunction) {
        this.context = context;
        this.datas = datas;
        this.clickeListenerFunction = clickeListenerFunction;
    }


    /**
     * Create view holder
     */

    @NonNull
    @Override
    public CategoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title,parent,false));
    }


    /**
     * Bind data to the category view holder
     */

    @Override
    public void onBindViewHolder(@NonNull CategoryListViewHolder viewHolder, final int position) {
        // The label "All" is only for display. The click still sends the original entry.
        if(datas.get(position).equalsIgnoreCase("*"))
            viewHolder.txt_name.setText("All");
        else
            viewHolder.txt_name.setText(datas.get(position));
        viewHolder.itemView.setOnFocusChangeListener((view, b) -> {
            if(b) {
                viewHolder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            }
            else {
                viewHolder.txt_name.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // The entry is looked up again at click time using the position captured when the row was
        // bound.
        viewHolder.itemView.setOnClickListener(v -> clickeListenerFunction.invoke(datas.get(position),position,true));
        if(selected_pos == position){
            viewHolder.itemView.requestFocus();
        }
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


    /**
     * Get the number of items in grid
     *
     */

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(datas == null)
            return 0;
        return datas.size();
    }

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_name;

        private RelativeLayout main_lay;

        public CategoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            main_lay = itemView.findViewById(R.id.main_lay);
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
