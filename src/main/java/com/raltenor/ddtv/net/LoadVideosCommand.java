package com.raltenor.ddtv.net;

import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.models.MovieModel;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

public class LoadVideosCommand {

    public ArrayList<MovieModel> execute() throws IOException {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<MovieModel> movieModels = new ArrayList<>();

        int count = 0;
        // Only non-null conversions are kept and numbered from 1, so numbers stay contiguous when
        // items are skipped.
        for (M3UItem item : app.getM3UVideosItems()) {
            MovieModel movieModel = MovieModel.fromM3UItem(item);
            if (movieModel != null) {
                count++;
                movieModel.setNum(count);
                movieModels.add(movieModel);
            }
        }

        return movieModels;
    }
}
