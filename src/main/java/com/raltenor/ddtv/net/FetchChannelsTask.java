/*
 * Runs a fresh LoadChannelsCommand inside doNetworkAction and returns its numbered channel list;
 * onPreExecute is overridden to do nothing.
 */
package com.raltenor.ddtv.net;

import com.raltenor.ddtv.models.EPGChannel;

import java.io.IOException;
import java.util.List;

public class FetchChannelsTask
        extends NetworkTask<Void, Void, List<EPGChannel>> {

    private LoadChannelsCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    public List<EPGChannel> doNetworkAction() throws IOException {
        command = new LoadChannelsCommand();
        return command.execute();
    }
}
