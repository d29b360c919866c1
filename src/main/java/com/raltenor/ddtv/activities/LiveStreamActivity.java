/*
 * Runs the live-TV screen: a category list, the channels of the loaded category, and a player
 * fragment that either shares the screen with the lists or fills it. Category and channel choices
 * arrive through adapter callbacks, and every playback goes through playSelectedChannel, which
 * saves the position and swaps in a new ExtendExoplayerFragment. The fields channel_pos (navigated
 * index), previous_pos (last played index) and previous_category (loaded category) link the
 * callbacks, key handling and timers. One Handler drives three countdown Runnables: digit entry,
 * the delayed EPG fetch and hiding the info bar. Pause, stop and destroy drop all of that
 * Handler's callbacks and release the player.
 */
package com.raltenor.ddtv.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.util.Util;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.LiveCategoryRecyclerAdapter;
import com.raltenor.ddtv.adapter.LiveChannelRecyclerAdapter;
import com.raltenor.ddtv.apps.Constants;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialog.ExitDlg;
import com.raltenor.ddtv.dialog.PinDlg;
import com.raltenor.ddtv.dialogFragment.SearchDlgFragment;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CatchUpEpg;
import com.raltenor.ddtv.models.CatchUpEpgResponse;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.SelectedChannel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.player.ExtendExoplayerFragment;
import com.raltenor.ddtv.remote.RetroClass;
import com.raltenor.ddtv.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields shared by the adapter callbacks, dispatchKeyEvent and the Handler
 * timers, so changing how one path sets channel_pos, previous_pos or previous_category affects the
 * others.
 */
public class LiveStreamActivity extends AppCompatActivity implements View.OnClickListener {
    LiveCategoryRecyclerAdapter categoryAdapter;

    LiveVerticalGridView category_list;

    TextView txt_name;

    /**
     * Categories shown in the left list, read from XtreamPlayerAPP.live_categories_filter in
     * onCreate; the index fields below point into this list.
     */
    List<CategoryModel> categoryModels;
    /**
     * category_pos is the last position the category adapter reported with is_focus false, and
     * seeds the first load; previous_category is the category whose channels are currently in
     * epgChannelList.
     */
    int category_pos = 0;
    int previous_category = 0;
    WordModel wordModel;
    /**
     * Channel found by number entry in moveTimer, or null when no channel in the loaded category
     * has the typed number.
     */
    EPGChannel sel_model;
    Button btn_favorite, btn_search, btn_catch;
    ConstraintLayout main_lay;

    ConstraintLayout ly_surface, bottom_lay;
    public TextView txt_resolution;
    TextView channel_name, txt_number, txt_current_pro, txt_next_pro, txt_first_pro, txt_second_pro, txt_third_pro, txt_fourth_pro, txt_expiration;
    ImageView channel_logo;

    LiveVerticalGridView channel_list;
    LiveChannelRecyclerAdapter channelAdapter;
    List<EPGChannel> epgChannelList;

    /**
     * channel_pos is the index currently navigated or highlighted in epgChannelList; previous_pos
     * is the index last passed to playSelectedChannel and is also the saved live channel position.
     */
    int channel_pos = 0;
    int previous_pos = 0;

    /**
     * Stream id of the playing channel; the channel callback compares against it to decide between
     * starting a new stream and going fullscreen on the one already playing.
     */
    String mStream_id = "";
    /**
     * key holds the digits typed on the remote so far; contentUri is the stream URL built for the
     * last played channel.
     */
    String key = "",contentUri;
    /**
     * is_full is true while the player fills the screen; is_create lets the first onResume skip
     * the replay that onCreate already did.
     */
    boolean is_full = false, is_create = true;

    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    /**
     * Main-thread Handler shared by the three tickers; removeCallbacksAndMessages(null) in the
     * lifecycle methods cancels all of them at once.
     */
    Handler handler = new Handler();
    Runnable moveTicker, hideInfoTicker, epgTicker;
    /**
     * Channel number parsed from key, compared against the total channel count on each digit and
     * matched against getNum in moveTimer.
     */
    int move_pos;
    SearchDlgFragment dlgFragment;

