/*
 * Plays one episode at a time from a series list in a full-screen ExoPlayer, with its own overlay
 * of buttons, a seek bar and an episode strip. onCreate loads the episode list from the local
 * database in M3U mode or from stored preferences otherwise, then calls playEpisode. playEpisode
 * builds a MediaItem for the chosen index and passes it to playVideo, which releases any old
 * player, builds a new one and calls seekToPosition; that method offers to resume from a saved
 * position before preparing. releaseMediaPlayer is the shared teardown path and also stores the
 * watch position in preferences under position_title. Two loops share the main-thread Handler: a
 * seven-second countdown that hides the overlay and a one-second ticker that refreshes the time
 * labels and seek bar.
 */
package com.raltenor.ddtv.activities;

import android.app.Dialog;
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

import androidx.annotation.NonNull;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.EpisodeRecyclerAdapter;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.HomeHorizontalGridView;
import com.raltenor.ddtv.dialog.PositionDlg;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.LanguageModel;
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

public class SeriesPlayActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {


    PlayerView playerView;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    HomeHorizontalGridView episode_list;
    RelativeLayout ly_player_view;
    TextView txt_name, txt_start_time, txt_end_time;
    SeekBar seekBar;
    ImageButton btn_subtitle, btn_audio;
    ImageButton btn_previous, btn_play, btn_next, btn_rewind, btn_forward;
    ConstraintLayout bottom_lay;
    WordModel wordModel;
    public ExoPlayer player;
    ImageView movie_logo,def_lay;
    /**
     * Extra seek amount in seconds for seekForward and seekRewind. Each call adds 10, converts the
     * total to milliseconds and resets the field to 0, so it is 0 between presses.
     */
    long duration = 0;
    EpisodeRecyclerAdapter episodeRecyclerAdapter;
    List<EpisodeModel> episodeModels;
    /**
     * The playing episode's items, kept so onResume can rebuild the player after a release.
     * playEpisode replaces the list with a new one-item list.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    /**
     * position_title is the key used to save and look up the resume position. In M3U mode it joins
     * series, season and title with no separator; otherwise it is the bare title.
     */
    String title,series_name,season_name,position_title;
    /**
     * Index into episodeModels of the playing episode. It is changed by next and previous, by list
     * selection and by the auto-advance at the end of playback.
     */
    int episode_pos;
    String content_url;
    /**
     * One handler runs both the hide countdown and the progress ticker, so the
     * removeCallbacksAndMessages(null) calls in teardown stop both.
     */
    Handler handler = new Handler();
    /**
     * hideInfoTimer replaces both the runnable and its seconds count. Callers remove the old
     * runnable first; otherwise two chains would both decrement hide_time and the overlay would
     * hide sooner.
     */
    Runnable hideInfoTicker;
    int hide_time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_player);
        Utils.FullScreenCall(SeriesPlayActivity.this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language index must be valid for the app info's language list, or get throws.
        int lang_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        LanguageModel languageModel = appInfoModel.getLanguageModels().get(lang_pos);
        wordModel = languageModel.getWords();

        ly_player_view = findViewById(R.id.touch_view);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        episode_list = findViewById(R.id.episode_list);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setMax(100); // It means 100% .0-100
        // Only seekBar changes with fromUser set cause a seek; progress set by the ticker is
        // ignored in onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        btn_previous = findViewById(R.id.btn_previous);
        btn_rewind = findViewById(R.id.btn_rewind);
        btn_play = findViewById(R.id.btn_play);
        btn_forward = findViewById(R.id.btn_forward);
        btn_subtitle = findViewById(R.id.btn_subtitle);
        btn_audio = findViewById(R.id.btn_audio);
        btn_next = findViewById(R.id.btn_next);

        // All seven overlay buttons share onClick and onFocusChange, which dispatch on the view
        // id.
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
        movie_logo = findViewById(R.id.movie_logo);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The built-in controller is turned off because bottom_lay supplies the controls.
        // Subtitles ignore styling embedded in the stream and use the view's own style.
        playerView.setUseController(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.requestFocus();

        // A single data source factory serves every player that playVideo builds.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);
        // The static cookie manager becomes the process-wide default only when a different handler
        // is registered. Requests that go through CookieHandler then keep cookies from one episode
        // to the next.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }



        // Built once here and applied to each new DefaultTrackSelector in playVideo, so every
        // episode starts from the same default track preferences.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();
        def_lay = findViewById(R.id.def_lay);

        // A missing extra selects the first episode. The index must fall inside the loaded list,
        // or the get calls below throw.
        episode_pos = getIntent().getIntExtra("episode_pos", 0);

        // In M3U mode the episodes come from the database for the given series and season. The key
        // joins all three names, so "Show", "S1" and "Ep 2" give "ShowS1Ep 2". In the other branch
        // series_name and season_name stay null.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {

            series_name = getIntent().getStringExtra("series_name");
            season_name = getIntent().getStringExtra("season_name");
            episodeModels = GetRealmModels.getEpisodesBySeason(this, series_name, season_name);

            position_title = series_name + season_name + episodeModels.get(episode_pos).getTitle();

        }else {
            episodeModels = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();

            position_title=episodeModels.get(episode_pos).getTitle();
        }


        // An adapter callback with playWhenReady set switches playback to the chosen episode. Any
        // other callback only restarts the hide countdown, so the overlay stays on screen.
        episodeRecyclerAdapter = new EpisodeRecyclerAdapter(SeriesPlayActivity.this, episodeModels,series_name,season_name,false, (episodeModel, position, playWhenReady) -> {

           if (playWhenReady) {
                episode_pos = position;
               playEpisode(episode_pos);

            } else {
               handler.removeCallbacks(hideInfoTicker);
               hideInfoTimer();

            }

            return null;
        });

        // Only non-television devices get a horizontal LinearLayoutManager here. On a television
        // no layout manager is set in this method.
        if (!Utils.checkIsTelevision(SeriesPlayActivity.this)) {
            episode_list.setLayoutManager(new LinearLayoutManager(SeriesPlayActivity.this, RecyclerView.HORIZONTAL, false));
            episode_list.setHasFixedSize(true);
        }

        episode_list.setAdapter(episodeRecyclerAdapter);

        // Tapping the video area toggles the overlay. Showing it moves focus to play and restarts
        // the countdown. bottom_lay and txt_name always change visibility together.
        ly_player_view.setOnClickListener(v -> {

            if (bottom_lay.getVisibility() == View.GONE) {
                bottom_lay.setVisibility(View.VISIBLE);
                txt_name.setVisibility(View.VISIBLE);
                btn_play.requestFocus();
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
            } else {
                bottom_lay.setVisibility(View.GONE);
                txt_name.setVisibility(View.GONE);

            }

        });



        // Starts the episode chosen in the intent; playback starts without waiting for onResume.
        playEpisode(episode_pos);

    }

    /**
     * Releases the current player before anything else, so its position is saved under the old
     * position_title. Only after that is the key recomputed for the new episode; in the other
     * order the old episode's position would be stored under the new episode's key.
     */
    public void playEpisode(int position) {

        releaseMediaPlayer();

        title = episodeModels.get(position).getTitle();
        position_title = sharedPreferenceHelper.getSharedPreferenceISM3U() ? series_name + season_name + title : title;
        txt_name.setText(title);
        // Utils builds the stream address from the episode, the stored login and the M3U flag.
        content_url = Utils.getSeriesUrl(episodeModels.get(position),sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(),sharedPreferenceHelper.getSharedPreferenceISM3U());
        InitMediaItems = new ArrayList<>();
        // The MIME type is set only when the address is recognised as an adaptive format. For
        // anything else the library returns null, and the media source factory detects the format
        // itself.
        String type = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url), ""));

        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(type);
        InitMediaItems.add(builder.build());

        // InitMediaItems is now the single item for this episode, and playVideo builds a fresh
        // player for it.
        playVideo(InitMediaItems);

    }


    /**
     * Shows the overlay for about seven seconds. The first run happens at once: 7 becomes 6 and
     * the next tick is posted. After ticks at 1 through 6 seconds hide_time reaches 0, and the
     * tick at about 7 seconds hides bottom_lay and txt_name.
     */
    public void hideInfoTimer() {


        hide_time = 7;

        hideInfoTicker = new Runnable() {
            @Override
            public void run() {
                if (hide_time == 0) {
                    bottom_lay.setVisibility(View.GONE);
                    txt_name.setVisibility(View.GONE);

                } else {
                    runNextHideTicker();
                }
            }
        };

        hideInfoTicker.run();


    }

    /**
     * Decrements before posting, so the check in run sees the count drop by one per second.
     * uptimeMillis is the clock that postAtTime uses.
     */
    private void runNextHideTicker() {
        hide_time--;
        handler.postAtTime(hideInfoTicker, SystemClock.uptimeMillis() + 1000);
    }


    /**
     * On API 23 and lower the player is always rebuilt here, including the one onCreate just
     * built. On newer versions it is rebuilt only when onStop released it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((Util.SDK_INT <= 23 || player == null)) {

            playVideo(InitMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }

        }
    }

    /**
     * On API 23 and lower the player is released on pause. From API 24 the activity can stay
     * visible while paused in multi-window mode, so release waits for onStop.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The API 24+ half of the release pair begun in onPause. It also stops both handler loops so
     * they do not run while the activity is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A final release; it does nothing if an earlier callback already cleared player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called when the user leaves on purpose, for example with Home. The position is saved and the
     * player freed before the activity goes to the background.
     */
    @Override
    protected void onUserLeaveHint() {
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    /**
     * The single teardown path. It does nothing when no player exists. It saves the resume
     * position when the rules below allow, then releases the player and clears trackSelector,
     * which makes the track menus return early.
     */
    public void releaseMediaPlayer() {

        if (player == null) {
            return;
        }

        // Only a position past one minute and more than 15 seconds before the end is saved.
        // Example: 1,200,000 ms into a 2,400,000 ms episode gives pro 50 and time 1,200,000. When
        // an episode ends, the position is within 15 s of the duration, so nothing is saved.
        if (player.getContentPosition() > 60000 && (player.getContentPosition() + 15000) < player.getDuration()) {

            PositionModel positionModel = new PositionModel();
            positionModel.setName(position_title);
            positionModel.setPro((int) (player.getContentPosition() * 100 / player.getDuration()));
            positionModel.setTime(player.getContentPosition());


            // Entries with the same name are removed and stored first. The list is then read
            // again, so the new entry is put at the front of a list with no older copy.
            checkAddedRecent(positionModel);
            List<PositionModel> list = sharedPreferenceHelper.getSharedPreferencePositionModel();
            list.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(list);

        }

        // Setting player to null is what the rest of the class tests to see whether a player
        // exists. playVideo relies on it to rebuild.
        player.release();
        player = null;
        trackSelector = null;

    }

    /**
     * Removes every saved position whose name equals this one exactly (case-sensitive) and writes
     * the list back. getCurrentPosition, by contrast, matches names ignoring case.
     */
    private void checkAddedRecent(PositionModel positionModel) {

        List<PositionModel> list = sharedPreferenceHelper.getSharedPreferencePositionModel();

        for (Iterator<PositionModel> iterator = list.iterator(); iterator.hasNext(); ) {
            PositionModel model = iterator.next();

            if (model.getName().equals(positionModel.getName())) {
                iterator.remove();
            }

        }
        sharedPreferenceHelper.setSharedPreferencePositionModel(list);
    }



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:

                PlayNext();

                break;
            case R.id.btn_play:

                PlayOrPause();

                break;
            case R.id.btn_previous:

                PlayPrevious();

                break;
            // Rewind and forward restart the hide countdown so the overlay stays while the user
            // seeks. Play, next and previous do not restart it here.
            case R.id.btn_rewind:

                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();


                seekRewind();


                break;
            case R.id.btn_forward:

               handler.removeCallbacks(hideInfoTicker);
               hideInfoTimer();

                seekForward();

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
     * Toggles playWhenReady and swaps the icon to show the action the next press will take: the
     * play icon while paused, the pause icon while playing. It does nothing without a player.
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
     * Wraps to the first episode after the last one. For 5 episodes, index 4 goes to 0. The seek
     * bar is cleared at once, before the new player reports any progress.
     */
    private void PlayNext() {

        //reset slider position
        if (episode_pos < episodeModels.size() - 1) {
            episode_pos = episode_pos + 1;
        } else {
            episode_pos = 0;
        }
        seekBar.setProgress(0);
        playEpisode(episode_pos);

    }

    /**
     * Wraps to the last episode before the first one. For 5 episodes, index 0 goes to 4.
     */
    private void PlayPrevious() {

        //reset slider position
        if (episode_pos > 0) {
            episode_pos = episode_pos - 1;
        } else {
            episode_pos = episodeModels.size() - 1;
        }
        seekBar.setProgress(0);
        playEpisode(episode_pos);

    }


    /**
     * Jumps ahead 10 seconds. Example: at 30,000 ms, duration goes from 0 to 10 and seekTime is
     * 10,000, so the seek target is 40,000 ms.
     */
    public void seekForward() {
        if (player != null) {

            long videoPosition = player.getCurrentPosition();
            long videoDuration = (long) player.getDuration();
            duration = duration + 10;
            long seekTime = duration * 1000;


            // A jump past the end goes to 5 ms before the end instead.
            if (videoDuration < videoPosition + seekTime) {
                player.seekTo(videoDuration - 5);
            } else {
                player.seekTo(videoPosition + seekTime);
            }

            duration = 0;
        }


    }

    /**
     * Jumps back 10 seconds. When fewer than 10 seconds have played it seeks to 1 ms, not 0.
     * Example: 7,000 ms is less than 10,000, so it seeks to 1.
     */
    public void seekRewind() {
        if (player != null) {
            long videoPosition = player.getCurrentPosition();
            duration = duration + 10;
            long seekTime = duration * 1000;

            if (videoPosition < seekTime) {
                player.seekTo(1);
            } else {
                player.seekTo(videoPosition - seekTime);
            }
            duration = 0;
        }

    }

    /**
     * Returns without output when no player exists, and shows the localized no-audio message when
     * the selector has not yet mapped any tracks.
     */
    private void showAudioTracksList() {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            Toasty.error(getApplicationContext(), wordModel.getNo_audio(), Toast.LENGTH_LONG).show();
            return;
        }

        wordModel.getAudio_track();
        int rendererType = mappedTrackInfo.getRendererType(1);
        if (rendererType != C.TRACK_TYPE_VIDEO && rendererType == C.TRACK_TYPE_AUDIO) {
            mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
        }
    }

    /**
     * Makes the dialog window unable to take focus, and sets immersive-sticky, hidden-navigation
     * flags on its decor view.
     */
    public static void setupAudioDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


    }


    /**
     * Does nothing without a player. It shows the localized no-subtitle message while no mapped
     * track info exists yet.
     */
    private void showSubTracksList() {

        if (trackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                Toasty.error(getApplicationContext(), wordModel.getNo_subtitle(), Toast.LENGTH_LONG).show();
                return;
            }
            wordModel.getSubtitle();
            int rendererType = mappedTrackInfo.getRendererType(3);
            if (rendererType != C.TRACK_TYPE_VIDEO && rendererType == C.TRACK_TYPE_TEXT) {
                mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
            }
        }
    }

    /**
     * Applies the same window flags as setupAudioDialog: no focus, and immersive-sticky with
     * hidden navigation.
     */
    public static void setupSubtitleDialog(Dialog dialog, DialogInterface dialogInterface) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


    }

    /**
     * When any of the seven overlay buttons gains focus, for example during D-pad movement, the
     * hide countdown restarts. Losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {

            case R.id.btn_play:

                if (hasFocus) {
                   handler.removeCallbacks(hideInfoTicker);
                   hideInfoTimer();

                }

                break;
            case R.id.btn_previous:

                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                }

                break;

            case R.id.btn_next:

                if (hasFocus) {
                   handler.removeCallbacks(hideInfoTicker);
                   hideInfoTimer();

                }

                break;

            case R.id.btn_rewind:

                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                }

                break;

            case R.id.btn_forward:

                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                }

                break;

            case R.id.btn_subtitle:

                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                }

                break;

            case R.id.btn_audio:

                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                }

                break;

            default:
                break;
        }
    }

    /**
     * Converts the 0–100 progress to milliseconds and seeks. Example: progress 40 of a 3,000,000
     * ms episode gives 1,200,000 ms, shown at once in the start label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (player != null && fromUser) {

            // The ticker is stopped first so it cannot overwrite the user's position before the
            // seek takes effect. updateProgressBar then restarts it 100 ms later.
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);

            long totalDuration = player.getDuration();

            int currentPosition = (int) ((progress * totalDuration) / 100);
            player.seekTo(currentPosition);
            String currentTimeString = Utils.milliSecondsToTimer(((progress * player.getDuration()) / 100));
            txt_start_time.setText("" + currentTimeString);
            // The updates go on from the new position.
            updateProgressBar();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Does the final seek when the drag ends. Utils converts the bar's progress to a position; the
     * ticker is stopped first and restarted afterwards.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null) {

            // remove message Handler from updating progress bar
            handler.removeCallbacks(mUpdateTimeTask);

            long totalDuration = player.getDuration();
            long currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            player.seekTo(currentPosition);

            String currentTimeString = Utils.milliSecondsToTimer(Utils.progressToTimer(seekBar.getProgress(), player.getDuration()));
            txt_start_time.setText("" + currentTimeString);
            updateProgressBar();

        }

    }

    public void updateButtonVisibility() {


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }



    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";


    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    private DataSource.Factory dataSourceFactory;
    /**
     * Items given to the current player after createMediaItems has swapped in any downloaded
     * copies.
     */
    private List<MediaItem> mediaItems;

    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;


    /**
     * Reset to null each time playVideo builds a player.
     */
    private TrackGroupArray lastSeenTrackGroupArray;


    static {
        // Cookies are accepted only from the server that served the request. One manager is shared
        // by every instance of this activity.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Builds a new player for the given items. Any error layout is hidden first, and any old
     * player is released, which also saves its position.
     */
    private void playVideo(List<MediaItem> mediaItems) {

        if (def_lay.getVisibility() == View.VISIBLE)
            def_lay.setVisibility(View.GONE);

        releaseMediaPlayer();

        // releaseMediaPlayer always leaves player null, so this branch runs on every call.
        if (player == null) {

                this.mediaItems = createMediaItems(mediaItems);

                // An empty list means createMediaItems refused the item or asked for storage
                // permission. player stays null, and the setMediaItems call below is skipped by
                // this return.
                if (this.mediaItems.isEmpty()) {
                    return;
                }


            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(SeriesPlayActivity.this,true);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            // A new selector per player, which re-applies the shared default parameters.
            trackSelector = new DefaultTrackSelector( this);

            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;

            player = new ExoPlayer.Builder( this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)

                    .build();

            // Only the playback-ended and error callbacks add behaviour; every other override here
            // just calls the interface default.
            player.addListener(new Player.Listener() {
                @Override
                public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
                    Player.Listener.super.onEvents(player, events);
                }

                @Override
                public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
                    Player.Listener.super.onTimelineChanged(timeline, reason);
                }

                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
                    Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
                }

                @Override
                public void onPlaylistMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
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
                public void onAvailableCommandsChanged(@NonNull Player.Commands availableCommands) {
                    Player.Listener.super.onAvailableCommandsChanged(availableCommands);
                }

                @Override
                public void onTrackSelectionParametersChanged(@NonNull TrackSelectionParameters parameters) {
                    Player.Listener.super.onTrackSelectionParametersChanged(parameters);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                }

                // At the end of an episode it advances to the next one. On the last episode the
                // index is unchanged, so the last episode is loaded again. The release here saves
                // nothing, because the position is within 15 seconds of the end.
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_ENDED) {
                        releaseMediaPlayer();
                        if(episode_pos < episodeModels.size()-1)
                        {
                            episode_pos = episode_pos+1;
                        }

                        playEpisode(episode_pos);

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

                // On any playback error the player is released and the error layout is shown. The
                // next playVideo call hides the layout again.
                @Override
                public void onPlayerError(@NonNull PlaybackException error) {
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
                public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }

                @Override
                public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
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
                public void onAudioAttributesChanged(@NonNull AudioAttributes audioAttributes) {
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
                public void onDeviceInfoChanged(@NonNull DeviceInfo deviceInfo) {
                    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                    Player.Listener.super.onDeviceVolumeChanged(volume, muted);
                }

                @Override
                public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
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
                public void onCues(@NonNull List<Cue> cues) {
                    Player.Listener.super.onCues(cues);
                }

                @Override
                public void onMetadata(@NonNull Metadata metadata) {
                    Player.Listener.super.onMetadata(metadata);
                }
            });

            // Logs player events, with track selections, for debugging.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true lets the player request and follow audio focus on its own.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);

            // Playback starts as soon as prepare is called, which happens only in seekToPosition.
            player.setPlayWhenReady(true);

            playerView.setPlayer(player);
            // Scales the video to fit inside the view, keeping its aspect ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        }

        // The true argument resets the position to the default start. Any saved position is
        // applied later through the dialog in seekToPosition.
        player.setMediaItems(this.mediaItems, true);
        seekToPosition();
    }

    /**
     * If a saved position exists, PositionDlg is shown and the player stays unprepared until the
     * user answers. Yes seeks to the saved time and then prepares; No prepares from the start.
     * Every path then shows the overlay, restarts the hide countdown and restarts the progress
     * ticker.
     */
    private void seekToPosition() {

        if( getCurrentPosition(position_title)!=-1)
        {
            PositionDlg dlg = new PositionDlg(SeriesPlayActivity.this, getCurrentPosition(position_title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    player.seekTo(getCurrentPosition(position_title));
                    player.prepare();
                    bottom_lay.setVisibility(View.VISIBLE);
                    txt_name.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();

                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    dialog.dismiss();
                    player.prepare();
                    bottom_lay.setVisibility(View.VISIBLE);
                    txt_name.setVisibility(View.VISIBLE);

                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();

                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();

                }
            });
            dlg.show();
        }else {
            player.prepare();
            bottom_lay.setVisibility(View.VISIBLE);
            txt_name.setVisibility(View.VISIBLE);

            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();

            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }



    /**
     * Returns the saved time for the first entry whose name matches ignoring case, or -1 if none
     * does. The stored list is read on every call.
     */
    public long getCurrentPosition(String position_title)
    {

        List<PositionModel> list =  sharedPreferenceHelper.getSharedPreferencePositionModel();

        for (PositionModel model : list)
        {
            if(model.getName().equalsIgnoreCase(position_title))
            {
                return model.getTime();
            }
        }

        return -1;
    }

    /**
     * Starts the ticker after 100 ms. Callers remove any pending run first, so only one chain of
     * updates is active.
     */
    public void updateProgressBar() {
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Refreshes both time labels and the seek bar, then posts itself again one second later. While
     * player is null it keeps posting without updating.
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
                    int progress = (int) (Utils.getProgressPercentage(currentDuration, totalDuration));
                    seekBar.setProgress(progress);

                    // The chain stops for good once the percentage equals 99; only a new
                    // updateProgressBar call starts it again.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }

                }

            } catch (Exception e) {
                // Any exception during the update clears the bar, and the loop goes on.
                seekBar.setProgress(0);
            }

            // Running this thread again after one second
            handler.postDelayed(this, 1000);

        }
    };


    /**
     * Each item that the download tracker knows by its address is rebuilt to point at the
     * downloaded content: id, address, cache key, MIME type and stream keys. Other items pass
     * through unchanged, and order is kept.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> mediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> result = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            // Items built in playEpisode always carry a local configuration, because the builder
            // was given a URI.
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(item.localConfiguration.uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(downloadRequest.id)
                        .setUri(downloadRequest.uri)
                        .setCustomCacheKey(downloadRequest.customCacheKey)
                        .setMimeType(downloadRequest.mimeType)
                        .setStreamKeys(downloadRequest.streamKeys);
                result.add(builder.build());
            } else {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Swaps in downloads, then checks each item. The first failed check returns an empty list,
     * which makes playVideo return without a player.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> mediaItems) {

        List<MediaItem> filteredMediaItems = createMediaItems(mediaItems, DemoUtil.getDownloadTracker(SeriesPlayActivity.this));



        for (int i = 0; i < filteredMediaItems.size(); i++) {
            MediaItem mediaItem = filteredMediaItems.get(i);
            // Plain-HTTP addresses that the platform's network security config does not permit
            // stop here: a toast is shown and the activity is closed.
            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            // If the library asks for read permission on external storage for a local file, an
            // empty list is returned without closing the activity.
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                return Collections.emptyList();
            }
            // DRM items need API 18 or later and a crypto scheme the device supports. Otherwise a
            // toast is shown and the activity is closed.
            if (mediaItem.localConfiguration != null && mediaItem.localConfiguration.drmConfiguration != null) {
                MediaItem.DrmConfiguration drmConfiguration = mediaItem.localConfiguration.drmConfiguration;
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
        return filteredMediaItems;
    }


    /**
     * Returns the license request headers of a DRM item, or null when the item has no local or DRM
     * configuration.
     */
    @Nullable
    private static Map<String, String> getDrmRequestHeaders(MediaItem mediaItem) {
        return mediaItem.localConfiguration != null && mediaItem.localConfiguration.drmConfiguration != null
                ? mediaItem.localConfiguration.drmConfiguration.licenseRequestHeaders
                : null;
    }


    /**
     * Looks up the string resource and shows it as a long toast through the application context.
     */
    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    /**
     * Maps a playback error to a user message. Decoder initialization failures get specific text;
     * every other error gets the generic string.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<PlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(PlaybackException e) {
            String errorString = getString(R.string.error_generic);

            if (e.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED) {
                Throwable cause = e.getCause();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, the message tells apart a failed decoder query, a
                    // missing secure decoder and a missing decoder for the MIME type. With codec
                    // info, it names the decoder that failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }


            // The first element of the pair is always 0.
            return Pair.create(0, errorString);
        }
    }



    /**
     * Handles remote and D-pad keys on key down only. When the overlay is hidden, the first
     * directional or center press only shows it and is consumed. Other presses go through to
     * normal handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Left or right with the overlay hidden shows it and focuses the seek bar. When
                // the overlay is visible, the event goes to normal focus and seek bar handling.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        txt_name.setVisibility(View.VISIBLE);

                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();

                        seekBar.requestFocus();

                        return true;
                    }

                    break;

                // Center with the overlay hidden shows it and focuses play. When the overlay is
                // visible, the press reaches the focused button.
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    if (bottom_lay.getVisibility() == View.GONE) {
                        bottom_lay.setVisibility(View.VISIBLE);
                        txt_name.setVisibility(View.VISIBLE);

                        btn_play.requestFocus();

                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        return true;
                    }

                    break;

                // Back first hides a visible overlay and is consumed. With the overlay hidden, it
                // saves the position, releases the player and finishes the activity.
                case KeyEvent.KEYCODE_BACK:

                    if (bottom_lay.getVisibility() == View.VISIBLE) {
                        bottom_lay.setVisibility(View.GONE);
                        txt_name.setVisibility(View.GONE);

                        return true;
                    }else {
                        // In this branch the event is not consumed, so it also reaches
                        // super.dispatchKeyEvent after finish.
                        releaseMediaPlayer();
                        finish();
                    }


                    break;

                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);

    }


}
