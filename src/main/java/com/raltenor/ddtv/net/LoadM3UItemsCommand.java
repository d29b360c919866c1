/*
 * Returns the playlist's M3U items through a cache file named realm.temp, parsed by M3UToolSet.
 * The file is refetched when it is missing or the app's stored M3U date differs from today's: the
 * payload comes from the app's API client, is turned from a hex string into bytes, and is passed
 * to MainActivity.decrypt with two byte arrays Base64-decoded from dialogr, then dated and
 * written. Otherwise the existing file is parsed as is.
 */
package com.raltenor.ddtv.net;

import android.os.Build;
import android.util.Base64;

import com.raltenor.ddtv.MainActivity;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialogs.dialogr;
import com.raltenor.ddtv.utils.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m3u.iptv.parser.M3UItem;
import m3u.iptv.parser.M3UToolSet;

import org.apache.http.NameValuePair;

public class LoadM3UItemsCommand extends BaseCommand {

    public LoadM3UItemsCommand(String urlServer, ArrayList<NameValuePair> params) {
        super(urlServer, params);

    }

    public List<M3UItem> execute() throws IOException {

        // The pattern keeps only year, month and day, so any two calls on the same local calendar
        // day produce equal strings and share the cached file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        File cacheDir = new File(Utils.getDefaultAssetsPath(XtreamPlayerAPP.getInstance()).getPath());
        if (!cacheDir.exists())
            cacheDir.mkdir();
        File file = null;
        // On Q and later the file lives in the app's internal files directory; below Q it sits in
        // the assets directory created above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dirfile = XtreamPlayerAPP.getInstance().getFilesDir();
            file = new File(dirfile, "realm.temp");
        } else {
            file = new File(cacheDir.getPath() + "/realm.temp");
        }
        String data="";

        // Download again when there is no cached playlist or it was not fetched today
        if (!file.exists() || !dateFormat.format(new Date()).equals(XtreamPlayerAPP.instance.getM3uDate())) {

            // The old file is removed before fetching, so if the fetch then fails no earlier
            // playlist remains and the IOException propagates before M3UToolSet is reached.
            if (file.exists())
                file.delete();
            try {
                data = XtreamPlayerAPP.instance.getApiClient().m3UPlaylist(this.urlServer);
                byte[] keyBytes = android.util.Base64.decode(dialogr.data(), Base64.DEFAULT);
                byte[] ivBytes = android.util.Base64.decode(dialogr.data1(), Base64.DEFAULT);
                try {
                    // The decoded bytes are turned into UTF-8 text and back into UTF-8 bytes
                    // before MainActivity.decrypt, which leaves them unchanged only when they
                    // already form valid UTF-8.
                    String hxa = new String(keyBytes, "UTF-8");
                    String kt = new String(ivBytes, "UTF-8");
                    byte[] realDataNew = MainActivity.decrypt(MainActivity.hexStringToByteArray(data),hxa.getBytes("UTF-8"),kt.getBytes("UTF-8"));
                    data = new String(realDataNew);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Nothing is written or dated, so the next load fetches again.
                throw new IOException(e);
            }
            // The date is stored only once the fetch and decryption worked; later calls that day
            // reuse the file.
            XtreamPlayerAPP.instance.setM3uDate(dateFormat.format(new Date()));
            saveToM3UFile(data, file);
        }
        return M3UToolSet.load(file.getPath()).getItems();
    }

    /**
     * Errors while opening the file are swallowed; an IOException from writing or closing is
     * printed rather than propagated, so execute goes on to parse whatever the file then holds.
     */
    private void saveToM3UFile(String data, File file) throws IOException {
        BufferedWriter writer = null;
        try {
            //create a temporary file
            if (!file.exists())
                file.createNewFile();
            writer = new BufferedWriter(new FileWriter(file));
        } catch (Throwable ignored) {
        }
        try {
            writer.write(data);
            System.out.println("File written Successfully");
            try {
                writer.close();
            } catch (Exception ex) {
                System.out.println("Error in closing the BufferedWriter" + ex);
                throw ex;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeEx) {
                    System.out.println("Error in closing the BufferedWriter" + closeEx);
                    throw closeEx;
                }
            }
        }
    }
}
