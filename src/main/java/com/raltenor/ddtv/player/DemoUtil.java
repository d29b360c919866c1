/*
 * Static factories for the player setup: an HTTP data source whose user agent is the string from
 * dialogr.AgentSTR(), a renderers factory and a DownloadTracker.
 */
package com.raltenor.ddtv.player;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;

import com.raltenor.ddtv.dialogs.dialogr;

/**
 * Factories shared by the players.
 */
public final class DemoUtil {

    public static DataSource.Factory getDataSourceFactory(Context context) {
        // DefaultDataSource.Factory sends http and https URIs through the wrapped HTTP factory and
        // serves local schemes such as file and content itself.
        return new DefaultDataSource.Factory(context,
                new DefaultHttpDataSource.Factory().setUserAgent(dialogr.AgentSTR()));
    }

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // PREFER puts extension renderers ahead of the built-in ones; ON still includes them, but
        // after.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static DownloadTracker getDownloadTracker(Context context) {
        // Each call returns a new tracker over the application context.
        return new DownloadTracker(context.getApplicationContext());
    }
}
