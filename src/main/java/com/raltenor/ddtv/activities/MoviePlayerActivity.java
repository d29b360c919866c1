/*
 * Full-screen player for one movie out of a list, with a custom overlay in place of the player's
 * own controls. onCreate loads the movie list for the stored category and a search key, then
 * playMovie builds a single MediaItem from the movie's stream URL, and playVideo creates a fresh
 * ExoPlayer for it each time. An overlay with the title, time labels, seek bar and buttons is
 * shown by taps, D-pad keys and focus changes, and hides after about 7 seconds through a handler
 * countdown. A second handler loop refreshes the times and seek bar once a second. Releasing the
 * player saves the position per title in shared preferences, and a later start of the same title
 * offers to resume there.
 */
package com.raltenor.ddtv.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.ErrorMessageProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialog.PositionDlg;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.PositionModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.player.DemoUtil;
import com.raltenor.ddtv.player.DownloadTracker;
import com.raltenor.ddtv.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MoviePlayerActivity extends AppCompatActivity implements
        View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {
    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    PlayerView playerView;
    RelativeLayout ly_player_view;
    SeekBar seekBar;
    ConstraintLayout bottom_lay;
    TextView txt_name, txt_end_time, txt_start_time;
    String content_url;
    String image_url;
    /**
     * Search key from the intent, passed to GetRealmModels.getMovieModels together with the
     * category and sort key.
     */
    String key = "";
    /**
     * Extra seek in seconds. It goes from 0 to 10 inside each seek method and back to 0 at its
     * end, so every button press jumps 10 s.
     */
    long duration = 0;
    boolean is_all = false;
    /**
     * Index into vod_models of the movie now playing. It is changed by PlayNext, PlayPrevious and
     * the end-of-playback listener.
     */
    int movie_pos;
    /**
     * Index into vod_categories, read from preferences and not from the intent.
     */
    int category_pos;
    /**
     * Name of the current movie. It is the key under which resume positions are saved and looked
     * up.
     */
    String title;
    List<MovieModel> vod_models;
    List<CategoryModel> vod_categories;
    ImageButton btn_previous, btn_rewind, btn_play, btn_forward, btn_next;
    ImageButton btn_subtitle, btn_audio;
    /**
     * Process-wide cookie store that onCreate installs as the default CookieHandler. Being static,
     * it is shared by every instance of this activity.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    /**
     * Null from releaseMediaPlayer until the next playVideo builds a new player, so most callers
     * test it first.
     */
    public ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackGroupArray lastSeenTrackGroupArray;
    private DataSource.Factory dataSourceFactory;
    /**
     * Items that passed the checks in createMediaItems; they are handed to setMediaItems on the
     * new player.
     */
    private List<MediaItem> mediaItems;
    /**
     * Applied to every new track selector in playVideo. It is built in onCreate, so it is already
     * non-null when playVideo runs.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;

    /**
     * Single-item list built by playMovie. onResume replays it when the player has to be rebuilt.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();

    /**
     * Created while the activity is constructed, so its callbacks run on the main thread where
     * views may be touched. It carries both the hide countdown and mUpdateTimeTask.
     */
    Handler handler = new Handler();

    ImageView def_lay;

    /**
     * Seconds left before the overlay hides, counted down by runNextHideTicker.
     */
    int hide_time;
    /**
     * Replaced by a new lambda on every hideInfoTimer call. Callers remove the old one from the
     * handler first so that only one countdown runs at a time.
     */
    Runnable hideInfoTicker;

    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";

    // Activity lifecycle

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        // Accepts cookies only when they come from the server that was actually contacted.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_player);

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The word set for the language chosen in preferences. It supplies the localized toast
        // texts used below.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();

        ly_player_view = findViewById(R.id.touch_view);

        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        // A maximum of 100 makes the progress value a percentage of the duration.
        // onProgressChanged and mUpdateTimeTask both depend on that.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        btn_previous = findViewById(R.id.btn_previous);
        btn_rewind = findViewById(R.id.btn_rewind);
        btn_play = findViewById(R.id.btn_play);
        btn_forward = findViewById(R.id.btn_forward);
        btn_subtitle = findViewById(R.id.btn_subtitle);
        btn_audio = findViewById(R.id.btn_audio);
        btn_next = findViewById(R.id.btn_next);


        btn_previous.setOnClickListener(this);
        btn_rewind.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_audio.setOnClickListener(this);
        btn_subtitle.setOnClickListener(this);

        btn_play.setOnFocusChangeListener(this);
        btn_previous.setOnFocusChangeListener(this);
        btn_rewind.setOnFocusChangeListener(this);
        btn_forward.setOnFocusChangeListener(this);
        btn_next.setOnFocusChangeListener(this);
        btn_subtitle.setOnFocusChangeListener(this);
        btn_audio.setOnFocusChangeListener(this);

        bottom_lay = findViewById(R.id.bottom_lay);

        playerView = findViewById(R.id.player_view);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The built-in controller is off; the bottom_lay overlay and the buttons below take its
        // place.
        playerView.setUseController(false);
        // Subtitles are drawn in the view's own style, not in the style embedded in the stream.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.requestFocus();

        // Sets the default only if another handler is installed, so repeated creations do not
        // replace it again.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();

        def_lay = findViewById(R.id.def_lay);

        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        key = getIntent().getStringExtra("key");
        is_all = getIntent().getBooleanExtra("is_all", false);
        // The filtered category list is read from XtreamPlayerAPP right after this call, with the
        // hidden categories taken from preferences.
        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        vod_categories = XtreamPlayerAPP.vod_categories_filter;
        if (is_all) {
            vod_models = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos), key, Utils.getSortKey(this));
        } else {
            vod_models = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos), key, Utils.getSortKey(this));
        }

        // Built here for the starting movie; playMovie rebuilds it for whichever index it is
        // given.
        content_url = Utils.getMovieUrl(vod_models.get(movie_pos), sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());

        // One data source factory for the whole activity; every player created in playVideo uses
        // it.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);

        // A tap toggles the overlay. Showing it also focuses the play button and restarts the
        // 7-second hide countdown; hiding it leaves any pending countdown to run out harmlessly.
        ly_player_view.setOnClickListener(view -> {
            if (bottom_lay.getVisibility() == View.GONE) {
                txt_name.setVisibility(View.VISIBLE);
                bottom_lay.setVisibility(View.VISIBLE);
                btn_play.requestFocus();

                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
            } else {
                txt_name.setVisibility(View.GONE);
                bottom_lay.setVisibility(View.GONE);
            }
        });

        // Starts playback right away. playMovie releases any player first and then goes through
        // playVideo and seekToPosition.
        playMovie(movie_pos);
    }

    /**
     * Runs the ticker at once, so the countdown takes seven steps of one second each. The first
     * run lowers hide_time from 7 to 6, and the run at about 6 s lowers it from 1 to 0. The run at
     * about 7 s sees 0 and hides the title and bottom bar.
     */
    public void hideInfoTimer() {
        hide_time = 7;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                txt_name.setVisibility(View.GONE);
                bottom_lay.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();

    }

    private void runNextHideTicker() {
        hide_time -= 1;
        // Posting at uptime plus 1000 ms is the same as a one-second delay. This keeps the
        // countdown on the handler so that removeCallbacks can cancel it.
        handler.postAtTime(hideInfoTicker, SystemClock.uptimeMillis() + 1000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and lower, onPause releases the player, so each resume rebuilds it from
        // InitMediaItems. On newer levels the release happens in onStop, and a player is rebuilt
        // only when it is null. The rebuild goes through seekToPosition, so a title saved on
        // release can bring up the resume dialog again.
        if (Util.SDK_INT <= 23 || player == null) {
            playVideo(InitMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and lower, release happens on pause. removeCallbacksAndMessages(null) drops
        // both the hide countdown and the progress updater so neither runs against released views
        // or player.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On API 24 and higher, where several windows can be visible, release waits until the
        // activity is no longer visible.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Safe to repeat after onPause or onStop, because releaseMediaPlayer returns at once when
        // the player is already null.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through the home key releases right away, which also saves the resume position
        // before any pause or stop callback.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    /**
     * Saves a resume point only when more than 60,000 ms have played and at least 15,000 ms
     * remain. With a 5,400,000 ms movie at 1,800,000 ms, pro = 1,800,000 * 100 / 5,400,000 = 33
     * and the entry is kept. At 5,390,000 ms, 5,405,000 is not below the duration, so nothing is
     * saved. An unknown duration is C.TIME_UNSET, a large negative number, which also fails the
     * test.
     */
    public void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        if (player.getContentPosition() > 60000 &&
                (player.getContentPosition() + 15000) < player.getDuration()) {

            PositionModel positionModel = new PositionModel();
            positionModel.setName(title);
            positionModel.setPro((int) (player.getContentPosition() * 100 / player.getDuration()));
            positionModel.setTime(player.getContentPosition());


            // Removes older entries with the same name before the new one is added, so each title
            // appears once. The list is then read again so the removal is not undone.
            checkAddedRecent(positionModel);

            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            // Newest entry first, so getCurrentPosition's first match is the latest save.
            positionModels.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);

        }

        player.release();
        // Nulling the player and track selector is what other methods test to learn that nothing
        // is playing.
        player = null;
        trackSelector = null;

    }

    /**
     * Matches names exactly, with case counted, while getCurrentPosition matches them ignoring
     * case.
     */
    private void checkAddedRecent(PositionModel positionModel) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();

        Iterator<PositionModel> itr = positionModels.iterator();
        while (itr.hasNext()) {
            PositionModel model = itr.next();
            if (model.getName().equals(positionModel.getName())) {
                itr.remove();
            }
        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);

    }

    /**
     * Seek buttons restart the hide countdown themselves. The other buttons rely on the countdown
     * restart that onFocusChange makes when they gain focus.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_previous:
                PlayPrevious();
                break;
            case R.id.btn_rewind:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekRewind();
                break;
            case R.id.btn_play:
                PlayOrPause();
                break;
            case R.id.btn_forward:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekForward();
                break;
            case R.id.btn_next:
                PlayNext();
                break;
            case R.id.btn_subtitle:
                showSubTracksList();
                break;
            case R.id.btn_audio:
                showAudioTracksList();
                break;


        }
    }

    /**
     * Flips playWhenReady and swaps the icon to show the action the next press will take. Does
     * nothing while no player exists.
     */
    private void PlayOrPause() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                btn_play.setImageResource(R.drawable.ic_play);
            } else {
                player.setPlayWhenReady(true);
                btn_play.setImageResource(R.drawable.ic_pause);
            }
        }
    }

    /**
     * Wraps around: with 5 movies, index 4 goes to 0. The seek bar is reset before playMovie so
     * the old progress does not stay visible.
     */
    private void PlayNext() {
        if (movie_pos < vod_models.size() - 1) {
            movie_pos += 1;
        } else {
            movie_pos = 0;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    /**
     * Wraps the other way: index 0 goes to the last movie, size - 1.
     */
    private void PlayPrevious() {
        if (movie_pos > 0) {
            movie_pos -= 1;

        } else {
            movie_pos = vod_models.size() - 1;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    /**
     * Jumps 10,000 ms ahead. With pos 100,000 and dur 105,000, 110,000 is past the end, so the
     * seek goes to 104,995.
     */
    public void seekForward() {
        if (player != null) {
            long pos = player.getCurrentPosition();
            long dur = player.getDuration();
            duration += 10;
            // A jump past the end goes to 5 ms before the end instead.
            if (dur < pos + (duration * 1000)) {
                player.seekTo((dur - 5));
            } else {
                player.seekTo(pos + (duration * 1000));
            }
            duration = 0;
        }
    }

    /**
     * Jumps 10,000 ms back and clamps at the start. With pos 4,000, 4,000 < 10,000, so the seek
     * goes to 1 ms rather than to a negative time.
     */
    public void seekRewind() {
        if (player != null) {
            long pos = player.getCurrentPosition();
            duration += 10;
            if (pos < (duration * 1000)) {
                player.seekTo(1);
            } else {
                player.seekTo(pos - (duration * 1000));
            }
            duration = 0;
        }
    }

    private void showAudioTracksList() {
        // trackSelector is cleared on release, so nothing happens while no player exists.
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        // Mapped track info is null until tracks have been selected, as before the media is
        // prepared. In that case only the localized no-audio toast appears.
        if (mappedTrackInfo != null) {
            wordModel.getAudio_track();

            int rendererIndex = 1;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            if (rendererType != C.TRACK_TYPE_VIDEO && rendererType == C.TRACK_TYPE_AUDIO) {
                mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
            }
        } else {
            Toasty.error(getApplicationContext(), wordModel.getNo_audio(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the dialog window from taking focus and sets the sticky immersive and
     * hidden-navigation flags on its decor view, so the system bars stay hidden while it is shown.
     */
    public static void configureAudioDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSubTracksList() {
        if (trackSelector == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Same null rule as for audio, with the localized no-subtitle toast.
        if (mappedTrackInfo == null) {
            Toasty.error(getApplicationContext(), wordModel.getNo_subtitle(), Toast.LENGTH_SHORT).show();
            return;
        }

        wordModel.getSubtitle();

        int rendererIndex = 3;
        int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
        if (rendererType != C.TRACK_TYPE_VIDEO && rendererType == C.TRACK_TYPE_TEXT) {
            mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
        }
    }

    /**
     * Same window setup as configureAudioDialog, applied to a subtitle dialog.
     */
    public static void configureSubtitleDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Any overlay control that gains focus restarts the 7-second countdown, so the overlay stays
     * up while the user moves between controls.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.btn_previous:
            case R.id.btn_rewind:
            case R.id.btn_play:
            case R.id.btn_forward:
            case R.id.btn_next:
            case R.id.btn_audio:
            case R.id.btn_subtitle:
                if (hasFocus) {

                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Dragging can end while no player exists, so the conversion and seek run only when one is
        // present.
        if (player != null) {

            // Stopping the loop first keeps a pending tick from putting the old position back on
            // the bar before the seek takes effect.
            handler.removeCallbacks(mUpdateTimeTask);

            long totalDuration = player.getDuration();
            long currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            player.seekTo(currentPosition);


            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            // The updates removed above go on from the new position.
            updateProgressBar();

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Only user changes seek. mUpdateTimeTask's own setProgress calls arrive with fromUser
        // false and are ignored here.
        if (player != null && fromUser) {

            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(i);

            long totalDuration = player.getDuration();

            long value = i;

            // Progress is a percentage, so with a 5,400,000 ms duration a value of 25 gives
            // 5,400,000 * 25 / 100 = 1,350,000 ms. The arithmetic is done in long.
            long currentPosition = totalDuration * value / 100;

            // forward or backward to certain seconds
            player.seekTo(currentPosition);


            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            updateProgressBar();

        }
    }

    /**
     * Runs once a second. It shows the duration and position, and sets the seek bar to the
     * percentage from Utils.getProgressPercentage.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (player != null) {

                    long totalDuration = player.getDuration();
                    long currentDuration = player.getCurrentPosition();

                    // Displaying Total Duration time
                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));


                    // Displaying time completed playing
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));


                    // Updating progress bar
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);

                    seekBar.setProgress(progress);

                    // Only a progress of exactly 99 ends the loop; any other value schedules the
                    // next tick.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);

                    } else {
                        // Running this thread again after 1 second
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    // With no player the loop keeps polling once a second instead of stopping.
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception ex) {
                // Any exception while reading the player or updating views resets the bar and
                // retries one second later.
                seekBar.setProgress(0);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releasing first saves the resume point of the movie being left. The item list is then
     * rebuilt with just this movie, and its title, icon URL and stream URL are refreshed.
     */
    public void playMovie(int movie_position) {
        releaseMediaPlayer();
        InitMediaItems = new ArrayList<>();
        title = vod_models.get(movie_position).getName();
        txt_name.setText(title);
        image_url = vod_models.get(movie_position).getStream_icon();
        content_url = Utils.getMovieUrl(vod_models.get(movie_position), sharedPreferenceHelper.getSharedPreferenceUsername(),
                sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        // For adaptive streams the content type inferred from the URL gives a MIME type. For other
        // URLs the result is null, and the media source factory works out the format itself.
        String adaptiveMimeType =
                Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));
        MediaItem.Builder mediaItem =
                new MediaItem.Builder()
                        .setUri(Uri.parse(content_url))
                        .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                        .setMimeType(adaptiveMimeType);

        InitMediaItems.add(mediaItem.build());
        playVideo(InitMediaItems);
    }

    // Internal methods

    private void playVideo(List<MediaItem> items) {

        // Hides the image that onPlayerError shows, so each new attempt starts without it.
        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }

        // Usually a no-op after playMovie has already released, but onResume comes here directly.
        releaseMediaPlayer();

        if (player == null) {

            mediaItems = createMediaItems(items);

            // Empty means createMediaItems has already finished the activity or asked for a
            // storage permission, so no player is built.
            if (mediaItems.isEmpty()) {
                return;
            }
            boolean preferExtensionDecoders = true;

            @Nullable
            RenderersFactory renderersFactory =
                    DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);
            // A new track selector for every player, because releaseMediaPlayer sets the old one
            // to null.
            trackSelector = new DefaultTrackSelector(this);

            if (trackSelectorParameters == null) {
                trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this)
                        .setRendererDisabled(C.TRACK_TYPE_TEXT, true).build();
            }
            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;
            player =
                    new ExoPlayer.Builder(/* context= */ this)
                            .setRenderersFactory(renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector)
                            .build();
            player.addListener(new Player.Listener() {
                @Override
                public void onEvents(Player player, Player.Events events) {
                    Player.Listener.super.onEvents(player, events);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.Listener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
                }

                @Override
                public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onIsLoadingChanged(isLoading);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onLoadingChanged(isLoading);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                    Player.Listener.super.onAvailableCommandsChanged(availableCommands);
                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                    Player.Listener.super.onTrackSelectionParametersChanged(parameters);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                }

                // At the end the next movie plays, but the last movie has no next one and is
                // played again. With 3 movies and index 2, the index stays at 2. The near-end
                // position fails the 15-second test in releaseMediaPlayer, so no resume point is
                // saved.
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_ENDED) {

                        releaseMediaPlayer();
                        if (movie_pos < vod_models.size() - 1) {
                            movie_pos += 1;
                        }
                        playMovie(movie_pos);
                    }
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.Listener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Player.Listener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
                }

                // A playback error drops the player, which may save a resume point, and shows
                // def_lay. A later playMovie or resume hides it again.
                @Override
                public void onPlayerError(PlaybackException error) {
                    releaseMediaPlayer();
                    def_lay.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Player.Listener.super.onPositionDiscontinuity(reason);
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                    Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
                }

                @Override
                public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                    Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
                }

                @Override
                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                    Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
                }

                @Override
                public void onAudioSessionIdChanged(int audioSessionId) {
                    Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
                }

                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                    Player.Listener.super.onAudioAttributesChanged(audioAttributes);
                }

                @Override
                public void onVolumeChanged(float volume) {
                    Player.Listener.super.onVolumeChanged(volume);
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                    Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                    Player.Listener.super.onDeviceVolumeChanged(volume, muted);
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    Player.Listener.super.onVideoSizeChanged(videoSize);
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                    Player.Listener.super.onSurfaceSizeChanged(width, height);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                }

                @Override
                public void onCues(List<Cue> cues) {
                    Player.Listener.super.onCues(cues);
                }

                @Override
                public void onMetadata(Metadata metadata) {
                    Player.Listener.super.onMetadata(metadata);
                }
            });
            // Logs player events to logcat, including track details from this track selector.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // The true argument lets the player handle audio focus by itself.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // Playback starts as soon as prepare succeeds. seekToPosition is where prepare is
            // called.
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        // Runs even when an existing player was kept, replacing its items and starting at position
        // 0.
        player.setMediaItems(mediaItems, /* resetPosition= */ true);

        seekToPosition();
    }

    /**
     * When a resume point exists for this title, prepare waits until the user answers the dialog;
     * otherwise it runs at once. Each path shows the overlay, restarts the hide countdown and
     * restarts the progress loop. The old progress loop is removed before the new one is posted so
     * that two loops never run together.
     */
    private void seekToPosition() {
        if (getCurrentPosition(title) != -1) {

            PositionDlg dlg = new PositionDlg(this, getCurrentPosition(title),
                    new PositionDlg.PositionDlgListener() {
                        @Override
                        public void OnYesClick(Dialog dialog) {
                            dialog.dismiss();
                            player.seekTo(getCurrentPosition(title));
                            player.prepare();
                            txt_name.setVisibility(View.VISIBLE);
                            bottom_lay.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideInfoTicker);
                            hideInfoTimer();
                            handler.removeCallbacks(mUpdateTimeTask);
                            updateProgressBar();
                        }

                        @Override
                        public void OnNoClick(Dialog dialog) {
                            dialog.dismiss();
                            player.prepare();
                            txt_name.setVisibility(View.VISIBLE);
                            bottom_lay.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideInfoTicker);
                            hideInfoTimer();
                            handler.removeCallbacks(mUpdateTimeTask);
                            updateProgressBar();
                        }
                    });
            dlg.show();
        } else {
            player.prepare();
            txt_name.setVisibility(View.VISIBLE);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    /**
     * Linear search of the saved list, ignoring case. It returns the first match, which is the
     * newest entry, or -1 when none matches. The key parameter here is a title and hides the field
     * of the same name.
     */
    public long getCurrentPosition(String key) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        long s = -1;
        for (PositionModel positionModel : positionModels) {
            if (positionModel.getName().equalsIgnoreCase(key)) {
                s = positionModel.getTime();
                break;
            }
        }
        return s;
    }

    public void updateProgressBar() {
        // The first refresh comes after 100 ms; mUpdateTimeTask then reschedules itself every
        // second.
        handler.postDelayed(mUpdateTimeTask, 100);
    }


    /**
     * Reads item.localConfiguration.uri, so each input item must have been built with a URI. Items
     * with no download request are returned as they are, in the same order.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> uris, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : uris) {
            // Items with a download request are rebuilt from the request's data.
            DownloadRequest request = downloadTracker.getDownloadRequest(item.localConfiguration.uri);
            if (request != null) {
                MediaItem.Builder builder = item
                        .buildUpon()
                        .setMediaId(request.id)
                        .setUri(request.uri)
                        .setCustomCacheKey(request.customCacheKey)
                        .setMimeType(request.mimeType)
                        .setStreamKeys(request.streamKeys);
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * Checks every item in turn. A cleartext URL that is not permitted, or a DRM scheme the device
     * cannot handle, shows a toast and finishes the activity. A local file that needs a storage
     * permission starts the request. Each of these cases returns an empty list so playVideo stops
     * without a player.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> initItem) {
        List<MediaItem> uris = createMediaItems(initItem, DemoUtil.getDownloadTracker(this));
        for (int i = 0; i < uris.size(); i++) {
            MediaItem mediaItem = uris.get(i);
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                return Collections.emptyList();
            }
            if (mediaItem.localConfiguration != null && mediaItem.localConfiguration.drmConfiguration != null) {
                MediaItem.DrmConfiguration drmConfiguration = mediaItem.localConfiguration.drmConfiguration;
                // DRM playback needs API 18 or later; the crypto scheme is checked only after
                // that.
                if (Util.SDK_INT < 18) {
                    showToast(R.string.error_drm_unsupported_before_api_18);
                    finish();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    showToast(R.string.error_drm_unsupported_scheme);
                    finish();
                    return Collections.emptyList();
                }
            }
        }
        return uris;
    }

    /**
     * Returns the license request headers of a DRM item, or null when the item has no local or DRM
     * configuration.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        if (item.localConfiguration != null && item.localConfiguration.drmConfiguration != null) {
            return item.localConfiguration.drmConfiguration.licenseRequestHeaders;
        }
        return null;
    }

    public void updateButtonVisibility() {

    }


    /**
     * Maps playback errors to localized text; any error it does not recognize gets the generic
     * message. Only decoder initialization failures get more detail: a failed decoder query, a
     * missing secure decoder, a missing decoder for the MIME type, or a named decoder that could
     * not be created. The integer in the pair is always 0.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
                @Nullable
                Throwable cause = e.getCause();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Resolves a string resource and shows it as a short toast through the application context, so
     * the toast may outlive this activity after finish.
     */
    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Context context = getApplicationContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled; key-up and repeat actions pass straight to the default
        // dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:

                // The first center press only reveals the overlay and is consumed. While the
                // overlay is visible the press falls through, so the focused button receives it.
                if (bottom_lay.getVisibility() == View.GONE) {
                    txt_name.setVisibility(View.VISIBLE);
                    bottom_lay.setVisibility(View.VISIBLE);
                    btn_play.requestFocus();
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    return true;
                }

                break;
            case KeyEvent.KEYCODE_BACK:
                // Back first hides the overlay. With the overlay already hidden it releases the
                // player, which saves the position, finishes the activity, and still passes the
                // event on.
                if (bottom_lay.getVisibility() == View.VISIBLE) {
                    bottom_lay.setVisibility(View.GONE);
                    txt_name.setVisibility(View.GONE);
                    return true;
                } else {
                    releaseMediaPlayer();
                    finish();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:

                // The first left or right press shows the overlay and focuses the seek bar without
                // seeking. Later presses go to the focused view.
                if (bottom_lay.getVisibility() == View.GONE) {
                    txt_name.setVisibility(View.VISIBLE);
                    bottom_lay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    seekBar.requestFocus();
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }
}
