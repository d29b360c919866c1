/*
 * Base for list adapters whose rows show a name and a check mark. Subclasses only supply getName,
 * and the row at selected_position gets the visible mark.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenor.ddtv.R;

import java.util.List;

/**
 * Rows of names (item_theme); the saved one shows the check mark.
 */
abstract class CheckedNameAdapter<T> extends BaseAdapter {
    LayoutInflater inflater;
    List<T> items;
    /**
     * Fixed at construction, with no setter here; a position outside the list marks no row.
     */
    int selected_position;

    CheckedNameAdapter(Context context, List<T> items, int selected_position) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.selected_position = selected_position;
    }

    abstract String getName(T item);

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) view = inflater.inflate(R.layout.item_theme, viewGroup, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText(getName(items.get(i)));
        // The mark is set both ways because recycled views keep their last state; INVISIBLE keeps
        // the mark's space so unchecked rows line up with the checked one.
        view.findViewById(R.id.image_check).setVisibility(i == selected_position ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
