/*
 * Wraps LoadVideosCommand so the task returns the numbered movie models built from the app's video
 * items; the empty onPreExecute adds no setup.
 */
package com.raltenor.ddtv.net;

import com.raltenor.ddtv.models.MovieModel;

import java.io.IOException;
import java.util.List;

public class FetchVideosTask extends NetworkTask<Void, Void, List<MovieModel>> {

    private LoadVideosCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    public List<MovieModel> doNetworkAction() throws IOException {
        command = new LoadVideosCommand();
        return command.execute();
    }
}
