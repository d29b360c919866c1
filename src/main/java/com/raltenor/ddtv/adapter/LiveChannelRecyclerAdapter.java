/*
 * Shows EPGChannel rows with a number, a name, a logo and a favourite marker, and reports focus,
 * click and long click through one four-argument callback. Its two booleans tell the events apart:
 * focus sends (false, false), click sends (true, false) and long click sends (false, true). The
 * shared pair is_selected and selected_position marks at most one highlighted row. setSelectItem
 * moves that mark and rebinds the old and new rows, focus on any row clears is_selected, and
 * setChannelList resets both.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.LiveChannelHolder>{

    Context context;
    List<EPGChannel> epgChannelList;
    /**
     * Together with selected_position, decides which row draws item_category_sel; -1 means no row
     * is marked.
     */
    boolean is_selected = false;
    int selected_position = -1;
    Function4<EPGChannel,Integer,Boolean, Boolean,Unit> clickFunctionListener;
    public LiveChannelRecyclerAdapter(Context context, List<EPGChannel> epgChannelList, Function4<EPGChannel,Integer,Boolean,Boolean,Unit> clickFunctionListener){
        this.context = context;
        this.epgChannelList = epgChannelList;
        this.clickFunctionListener = clickFunctionListener;
    }
    @NonNull
    @Override
    public LiveChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveChannelHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_channel,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveChannelHolder holder, int position) {
        EPGChannel model = epgChannelList.get(position);
        // The number and name are set on every bind because recycled holders still show the
        // previous channel's text.
        holder.txt_num.setText(model.getNum());
        holder.txt_name.setText(model.getName());
        // The selected state lets a TextView with marquee ellipsizing scroll long names; whether
        // it scrolls depends on the layout.
        holder.txt_name.setSelected(true);
        // A null or empty icon loads the launcher icon instead, and loading it explicitly also
        // replaces a logo left over from a recycled holder.
        if(model.getStream_icon() != null && !model.getStream_icon().isEmpty()){
            Glide.with(context).load(model.getStream_icon()).into(holder.image_logo);
        }else{
            Glide.with(context).load(R.mipmap.ic_launcher).into(holder.image_logo);
        }
        // Both branches set visibility, so a reused holder never keeps a star from another
        // channel.
        if(model.is_favorite()){
            holder.image_fav.setVisibility(View.VISIBLE);
        }else{
            holder.image_fav.setVisibility(View.GONE);
        }
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            setBackgroundColor(holder,position,b);
        });
        holder.itemView.setOnClickListener(view -> {
            // Only when checkIsTelevision returns false does a click mark and highlight the row;
            // otherwise the callback alone runs and focus drives the background.
            if(!Utils.checkIsTelevision(context)){
                setSelectItem(position,true);
            }
            clickFunctionListener.invoke(model,position,true,false);
        });
        holder.itemView.setOnLongClickListener(view ->{
            clickFunctionListener.invoke(model,position,false,true);
            // Returning true consumes the long press, so the click listener does not also fire for
            // the same touch.
            return true;
        } );
        // Applies the background for the current focus at bind time; if the view is already
        // focused, this also sends the focus callback again.
        setBackgroundColor(holder,position,holder.itemView.isFocused());
    }
    /**
     * On gaining focus it clears is_selected, reports (false, false) and draws item_category_bg;
     * on losing focus it draws transparent. The marked row then overrides either case with
     * item_category_sel and requests focus, and a resulting focus change calls this method again
     * with hasFoucus true.
     */
    private void setBackgroundColor(@NonNull LiveChannelHolder holder, int position, boolean hasFoucus) {
        if(hasFoucus){
            is_selected = false;
            clickFunctionListener.invoke(epgChannelList.get(position),position,false,false);
            holder.info_lay.setBackgroundResource(R.drawable.item_category_bg);
        }else{
            holder.info_lay.setBackgroundResource(R.color.transparent);
        }
        if(position == selected_position && is_selected){
            holder.info_lay.setBackgroundResource(R.drawable.item_category_sel);
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        if(epgChannelList == null){
            return 0;
        }
        return epgChannelList.size();
    }
    /**
     * Clears the selection because old indexes do not refer to rows of the new list;
     * notifyDataSetChanged then rebinds every row.
     */
    public void setChannelList(List<EPGChannel> epgChannelList){

        this.epgChannelList = epgChannelList;
        this.selected_position = -1;
        is_selected = false;
        notifyDataSetChanged();
    }
    /**
     * The flag is stored before notifying so both rebinds see it. For example, moving from 2 to 5
     * redraws row 2 plain and row 5 highlighted when selected is true. When the old position is -1
     * there is nothing to clear.
     */
    public void setSelectItem(int pos,boolean selected){
        this.is_selected = selected;
        int old_pos = selected_position;
        selected_position = pos;
        if(old_pos != -1){
            notifyItemChanged(old_pos);
        }
        notifyItemChanged(selected_position);
    }
    /**
     * Looks up the child views once per inflated view, so binding only sets their contents.
     */
    public class LiveChannelHolder extends RecyclerView.ViewHolder{


        TextView txt_num,txt_name;
        ImageView image_logo,image_fav;
        ConstraintLayout info_lay;
        public LiveChannelHolder(View itemView){
            super(itemView);
            txt_num = itemView.findViewById(R.id.txt_num);
            txt_name = itemView.findViewById(R.id.txt_name);
            image_logo = itemView.findViewById(R.id.image_logo);
            image_fav = itemView.findViewById(R.id.image_fav);
            info_lay = itemView.findViewById(R.id.info_lay);
        }

    }

}
