/*
 * Carries a playlist URL and parameter list from its constructor into a new LoadM3UItemsCommand
 * each time doNetworkAction runs, returning the parsed M3U items or passing on that command's
 * IOException.
 */
package com.raltenor.ddtv.net;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import org.apache.http.NameValuePair;

public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {

    private LoadM3UItemsCommand command;
    private String urlServer;

    private ArrayList<NameValuePair> params;
    Context context;

    public FetchM3uItemsTask(String url, ArrayList<NameValuePair> params){
        urlServer = url;
        this.params = params;
    }

    @Override
    public List<M3UItem> doNetworkAction() throws IOException {
        command = new LoadM3UItemsCommand(urlServer, params);
        return command.execute();
    }


}
