/*
 * Lists CatchUpEpg programmes with a title passed through Utils.decode64String, a start time, an
 * archive marker and a live marker, using a TV or phone layout. Focus and click go to one callback
 * whose boolean is false for focus and true for click. When checkIsTelevision returns false, a
 * click also marks the row, and selected_pos with is_selected keeps it highlighted until focus on
 * any row clears is_selected. setProgramList swaps the data but keeps the mark.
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

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.models.CatchUpEpg;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class ProgramRecyclerAdapter extends RecyclerView.Adapter<ProgramRecyclerAdapter.ProgramHolder>{

    Context context;
    List<CatchUpEpg> programList;
    /**
     * Index of the marked row, or -1; it is drawn highlighted only while is_selected is true.
     */
    int selected_pos = -1;
    boolean is_selected = false;
    Function3<CatchUpEpg,Integer,Boolean, Unit> clickFunctionListener;
    public ProgramRecyclerAdapter(Context context, List<CatchUpEpg> programList, Function3<CatchUpEpg,Integer,Boolean, Unit> clickFunctionListener){
        this.context = context;
        this.programList = programList;
        this.clickFunctionListener = clickFunctionListener;
    }
    @NonNull
    @Override
    public ProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(Utils.checkIsTelevision(context)) {
            return new ProgramHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_program_tv, parent, false));
        }else{
            return new ProgramHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_program, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramHolder holder, int position) {
        CatchUpEpg model = programList.get(position);
        holder.txt_program.setText(Utils.decode64String(model.getTitle()));
        // The timestamp is scaled by 1000, as from seconds to milliseconds, and the L makes the
        // product long: 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        holder.txt_time.setText(Utils.Offset(model.getStart_timestamp()*1000L,true));
        // Only the exact value 1 shows each marker; any other value hides it, which also clears
        // markers left on recycled rows.
        if(model.getHas_archive() == 1){
            holder.catch_image.setVisibility(View.VISIBLE);
        }else{
            holder.catch_image.setVisibility(View.GONE);
        }
        if(model.getNow_playing() == 1){
            holder.txt_live.setVisibility(View.VISIBLE);
        }else{
            holder.txt_live.setVisibility(View.GONE);
        }
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            setBackgroundColor(holder,position,b);
        });
        holder.itemView.setOnClickListener(view -> {
            // On TV-type devices the click only reports the programme, and focus alone drives the
            // highlight.
            if(!Utils.checkIsTelevision(context)){
                setSelectItem(position,true);
            }
            clickFunctionListener.invoke(model,position,true);
        });
        // Sets the background for the current focus at bind time, which also reports the programme
        // again if the view is focused.
        setBackgroundColor(holder,position,holder.itemView.isFocused());
    }
    private void setBackgroundColor(@NonNull ProgramHolder holder, int position, boolean hasFoucus) {
        // Reads the programme from the list again so the focus callback gets the current item at
        // this position.
        CatchUpEpg model = programList.get(position);
        if(hasFoucus){
            is_selected = false;
            clickFunctionListener.invoke(model,position,false);
            // A focused row uses the same drawable as the marked row, so focus and selection look
            // the same.
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }else{

            holder.itemView.setBackgroundResource(R.color.transparent);
        }
        // The marked row overrides the transparent background it would otherwise get when
        // unfocused.
        if(position == selected_pos && is_selected){
            holder.itemView.setBackgroundResource(R.drawable.item_category_sel);
        }
    }
    @Override
    public int getItemCount() {
        return programList.size();
    }
    /**
     * selected_pos and is_selected are kept, so the same index stays highlighted in the new list
     * while is_selected is true.
     */
    public void setProgramList(List<CatchUpEpg> programList){
        this.programList = programList;
        notifyDataSetChanged();
    }
    /**
     * Stores the flag before notifying so the rebinds of both rows see it; for example, moving
     * from 1 to 4 redraws row 1 plain and row 4 highlighted.
     */
    public void setSelectItem(int pos, boolean selected){
        this.is_selected = selected;
        int old_pos = selected_pos;
        selected_pos = pos;
        if(old_pos != -1){
            notifyItemChanged(old_pos);
        }
        notifyItemChanged(selected_pos);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * Both item layouts must contain all four ids looked up here, since either may be inflated.
     */
    public class ProgramHolder extends RecyclerView.ViewHolder{

        TextView txt_time,txt_live,txt_program;
        ImageView catch_image;
        public ProgramHolder(View itemView){
            super(itemView);

            txt_time = itemView.findViewById(R.id.txt_time);
            txt_live = itemView.findViewById(R.id.txt_live);
            txt_program = itemView.findViewById(R.id.txt_program);
            catch_image = itemView.findViewById(R.id.catch_image);
        }

    }

}
