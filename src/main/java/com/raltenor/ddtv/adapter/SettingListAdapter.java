/*
 * Feeds a plain list of side menu entries, each drawn as an icon and a name, using the TV layout
 * on TV devices and the regular one elsewhere. setSettingData replaces the whole list and asks the
 * list view to redraw.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.SideMenu;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

public class SettingListAdapter extends BaseAdapter
{
    Context context;
    TextView txt_name;
    ImageView image_logo;
    LayoutInflater inflater;

    List<SideMenu> settingData;

    public SettingListAdapter(Context context, List<SideMenu> settingData)
    {
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.settingData = settingData;
    }


    @Override
    public int getCount()
    {
        // Null data shows an empty list.
        if (settingData == null) {
            return 0;
        }
        return settingData.size();
    }

    @Override
    public Object getItem(int i)
    {
        return settingData.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // The layout is picked only when a new view is inflated; a recycled view keeps the layout
        // it was created with.
        if (view == null) {
            if (Utils.checkIsTelevision(context)) {
                view = inflater.inflate(R.layout.item_setting_tv, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.item_setting, viewGroup, false);
            }
        }

        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(settingData.get(i).getName());
        image_logo = view.findViewById(R.id.image_logo);
        // getImage is passed straight to setImageResource, so it must be a drawable resource id.
        image_logo.setImageResource(settingData.get(i).getImage());

        return view;
    }

    public void setSettingData(List<SideMenu> settingData)
    {
        this.settingData = settingData;
        notifyDataSetChanged();
    }
}
