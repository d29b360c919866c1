package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.LanguageModel;

import java.util.List;

/**
 * Language rows; the saved language shows the check mark.
 */
public class ChangeLanguageAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<LanguageModel> languageModels;
    int selected_position;

    public ChangeLanguageAdapter(Context context, List<LanguageModel> languageModels) {
        inflater = LayoutInflater.from(context);
        this.languageModels = languageModels;
        selected_position = new SharedPreferenceHelper(context).getSharedPreferenceLanguagePosition();
    }

    @Override
    public int getCount() {
        return languageModels == null ? 0 : languageModels.size();
    }

    @Override
    public Object getItem(int i) {
        return languageModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) view = inflater.inflate(R.layout.item_theme, viewGroup, false);
        ((TextView) view.findViewById(R.id.txt_name)).setText(languageModels.get(i).getName());
        view.findViewById(R.id.image_check).setVisibility(i == selected_position ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
