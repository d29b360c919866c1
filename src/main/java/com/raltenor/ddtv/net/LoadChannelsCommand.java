/*
 * Turns the app's M3U channel items into EPGChannel objects, skipping items for which
 * EPGChannel.fromM3UItem returns null, and numbers the kept ones from 1 as strings.
 */
package com.raltenor.ddtv.net;

import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.utils.Utils;

import java.util.ArrayList;

import m3u.iptv.parser.M3UItem;

public class LoadChannelsCommand {

    ArrayList<EPGChannel> epgChannels;
    boolean is_create = true;

    public ArrayList<EPGChannel> execute() {
        XtreamPlayerAPP app = XtreamPlayerAPP.getInstance();

        epgChannels = new ArrayList<>();
        int count = 0;
        for (M3UItem item : app.getM3UChannelsItems()) {
            EPGChannel epgChannel = EPGChannel.fromM3UItem(item);
            if (epgChannel != null) {
                // Only the first converted channel's URL goes to Utils.setPlayListUrl; is_create
                // stays false afterwards, so a second execute on the same instance skips this
                // step.
                if (is_create) {
                    is_create = false;
                    Utils.setPlayListUrl(epgChannel.getUrl(), XtreamPlayerAPP.getInstance());
                }

                count++;
                epgChannel.setNum(String.valueOf(count));
                epgChannels.add(epgChannel);
            }
        }

        return epgChannels;
    }
}
