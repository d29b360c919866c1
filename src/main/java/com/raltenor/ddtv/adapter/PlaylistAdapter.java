/*
 * Builds list rows of playlist names and shows txt_playing only on the row whose index equals the
 * position given at construction. getView reuses the view passed in when there is one, and picks
 * the TV or phone layout only when it has to inflate.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;

    List<AppInfoModel.UrlModels> urlModels;
    /**
     * Hold the views of the row built last; every getView call overwrites them.
     */
    TextView txt_name,txt_playing;
    int selected_position = -1;
    public PlaylistAdapter(Context context, int selected_posi, List<AppInfoModel.UrlModels> urlModels){

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.urlModels = urlModels;
        // Any value that matches no index, such as -1, leaves every row without the playing
        // marker.
        this.selected_position = selected_posi;
    }
    @Override
    public int getCount() {
        if(urlModels == null){
            return 0;
        }
        return urlModels.size();
    }

    @Override
    public Object getItem(int i) {
        return urlModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are simply positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A reused view keeps the layout it was first inflated with, so both layouts must contain
        // txt_name and txt_playing.
        if(view == null){
            if(Utils.checkIsTelevision(context)) {
                view = inflater.inflate(R.layout.item_playlist, viewGroup, false);
            }else{
                view = inflater.inflate(R.layout.item_playlist_phone, viewGroup, false);
            }
        }
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(urlModels.get(i).getPlaylist_name());
        txt_playing = view.findViewById(R.id.txt_playing);
        // Visibility is set in both branches because a reused view may still show the marker from
        // another row.
        if(selected_position == i){
            txt_playing.setVisibility(View.VISIBLE);
        }else{
            txt_playing.setVisibility(View.GONE);
        }
        return view;
    }
}
