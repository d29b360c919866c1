/*
 * Builds a fresh LoadEpisodeCommand on each doNetworkAction call and returns the episode models
 * derived from the app's series items; onPreExecute does nothing.
 */
package com.raltenor.ddtv.net;

import com.raltenor.ddtv.models.EpisodeModel;

import java.io.IOException;
import java.util.List;

public class FetchEpisodeTask extends NetworkTask<Void, Void, List<EpisodeModel>> {

    private LoadEpisodeCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    public List<EpisodeModel> doNetworkAction() throws IOException {
        command = new LoadEpisodeCommand();
        return command.execute();
    }
}