    /**
     * Countdown counters for the number-entry, info-hide and EPG tickers; each ticker decrements
     * its counter and reposts itself until the counter reaches its end value.
     */
    int moveTime;
    int hide_time, epg_time;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TV devices get the leanback layout and phones a separate layout; both must define the
        // view ids that initView looks up.
        if (Utils.checkIsTelevision(this))
            setContentView(R.layout.activity_live_stream);
        else setContentView(R.layout.activity_live_stream_phone);

        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // UI words come from the language entry at the saved language position in the app info's
        // language list.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        initView();
        // categoryModels is taken from XtreamPlayerAPP.live_categories_filter after
        // Utils.getLiveFilter runs with the saved invisible-category setting.
        Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels = XtreamPlayerAPP.live_categories_filter;

        // When called with is_focus true, a different category reloads the channel list with an
        // empty filter and resets the channel selection to 0; picking the already loaded category
        // does nothing. With is_focus false only category_pos is recorded.
        categoryAdapter = new LiveCategoryRecyclerAdapter(this, categoryModels, (categoryModel, pos, is_focus) -> {
            if (is_focus) {
                if (previous_category == pos) {
                    return null;
                }else if (Constants.xxx_categories.contains(categoryModel.getId())){
                    showPinDlg(pos);
                    return null;
                }
                previous_category = pos;
                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(previous_category);
                epgChannelList = GetRealmModels.getLiveChannels(LiveStreamActivity.this, categoryModels.get(previous_category), "");
                channelAdapter.setChannelList(epgChannelList);
                channel_list.setSelectedPosition(0);
                channel_pos = 0;
                // On TV the leanback grid follows setSelectedPosition by itself; only the phone
                // layout needs the explicit smooth scroll.
                if (Utils.checkIsTelevision(this)) return null;
                channel_list.smoothScrollToPosition(channel_pos);
            }else {
                category_pos = pos;
            }
            return null;
        });
        category_list.setAdapter(categoryAdapter);
        category_list.setLoop(false);
        // Both indices start from the saved category so the first channel load and the "same
        // category" check in the callback agree.
        previous_category = category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        category_list.setSelectedPosition(category_pos);
        // Phones have no focus highlight, so the adapter is told which category row to mark as
        // selected.
        if (!Utils.checkIsTelevision(this))
            categoryAdapter.setSelectItem(category_pos, true);
        category_list.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view, since
        // captured locals must be effectively final; it clears the selected state of the old row
        // before marking the new one.
        View[] previousCategoryView = {null};
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousCategoryView[0] != null) {
                    previousCategoryView[0].setSelected(false);
                }
                if (child != null) {
                    previousCategoryView[0] = child.itemView;
                    previousCategoryView[0].setSelected(true);
                }
            }
        });

        epgChannelList = GetRealmModels.getLiveChannels(this, categoryModels.get(category_pos), "");
        // is_fav routes to the favorite toggle. With is_focus, a channel other than the one
        // playing is started, and on phones an EPG fetch is scheduled; choosing the playing
        // channel again switches to fullscreen. Without focus, and outside fullscreen, only the
        // navigated index moves and the EPG is refreshed after the short delay.
        channelAdapter = new LiveChannelRecyclerAdapter(this, epgChannelList, (channelModel, pos, is_focus, is_fav) -> {
            if (is_fav) {
                controlFav(pos);
                return null;
            }
            if (is_focus) {
                channel_pos = pos;
                if (!mStream_id.equalsIgnoreCase(epgChannelList.get(pos).getStream_id())) {
                    playSelectedChannel(pos);
                    if (Utils.checkIsTelevision(this)) return null;
                    // Any pending EPG fetch is cancelled first so fast scrolling only fetches for
                    // the channel the user stops on.
                    handler.removeCallbacks(epgTicker);
                    getEpgTimer();
                } else {
                    setFull(true);
                }
            } else if (!is_full) {
                channel_pos = pos;
                handler.removeCallbacks(epgTicker);
                getEpgTimer();
            }

            return null;
        });
        channel_list.setAdapter(channelAdapter);
        // TV grids are leanback views configured with one column; phones swap in a single-column
        // GridLayoutManager instead.
        if (Utils.checkIsTelevision(this)){
            category_list.setNumColumns(1);
            channel_list.setNumColumns(1);
        }else {
            category_list.setLayoutManager(new GridLayoutManager(this,1));
            category_list.setHasFixedSize(true);
            channel_list.setLayoutManager(new GridLayoutManager(this,1));
            channel_list.setHasFixedSize(true);
        }
        channel_list.setLoop(false);
        channel_list.setPreserveFocusAfterLayout(true);
        View[] previousChannelView = {null};
        channel_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousChannelView[0] != null) {
                    previousChannelView[0].setSelected(false);
                }
                if (child != null) {
                    previousChannelView[0] = child.itemView;
                    previousChannelView[0].setSelected(true);
                }

            }
        });
        // The saved channel index is restored only when it fits the loaded category; for example a
        // saved 15 with 10 channels plays nothing and just makes the buttons focusable.
        previous_pos = sharedPreferenceHelper.getSharedPreferenceLiveChannelPos();
        channel_pos = previous_pos;
        if (epgChannelList.size()  > 0 && epgChannelList.size() > previous_pos) {
            playSelectedChannel(previous_pos);
            channel_list.setSelectedPosition(previous_pos);
            // Focus goes to the channel list and the layout opens in split mode with the lists
            // visible beside the player.
            channel_list.requestFocus();
            setFull(false);
        } else {
            btn_favorite.setFocusable(true);
            btn_search.setFocusable(true);
            btn_catch.setFocusable(true);
        }

    }

    @Override
    public void onResume() {
        // The first resume is skipped because onCreate already started playback. On later resumes
        // the player was released in onPause/onStop, so the last playing channel is rebuilt here,
        // when it fits the loaded list, as in onCreate.
        if (is_create)
            is_create = false;
        else {
            btn_favorite.setFocusable(true);
            btn_search.setFocusable(true);
            btn_catch.setFocusable(true);

            channel_list.requestFocus();

            if (epgChannelList.size() > previous_pos)
                playSelectedChannel(previous_pos);
        }

        // Playback and focus are restored before the superclass resume runs.
        super.onResume();
    }


    /**
     * Replaces whatever sits in the exo_fragment container, so each channel change disposes of the
     * previous player fragment through the fragment manager.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commit();
    }




    /**
     * Compares the typed code case-insensitively with the saved PIN; on a match it loads the
     * chosen category like the category callback does but without saving the category position,
     * otherwise it shows the incorrect-PIN text and keeps the dialog open.
     */
    private void showPinDlg(int pos) {
        String pin = sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg pinDlg = new PinDlg(LiveStreamActivity.this, new PinDlg.DlgPinListener() {
            @Override
            public void OnYesClick(Dialog dialog, String pinCode) {
                if (pin.equalsIgnoreCase(pinCode)) {
                    dialog.dismiss();

                    previous_category = pos;
                    epgChannelList = GetRealmModels.getLiveChannels(LiveStreamActivity.this, categoryModels.get(previous_category), "");
                    channelAdapter.setChannelList(epgChannelList);
                    channel_list.setSelectedPosition(0);
                    channel_pos = 0;
                    if (Utils.checkIsTelevision(LiveStreamActivity.this)) return;
                    channel_list.smoothScrollToPosition(channel_pos);
                } else {
                    Toast.makeText(LiveStreamActivity.this, wordModel.getPin_incorrect(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        pinDlg.show();
    }


    /**
     * Shows the info bar for about ten seconds: starting at 10, the ticker decrements once per
     * second (10 to 0 takes ten reposts) and hides bottom_lay when the counter reaches 0.
     */
    private void hideInfoTimer() {
        hide_time = 10;
        hideInfoTicker = new Runnable() {
            public void run() {
                if (hide_time == 0) {
                    bottom_lay.setVisibility(View.GONE);
                } else {
                    runNextHideTicker();
                }
            }
        };
        // The first run happens immediately on the calling thread; later runs are posted to the
        // Handler, so callers cancel hideInfoTicker before restarting to avoid two countdowns.
        hideInfoTicker.run();
    }

    private void runNextHideTicker() {
        hide_time = hide_time - 1;
        handler.postAtTime(hideInfoTicker, SystemClock.uptimeMillis() + 1000);
    }

    /**
     * Delays the EPG request by one tick: epg_time starts at 1, the immediate run drops it to 0
     * and posts again 250 ms later, and that run calls getEpg. Callers cancel the old ticker
     * first, so only the last request within 250 ms is sent.
     */
    private void getEpgTimer() {
        epg_time = 1;
        epgTicker = new Runnable() {
            public void run() {
                if (epg_time == 0) {
                    handler.removeCallbacks(epgTicker);
                    getEpg();
                } else {
                    runNextEpgTicker();
                }
            }
        };
        epgTicker.run();
    }

    private void runNextEpgTicker() {
        epg_time = epg_time - 1;
        handler.postAtTime(epgTicker, SystemClock.uptimeMillis() + 250);
    }

    /**
     * Requests the short EPG for the stream at channel_pos using the saved server URL and
     * credentials; an empty or missing listing, a network failure or an exception while building
     * the call all end in showEpgInfo(null), which fills the slots with the no-information text.
     */
    private void getEpg() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                    .get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), epgChannelList.get(channel_pos).getStream_id())
                    .enqueue(new Callback<CatchUpEpgResponse>() {
                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0) {
                                showEpgInfo(response.body().getEpg_listings());
                            } else {
                                showEpgInfo(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                            showEpgInfo(null);
                        }
                    });
        } catch (Exception e) {
            showEpgInfo(null);
        }

    }

    /**
     * Writes the channel header and logo, then up to four listings: the first fills both the
     * current and first slots, the second the next and second slots, the third and fourth their
     * own slots, and missing ones show the no-information text.
     */
    public void showEpgInfo(List<CatchUpEpg> epgInfoModels) {


        // The callback can arrive after the activity starts finishing, so nothing is written to
        // views then.
        if (isFinishing()) return;
        channel_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());
        // Glide loads the channel icon when one is set and falls back to the launcher icon on
        // error or when the icon field is null or empty.
        if (epgChannelList.get(channel_pos).getStream_icon() != null && !epgChannelList.get(channel_pos).getStream_icon().isEmpty())
            Glide.with(LiveStreamActivity.this).load(epgChannelList.get(channel_pos).getStream_icon()).error(R.mipmap.ic_launcher).into(channel_logo);
        else Glide.with(this).load(R.mipmap.ic_launcher).into(channel_logo);

        txt_name.setText(epgChannelList.get(channel_pos).getNum() + ".  " + epgChannelList.get(channel_pos).getName());

        if (epgInfoModels != null && epgInfoModels.size() > 0) {
            CatchUpEpg epgModel = epgInfoModels.get(0);

            // Start times are parsed as yyyy-MM-dd HH:mm:ss, shifted by
            // XtreamPlayerAPP.SEVER_OFFSET in milliseconds and shown as HH:mm; for example 20:00
            // with an offset of 3600000 shows as 21:00. Titles are passed through
            // Utils.decode64String before display.
            txt_current_pro.setText(Utils.getDateFromMillisecond("HH:mm",
                    Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModel.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET)
                    + "  " + Utils.decode64String(epgModel.getTitle()));
            txt_first_pro.setText(Utils.getDateFromMillisecond("HH:mm",
                    Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgModel.getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET)
                    + "  " + Utils.decode64String(epgModel.getTitle()));
            if (epgInfoModels.size() > 1) {
                txt_next_pro.setText(Utils.getDateFromMillisecond("HH:mm",
                        Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgInfoModels.get(1).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET)
                        + "  " + Utils.decode64String(epgInfoModels.get(1).getTitle()));

                txt_second_pro.setText(Utils.getDateFromMillisecond("HH:mm",
                        Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgInfoModels.get(1).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET)
                        + "  " + Utils.decode64String(epgInfoModels.get(1).getTitle()));
            }
            else {
                txt_next_pro.setText(R.string.no_infomation);
                txt_second_pro.setText(R.string.no_infomation);
            }
            if (epgInfoModels.size() > 2) {
                txt_third_pro.setText(Utils.getDateFromMillisecond("HH:mm",
                        Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgInfoModels.get(2).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET)
                        + "  " + Utils.decode64String(epgInfoModels.get(2).getTitle()));
            }
            else
                txt_third_pro.setText(R.string.no_infomation);
            if (epgInfoModels.size() > 3) {
                txt_fourth_pro.setText(Utils.getDateFromMillisecond("HH:mm",
                        Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epgInfoModels.get(3).getStart()).getTime() + XtreamPlayerAPP.SEVER_OFFSET)
                        + "  " + Utils.decode64String(epgInfoModels.get(3).getTitle()));
            }
            else
                txt_fourth_pro.setText(R.string.no_infomation);
        } else {
            txt_current_pro.setText(R.string.no_infomation);
            txt_next_pro.setText(R.string.no_infomation);
            txt_first_pro.setText(R.string.no_infomation);
            txt_second_pro.setText(R.string.no_infomation);
            txt_third_pro.setText(R.string.no_infomation);
            txt_fourth_pro.setText(R.string.no_infomation);
        }

    }

    /**
     * Switches between fullscreen and split mode by moving layout guidelines: fullscreen puts
     * guide_line at 0 and guide_line1 at 1, split mode puts both at the midpoint, and guide_line2
     * stays at 1 in both modes.
     */
    private void setFull(boolean is_full) {
        this.is_full = is_full;

        // The ConstraintSet is cloned from the current layout so only the guideline percentages
        // change when it is applied.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(main_lay);

            if (is_full) {
                constraintSet.setGuidelinePercent(R.id.guide_line, 0);
                constraintSet.setGuidelinePercent(R.id.guide_line1, 1);
                constraintSet.setGuidelinePercent(R.id.guide_line2, 1);
            } else {
                constraintSet.setGuidelinePercent(R.id.guide_line, 0.5f);
                constraintSet.setGuidelinePercent(R.id.guide_line1, 0.5f);
                constraintSet.setGuidelinePercent(R.id.guide_line2, 1);
            }

        constraintSet.applyTo(main_lay);

        // In fullscreen the buttons are hidden and the info bar is shown, with its ten-second hide
        // countdown restarted.
        if (is_full) {
            btn_favorite.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
            btn_catch.setVisibility(View.GONE);

            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        } else {
            btn_search.setVisibility(View.VISIBLE);
            btn_favorite.setVisibility(View.VISIBLE);
            btn_catch.setVisibility(View.VISIBLE);
            bottom_lay.setVisibility(View.GONE);
            btn_favorite.setFocusable(true);
            btn_search.setFocusable(true);
            btn_catch.setFocusable(true);

            // Leaving fullscreen returns focus to the channel list at previous_pos, the channel
            // that is playing, with the category list made non-focusable so focus cannot land
            // there first.
            category_list.setFocusable(false);
            channel_list.setFocusable(true);
            channel_list.requestFocus();
            channel_list.setSelectedPosition(previous_pos);
            if (Utils.checkIsTelevision(LiveStreamActivity.this)) return;
            channel_list.scrollToPosition(previous_pos);
            channelAdapter.setSelectItem(previous_pos, true);
        }



    }


    /**
     * Every playback path ends here: it saves pos as the live channel position, sets previous_pos
     * and mStream_id, updates the header, records the channel as recent unless its category is in
     * Constants.xxx_categories, and loads a fresh player fragment.
     */
    private void playSelectedChannel(int pos) {
        sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(pos);
        previous_pos = pos;
        mStream_id = epgChannelList.get(pos).getStream_id();
        txt_name.setText(epgChannelList.get(pos).getNum() + ".  " + epgChannelList.get(pos).getName());


        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId()))
            GetRealmModels.setRecentChannel(this, mStream_id);
            // The stream URL comes from Utils.getLiveChannelUrl for the channel at previous_pos,
            // which equals pos at this point.
            contentUri = Utils.getLiveChannelUrl(this,epgChannelList.get(previous_pos));
            new ArrayList<>();

            // The content type is inferred from the URI alone; getAdaptiveMimeTypeForContentType
            // returns the DASH, HLS or SmoothStreaming MIME type, or null for other types, which
            // leaves the item's MIME type unset.
            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
            MediaItem.Builder builder = new MediaItem.Builder()
                    .setUri(Uri.parse(contentUri))
                    .setMediaMetadata(
                            new MediaMetadata.Builder()
                                    .setTitle(epgChannelList.get(pos).getName())
                                    .build())
                    .setMimeType(mimeType);
            MediaItem mediaItem = builder.build();
            // A new fragment instance is created for every channel, and the field keeps it so the
            // lifecycle methods can release its player.
            exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItem);
            loadFragment(exoPlayerFragment);


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and anything not consumed below reach the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_1:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    // Digits append to key. A value above the total channel count clears the
                    // entry. With 120 channels, "12" is kept, but a following "1" gives 121 > 120
                    // and resets. The count is taken over all channels, not just the loaded
                    // category.
                    key += "1";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        // Each accepted digit restarts the number-entry countdown, so the jump
                        // happens only after the user stops typing.
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }

                    break;
                case KeyEvent.KEYCODE_2:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "2";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "3";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }

                    break;
                case KeyEvent.KEYCODE_4:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "4";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }

                    break;
                case KeyEvent.KEYCODE_5:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "5";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "6";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "7";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }

                    break;
                case KeyEvent.KEYCODE_8:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "8";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }

                    break;
                case KeyEvent.KEYCODE_0:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    // A zero is only appended after another digit, so a typed number never starts
                    // with 0.
                    if (!key.isEmpty()) {
                        key += "0";
                        move_pos = Integer.parseInt(key);

                        if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                            key = "";
                            txt_number.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        } else {
                            handler.removeCallbacks(moveTicker);
                            txt_number.setText(key);
                            moveTimer();
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_9:
                    if (txt_number.getVisibility() == View.GONE)
                        txt_number.setVisibility(View.VISIBLE);
                    key += "9";
                    move_pos = Integer.parseInt(key);
                    if (move_pos > GetRealmModels.getAllChannels(this, "").size()) {
                        key = "";
                        txt_number.setText("");
                        move_pos = 0;
                        handler.removeCallbacks(moveTicker);
                    } else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }


                    break;


                // In fullscreen, up plays the next index in the loaded category and down the
                // previous one; outside fullscreen these keys fall through to normal list
                // navigation.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (is_full) {
                        playNextChannel();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        playPreviousChannel();
                    }
                    break;
                // Left moves focus one step toward the category list: from the search button back
                // to the channel list, from the channel list to the category list at the loaded
                // category, and it is consumed on the category list so focus cannot leave it.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (btn_search.hasFocus()) {
                        btn_favorite.setFocusable(false);
                        btn_search.setFocusable(false);
                        btn_catch.setFocusable(false);
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                        // The key is consumed either way; on TV the leanback grid scrolls itself
                        // to the selected position, on phones the list is scrolled explicitly.
                        if (Utils.checkIsTelevision(LiveStreamActivity.this)) return true;
                        channel_list.scrollToPosition(channel_pos);
                        return true;

                    } else if (channel_list.hasFocus()) {
                        category_list.setFocusable(true);
                        category_list.requestFocus();
                        category_list.setSelectedPosition(previous_category);
                        if (Utils.checkIsTelevision(LiveStreamActivity.this)) return true;
                        category_list.scrollToPosition(previous_category);
                        return true;

                    } else if (category_list.hasFocus()) {
                        return true;
                    }

                    break;
                // Right moves the other way: from the category list to the channel list at
                // channel_pos, and from the channel list to the buttons, with the search button
                // taking focus.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (category_list.hasFocus()) {
                        category_list.setFocusable(false);
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                        if (Utils.checkIsTelevision(LiveStreamActivity.this)) return true;
                        channel_list.scrollToPosition(channel_pos);
                        return true;
                    } else if (channel_list.hasFocus()) {
                        btn_favorite.setFocusable(true);
                        btn_search.setFocusable(true);
                        btn_catch.setFocusable(true);
                        btn_search.requestFocus();
                        return true;
                    }
                    break;
                // Center only acts in fullscreen, where it returns to split mode; otherwise it
                // reaches the focused view as a normal click.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        setFull(false);
                        return true;
                    }
                    break;

                // Back hides the info bar first if it is showing, then leaves fullscreen on the
                // next press; outside fullscreen it asks through the exit dialog, and only its OK
                // button finishes the activity.
                case KeyEvent.KEYCODE_BACK:
                    if (is_full) {
                        if (bottom_lay.getVisibility() == View.VISIBLE) {
                            bottom_lay.setVisibility(View.GONE);
                            return true;
                        } else {
                            setFull(false);
                            return true;
                        }

                    } else {
                        ExitDlg exitdlg = new ExitDlg(this);
                        exitdlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
                            @Override
                            public void onOkClick() {
                                exitdlg.dismiss();
                                finish();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        exitdlg.show();
                        return true;
                    }


            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Waits about two seconds after the last digit: moveTime starts at 3, the immediate run and
     * the run one second later each decrement it, and the run at two seconds sees 1 and performs
     * the jump.
     */
    private void moveTimer() {
        moveTime = 3;
        moveTicker = () -> {
            if (moveTime == 1) {
                sel_model = null;
                // The typed number is matched against getNum of the loaded category only, so a
                // number that exists in another category ends in the no-channel toast.
                for (int i = 0; i < epgChannelList.size(); i++) {
                    if (Integer.parseInt(epgChannelList.get(i).getNum()) == move_pos) {
                        sel_model = epgChannelList.get(i);

                        channel_pos = i;
                        break;
                    }
                }
                if (sel_model == null) {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    Toasty.error(this, "No Channel", Toast.LENGTH_SHORT).show();
                } else {
                    key = "";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    // previous_pos is set before getEpg and playSelectedChannel so the EPG request
                    // and the player both use the matched index.
                    previous_pos = channel_pos;
                    getEpg();
                    Log.e("channel_pos", channel_pos + "");
                    playSelectedChannel(channel_pos);
                    channel_list.requestFocus();
                    channel_list.setSelectedPosition(channel_pos);
                    channel_list.scrollToPosition(channel_pos);
                    // In split mode the list selection is enough; in fullscreen the info bar is
                    // shown and its hide countdown restarted.
                    if (!is_full) return;
                    bottom_lay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }

            } else {
                moveNextTicker();
            }
        };
        moveTicker.run();

    }

    /**
     * Reposts the number-entry ticker one second later after decrementing its counter.
     */
    private void moveNextTicker() {
        moveTime = moveTime - 1;

        handler.postAtTime(moveTicker, SystemClock.uptimeMillis() + 1000);
    }


    /**
     * At the last index the position stays put and the same channel is loaded again; the
     * selection, an EPG fetch and the info bar with its countdown are refreshed in both cases.
     */
    private void playNextChannel() {
        if (channel_pos < epgChannelList.size() - 1) {
            channel_pos++;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if (Utils.checkIsTelevision(this)) {
        } else {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }

        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }

    /**
     * Mirror of playNextChannel toward index 0, where the position stays at 0 and that channel is
     * loaded again.
     */
    private void playPreviousChannel() {
        if (channel_pos > 0) {
            channel_pos--;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if (Utils.checkIsTelevision(this)) {
        } else {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility() == View.GONE) {
            bottom_lay.setVisibility(View.VISIBLE);
        }

        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }


    /**
     * Looks up the views and sets button texts from wordModel; it reads appInfoModel and
     * wordModel, so onCreate must set both before calling it.
     */
    private void initView() {
        main_lay = findViewById(R.id.fullContainer);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_favorite.setFocusable(true);
        btn_favorite.setOnClickListener(this);

        btn_search = findViewById(R.id.btn_search);
        btn_search.setFocusable(true);
        btn_search.setOnClickListener(this);

        btn_catch = findViewById(R.id.btn_catch);
        btn_catch.setText("Home");
        btn_catch.setOnClickListener(this);
        btn_catch.setFocusable(true);

        txt_name = findViewById(R.id.txt_name);

        channel_list = findViewById(R.id.channel_list);
        category_list = findViewById(R.id.category_list);

        ly_surface = findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);

        bottom_lay = findViewById(R.id.bottom_lay);

        txt_resolution = findViewById(R.id.txt_resolution);
        channel_name = findViewById(R.id.channel_name);

        channel_logo = findViewById(R.id.channel_logo);

        txt_current_pro = findViewById(R.id.txt_current_pro);
        txt_next_pro = findViewById(R.id.txt_next_pro);
        txt_first_pro = findViewById(R.id.txt_first_pro);
        txt_second_pro = findViewById(R.id.txt_second_pro);
        txt_third_pro = findViewById(R.id.txt_third_pro);
        txt_fourth_pro = findViewById(R.id.txt_fourth_pro);
        txt_expiration = findViewById(R.id.txt_expiration);
        // The expiration text view shows the first announcement from the app info's notification.
        txt_expiration.setText(appInfoModel.getNotification().getAnnoun1());

        txt_number = findViewById(R.id.txt_num);
        btn_favorite.setText(wordModel.getFavorite());
        btn_search.setText(wordModel.getSearch());
        btn_catch.setText(wordModel.getCatch_up());

    }

    /**
     * The favorite button acts on the navigated channel, the search button opens the search dialog
     * for the loaded category, btn_catch starts HomeActivity and tapping the player area toggles
     * fullscreen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_favorite:
                controlFav(channel_pos);
                break;

            case R.id.btn_catch:
                startActivity(new Intent(LiveStreamActivity.this, HomeActivity.class));
                break;
            case R.id.btn_search:
                showSearchDlgFragment(previous_category, false);
                break;

            case R.id.ly_surface:
                setFull(!is_full);
                break;

        }
    }


    /**
     * Passes the channel's stream id to GetRealmModels.setFavChannel and redraws only that row;
     * channels in Constants.xxx_categories are left untouched.
     */
    private void controlFav(int pos) {
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())) {
            GetRealmModels.setFavChannel(LiveStreamActivity.this, epgChannelList.get(pos).getStream_id());
            channelAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Stores the last played channel as a SelectedChannel in preferences and then starts
     * CatchUpActivity.
     */
    private void goToCatchUp() {
        EPGChannel epgChannel = epgChannelList.get(previous_pos);
        SelectedChannel selectedChannel = new SelectedChannel(epgChannel.getStream_id(), epgChannel.getStream_icon(),
                epgChannel.getName(), epgChannel.getNum());
        sharedPreferenceHelper.setSharedPreferenceSelectedChannel(selectedChannel);
        Intent intent = new Intent(LiveStreamActivity.this, CatchUpActivity.class);
        startActivity(intent);
    }

    /**
     * The category_pos parameter shadows the field, so the dialog is built for the category index
     * passed in, which onClick gives as previous_category.
     */
    private void showSearchDlgFragment(int category_pos, boolean is_fav) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("fragment_search");
        if (prev != null) {
            transaction.remove(prev);
            transaction.addToBackStack(null);
        } else {
            dlgFragment = SearchDlgFragment.newInstance(categoryModels.get(category_pos), 0);
            // A search pick is mapped back to an index in the loaded list, played, and focus is
            // moved from the buttons to the channel list at that index.
            dlgFragment.setSearchItemClickListener((pos, search_text) -> {
                dlgFragment.dismiss();
                int c_pos = getChannelPos(search_text, pos);
                playSelectedChannel(c_pos);
                btn_search.setFocusable(false);
                btn_favorite.setFocusable(false);
                btn_catch.setFocusable(false);

                channel_list.setSelectedPosition(c_pos);
                if (Utils.checkIsTelevision(LiveStreamActivity.this)) {
                } else {
                    channel_list.scrollToPosition(c_pos);
                }

                channel_list.requestFocus();
            });
            dlgFragment.show(fm, "fragment_search");
        }
    }

    /**
     * The dialog reports a position in the filtered result, so the same filtered query is run
     * again to get the channel name and its first case-insensitive match in epgChannelList is
     * returned. For example, filtered index 1 named "City News" found at index 7 of the loaded
     * list returns 7; with no match pos itself is returned.
     */
    private int getChannelPos(String search_text, int pos) {
        String channelName = GetRealmModels.getLiveChannels(this, categoryModels.get(previous_category), search_text).get(pos).getName();
        for (int i = 0; i < epgChannelList.size(); i++) {
            if (channelName.equalsIgnoreCase(epgChannelList.get(i).getName())) {
                return i;
            }
        }

        return pos;
    }

    /**
     * Releasing the player and dropping every pending ticker here is what lets onResume rebuild
     * playback from previous_pos.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayerFragment != null)
            exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same cleanup as onPause, for an activity destroyed without passing through the other
     * callbacks' state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayerFragment != null)
            exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same cleanup again on stop; all three callbacks tolerate running after one another.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (exoPlayerFragment != null)
            exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }
}
