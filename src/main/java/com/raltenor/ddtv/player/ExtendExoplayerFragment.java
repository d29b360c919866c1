/*
 * Fragment whose player exists only between onStart and onStop: onStart builds an ExoPlayer with
 * the shared data source and prefer-extension renderers, attaches it to the view and starts
 * playback, and onStop releases it. The item comes from newInstance through a field, not fragment
 * arguments, so a fragment the system recreates has no item and onStart then plays nothing.
 */
package com.raltenor.ddtv.player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.activities.LiveStreamActivity;

/**
 * Plays one media item while started and shows its video size in LiveStreamActivity's txt_resolution.
 */
public class ExtendExoplayerFragment extends Fragment {
    MediaItem mediaItem;
    PlayerView playerView;
    ExoPlayer player;

    public static ExtendExoplayerFragment newInstance(MediaItem mediaItem) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.mediaItem = mediaItem;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exoplayer, container, false);
        playerView = view.findViewById(R.id.player_view);
        // Without a controller, touches reach the activity's own views.
        playerView.setUseController(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player check stops a second onStart from building another player; release sets it
        // back to null, so a restart after onStop rebuilds it.
        if (player != null || mediaItem == null) return;
        Context context = requireContext();
        player = new ExoPlayer.Builder(context, DemoUtil.buildRenderersFactory(context, true))
                .setMediaSourceFactory(new DefaultMediaSourceFactory(DemoUtil.getDataSourceFactory(context)))
                .build();
        player.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                FragmentActivity activity = getActivity();
                TextView txt_resolution = activity instanceof LiveStreamActivity ? ((LiveStreamActivity) activity).txt_resolution : null;
                // Width 0 is skipped, as when the size is not yet known; 1920 by 1080 shows as
                // "1920x1080". A host other than LiveStreamActivity gets no text.
                if (txt_resolution != null && videoSize.width > 0)
                    txt_resolution.setText(videoSize.width + "x" + videoSize.height);
            }
        });
        playerView.setPlayer(player);
        player.setMediaItem(mediaItem);
        // Setting play-when-ready before prepare makes playback begin as soon as enough media is
        // buffered.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * Safe to call more than once, and before the view exists.
     */
    public void releaseMediaPlayer() {
        if (player == null) return;
        // The view is detached before release so it never holds a released player.
        playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
