package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.SideMenu;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * HomeMenuRecyclerAdapter
 * <p>
 * <p>
 * Adapter for homeMenu items
 *
 * */

public class HomeMenuRecyclerAdapter extends RecyclerView.Adapter<HomeMenuRecyclerAdapter.HomelistHolder> {

    /**
     * Receives the SideMenu id of the clicked entry and its position.
     */
    Function2<String,Integer, Unit> clickFunctionListener;
    List<SideMenu> homeLists;
    Context context;


    /**
     * Constructor
     *
     * @param context               The current app context
     * @param homeLists             List of sidemenu items in the home
     * @param clickFunctionListener The custom interface used in the onclick callback
     */

    public HomeMenuRecyclerAdapter(Context context, List<SideMenu> homeLists, Function2<String,Integer, Unit> clickFunctionListener) {
        this.homeLists = homeLists;
        this.clickFunctionListener = clickFunctionListener;
        this.context=context;
    }

    /**
     * Create view holder
     */

    @NonNull
    @Override
    public HomelistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TV and phone devices inflate different layouts. Both must provide txt_name and
        // image_logo.
        if(Utils.checkIsTelevision(context))
        {
            return new HomelistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
        }
        else {
            return new HomelistHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_phone,parent,false));
        }
    }


    /**
     * Bind data to the view holder
     */

    @Override
    public void onBindViewHolder(@NonNull HomelistHolder holder, int position) {
        holder.txt_name.setText(homeLists.get(position).getName());
        // getImage is used as a drawable resource id.
        holder.image_logo.setImageResource(homeLists.get(position).getImage());
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            // The focused item is drawn at full size with the round background and a selected
            // name. Losing focus shrinks it to 90% and clears the selected name and the background.
            if (b) {
                holder.itemView.setScaleX(1.0f);
                holder.itemView.setScaleY(1.0f);
                holder.txt_name.setSelected(true);
                holder.itemView.setBackgroundResource(R.drawable.round_home_item_bg);
            }
            else {
                holder.itemView.setScaleX(0.9f);
                holder.itemView.setScaleY(0.9f);
                holder.txt_name.setSelected(false);
                holder.itemView.setBackgroundResource(R.color.transparent);
            }
        });
        // The id and position come from homeLists at click time using the position captured when
        // the row was bound.
        holder.itemView.setOnClickListener(v -> clickFunctionListener.invoke(homeLists.get(position).getId(),position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(homeLists == null)
            return 0;
        return homeLists.size();
    }

    public class HomelistHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;
        ImageView image_logo;
        public HomelistHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
        }
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setHomeLists(List<SideMenu> homeLists)
    {
        this.homeLists = homeLists;
        notifyDataSetChanged();
    }
}
