package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.raltenor.ddtv.R;

/**
 * HideCategoryListAdapter
 * <p>
 * <p>
 * Adapter for hide category adapter
 *
 * */

public class HideCategoryListAdapter extends BaseAdapter {

    /**
     * Entries may hold a "!@#%" marker. Only the part after the first marker is displayed.
     */
    String[] datas;
    /**
     * The caller's array is kept by reference, so toggleChecked and allChecked change the caller's
     * array directly. It needs at least as many entries as datas.
     */
    boolean[] checks;
    Context context;
    LayoutInflater inflater;
    OnClick onClick;


    /**
     * Constructor
     *
     * @param context               The current app context
     * @param datas                 The data array string
     * @param checks                The boolean of checked and non-checked items in category
     * @param onClick               The custom interface used in on click callback
     */

    public HideCategoryListAdapter(Context context, String[] datas, boolean[] checks, OnClick onClick) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.datas = datas;
        this.checks = checks;
        this.onClick = onClick;
    }


    /**
     * To check the number of items in category
     */

    @Override
    public int getCount() {
        return datas.length;
    }

    /**
     * Get the current item object
     */

    @Override
    public Object getItem(int position) {
        return datas[position];
    }


    /**
     * Current selected Item id
     *
     * @param position
     * @return id of the item
     */

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Get the view item
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused, and only a new row inflates the layout.
        if (view == null) {
            view = inflater.inflate(R.layout.item_hide_category, parent, false);
        }
        CheckedTextView checkedTextView = view.findViewById(R.id.checked_textview);
            if (datas[position].contains("!@#%")) {
                checkedTextView.setText(datas[position].split("!@#%", -1)[1]);
            } else {
                checkedTextView.setText(datas[position]);
            }
        // The check state is set on every call so a reused row does not keep its old state.
        checkedTextView.setChecked(checks[position]);
        return view;
    }

    /**
     * Toggle the checked state of the item
     *
     * @param i index position of the item
     */

    public void toggleChecked(int i) {
            // Flips one entry and then refreshes the whole list.
            checks[i] = !checks[i];
            notifyDataSetChanged();
        }

    /**
     * Marks every entry checked and refreshes the list.
     */
    public void allChecked()
    {
        for (int i=0;i<datas.length;i++)
        {
            checks[i] = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Check the items and return it
     *
     * @param i index position of the item
     * @return boolean value
     */

    public boolean getCheckedItem(int i) {
        return checks[i];
    }


    /**
     * Custom interface used in the on click callback of view
     */

    public interface OnClick {
        boolean onClick(int i, boolean state);
    }
}
