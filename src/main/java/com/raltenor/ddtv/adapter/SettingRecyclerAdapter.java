/*
 * Draws a list of setting names and keeps one row marked as selected, shown with a light gray
 * background and larger bold text. Focusing a row passes its name and position to the callback.
 * The selection moves only when the caller invokes selectItem, which redraws the old and new rows.
 */
package com.raltenor.ddtv.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder>
{
    /**
     * Starts at 0, so the first row is drawn as selected before selectItem is ever called.
     */
    int selected_pos = 0;
    List<String> settingStringList;
    Function2<String, Integer, Unit> clickFunctionListener;

    public SettingRecyclerAdapter(List<String> settingStringList, Function2<String, Integer, Unit> clickFunctionListener)
    {
        this.settingStringList = settingStringList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new SettingHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, int position)
    {
        holder.txt_name.setText(settingStringList.get(position));

        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(settingStringList.get(position), position);
            }
        });

        // Both branches set all three properties, so a recycled holder never keeps the selected
        // look of the row it showed before.
        if (selected_pos == position) {
            holder.itemView.setBackgroundResource(R.color.light_gray);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            holder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.txt_name.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount()
    {
        if (settingStringList == null) {
            return 0;
        }
        return settingStringList.size();
    }

    public class SettingHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;

        public SettingHolder(@NonNull View itemView)
        {
            super(itemView);

            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }

    public void selectItem(int pos)
    {
        int oldPos = selected_pos;
        selected_pos = pos;
        // The old row is notified before the new one; when pos equals the old value, the same row
        // is redrawn twice with no other effect.
        notifyItemChanged(oldPos);
        notifyItemChanged(selected_pos);
    }
}
