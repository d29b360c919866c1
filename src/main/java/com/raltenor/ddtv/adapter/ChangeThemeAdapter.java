package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;

import java.util.List;

/**
 * Theme rows; the saved theme shows the check mark.
 */
public class ChangeThemeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<AppInfoModel.ThemeList> themeLists;
    int selected_position;

    public ChangeThemeAdapter(Context context, List<AppInfoModel.ThemeList> themeLists) {
        inflater = LayoutInflater.from(context);
        this.themeLists = themeLists;
        selected_position = new SharedPreferenceHelper(context).getSharedPreferenceThemePosition();
    }

    @Override
    public int getCount() {
        return themeLists == null ? 0 : themeLists.size();
    }

    @Override
    public Object getItem(int i) {
        return themeLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) view = inflater.inflate(R.layout.item_theme, viewGroup, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText(themeLists.get(i).getName());
        view.findViewById(R.id.image_check).setVisibility(i == selected_position ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
