/*
 * Converts each of the app's M3U series items into an EpisodeModel, keeping only those for which
 * EpisodeModel.fromM3UItem returns non-null; unlike the channel and video loaders it assigns no
 * numbers.
 */
package com.raltenor.ddtv.net;

import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.models.EpisodeModel;

import java.io.IOException;
import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

public class LoadEpisodeCommand {

    public ArrayList<EpisodeModel> execute() throws IOException {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();
        ArrayList<EpisodeModel> epimodels = new ArrayList<>();
        for (M3UItem item : app.getM3USeriesItems()) {
            EpisodeModel epimodel = EpisodeModel.fromM3UItem(item);
            if (epimodel != null) {
                epimodels.add(epimodel);
            }
        }

        return epimodels;
    }
}
