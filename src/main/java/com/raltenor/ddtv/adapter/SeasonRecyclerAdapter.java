/*
 * Shows seasons as name-only rows and reports them through one three-argument callback: the
 * season, its position, and true for a click or false for a focus gain. Gaining focus also marks
 * the name's TextView as selected, and losing focus clears that mark.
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
import com.raltenor.ddtv.models.SeasonModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class SeasonRecyclerAdapter extends RecyclerView.Adapter<SeasonRecyclerAdapter.SeasonHolder>
{
    Context context;

    List<SeasonModel> modelList;
    Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener;

    public SeasonRecyclerAdapter(Context context, List<SeasonModel> modelList, Function3<SeasonModel, Integer, Boolean, Unit> clickFunctionListener)
    {
        this.context = context;
        this.modelList = modelList;
        this.clickFunctionListener = clickFunctionListener;
    }

    @NonNull
    @Override
    public SeasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new SeasonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonHolder holder, int position)
    {
        holder.txt_name.setText(modelList.get(position).getName());

        // Focus alone already notifies the callback, so the caller can react to a row before any
        // click happens.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clickFunctionListener.invoke(modelList.get(position), position, false);
                holder.txt_name.setSelected(true);
            } else {
                holder.txt_name.setSelected(false);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            clickFunctionListener.invoke(modelList.get(position), position, true);
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list is treated as empty instead of failing.
        if (modelList == null) {
            return 0;
        }
        return modelList.size();
    }

    public class SeasonHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;

        public SeasonHolder(@NonNull View itemView)
        {
            super(itemView);

            // Looks up the name view once per holder so each bind can reuse it.
            txt_name = itemView.findViewById(R.id.txt_name);
        }
    }
}
