/*
 * Each lookup opens media3's download database, walks the completed downloads and returns the
 * first request whose URI equals the given one.
 */
package com.raltenor.ddtv.player;

import android.content.Context;
import android.net.Uri;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.exoplayer.offline.DefaultDownloadIndex;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadCursor;
import androidx.media3.exoplayer.offline.DownloadRequest;

import java.io.IOException;

/**
 * Looks up finished downloads in media3's download index (the app itself starts none).
 */
public class DownloadTracker {
    private final Context context;

    DownloadTracker(Context context) {
        this.context = context;
    }

    /**
     * The request of the finished download of uri, or null when there is none.
     */
    public DownloadRequest getDownloadRequest(Uri uri) {
        // A new provider is opened per call and closed in finally, so no database handle outlives
        // the lookup.
        StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(context);
        try (DownloadCursor cursor = new DefaultDownloadIndex(databaseProvider).getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                DownloadRequest request = cursor.getDownload().request;
                // Uri.equals compares the whole URI text, so a differing query string or scheme
                // gives no match.
                if (request.uri.equals(uri)) return request;
            }
        } catch (IOException e) {
            // A read failure is printed and treated like no download, so the caller just gets
            // null.
            e.printStackTrace();
        } finally {
            databaseProvider.close();
        }
        return null;
    }
}
