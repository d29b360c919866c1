/*
 * Shows one series' seasons and episodes and starts playback of a chosen episode. onCreate reads
 * intent extras and stored settings to pick the series from the filtered category list and fill
 * the header. It then gets the seasons in one of two ways: straight from the local store when the
 * M3U setting is on, or by fetching and parsing the series-info response on an io thread and
 * passing the result to setSeasonAdapter on the main thread. setSeasonAdapter fills the season
 * list and shows the first season's episodes. A focused season swaps the episode list through
 * setEpisodeAdapter, and a focused episode launches the built-in or an external player according
 * to a stored setting.
 */
package com.raltenor.ddtv.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.EpisodeRecyclerAdapter;
import com.raltenor.ddtv.adapter.SeasonRecyclerAdapter;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EpisodeInfoModel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.SeasonModel;
import com.raltenor.ddtv.models.SeriesModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonActivity extends AppCompatActivity {

    ImageView image_bg;
    RoundedImageView image_movie;
    TextView txt_name,txt_season,str_release,txt_release,txt_rating;
    RatingBar ratingBar;
    /**
     * Both lists are vertical grids that initView sets up as single-column, non-looping lists.
     */
    LiveVerticalGridView season_list,episode_list;

    WordModel wordModel;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<CategoryModel> categoryModelList;
    List<SeriesModel> seriesModelList;
    List<SeasonModel> seasonModelList;
    SeasonRecyclerAdapter seasonRecyclerAdapter;
    EpisodeRecyclerAdapter episodeRecyclerAdapter;

    /**
     * series_pos indexes seriesModelList and category_pos indexes the filtered category list; both
     * default to 0.
     */
    int series_pos=0,category_pos=0;
    SeriesModel seriesModel;
    String series_id,series_name;
    /**
     * When true, the series list is rebuilt from the first filtered category instead of the stored
     * category position.
     */
    boolean is_all=false;
    /**
     * key comes from the intent and is passed unchanged to GetRealmModels.getSeriesModels;
     * background_url is only set by startGetSeries, so on the M3U path it stays empty and no
     * background image is loaded.
     */
    String key="",background_url="";
    /**
     * Holds the network load started in onCreate so onStop and onDestroy can cancel it.
     */
    Disposable bookSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must provide the same view ids, because initView looks them up without
        // checking for null.
        if(Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_season);
        }else {
            setContentView(R.layout.activity_season_phone);
        }

        Utils.FullScreenCall(this);

        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this,sharedPreferenceHelper.getSharedPreferenceThemePosition());

        // wordModel supplies the localized labels, picked by the stored language index; initView
        // and the install dialog read from it.
        wordModel=appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();

        // Must run before the header is filled below, since the view fields are null until
        // initView assigns them.
        initView();

        series_pos=getIntent().getIntExtra("position",0);
        is_all=getIntent().getBooleanExtra("is_all",false);
        // getStringExtra returns null when the extra is missing, which replaces the "" default of
        // the field.
        key=getIntent().getStringExtra("key");

        // Runs with the invisible-category setting before the next line reads the static
        // XtreamPlayerAPP.series_categories_filter list.
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        categoryModelList=XtreamPlayerAPP.series_categories_filter;
        category_pos=sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        if (is_all) {
            seriesModelList= GetRealmModels.getSeriesModels(this,categoryModelList.get(0),key,Utils.getSeriesSortKey(this));
        } else {
            seriesModelList= GetRealmModels.getSeriesModels(this,categoryModelList.get(category_pos),key,Utils.getSeriesSortKey(this));
        }

        // series_pos must be a valid index into the list rebuilt here with the same category, key
        // and sort key that the calling screen used.
        seriesModel=seriesModelList.get(series_pos);
        series_id=seriesModel.getSeries_id();
        series_name=seriesModel.getName();

        txt_name.setText(seriesModel.getName());
        ratingBar.setRating(seriesModel.getRating());
        txt_rating.setText(String.valueOf(seriesModel.getRating()));

        // If loading the icon throws, the default drawable is shown instead.
        try{
            Glide.with(this).load(seriesModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }catch(Exception e){
            Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }

        // In M3U mode the seasons already exist locally, so the adapter is filled synchronously on
        // the main thread.
        if(sharedPreferenceHelper.getSharedPreferenceISM3U()){
            seasonModelList=GetRealmModels.getSeasonBySeries(this,seriesModel);
            setSeasonAdapter(seasonModelList);
        }else {
            // startGetSeries runs on an io thread and setSeasonAdapter runs on the main thread;
            // startGetSeries catches its own errors and returns an empty list, so the subscriber
            // always receives a list.
            bookSubscription = Observable.fromCallable(() -> startGetSeries())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe((book) -> setSeasonAdapter(book));
        }
    }

    /**
     * Installs a new season adapter whose focus callback rebuilds the episode list for the focused
     * season; the callback returns null because its interface expects a return value.
     */
    public void setSeasonAdapter(List<SeasonModel> seasonModels){

        seasonRecyclerAdapter=new SeasonRecyclerAdapter(this, seasonModels,(seasonModel, position, has_focus) -> {
            if (has_focus) {
                setEpisodeAdapter(seasonModel);
            }
            return null;
        });
        season_list.setAdapter(seasonRecyclerAdapter);

        // With no seasons, the episode list and the season label keep whatever they showed before.
        if(seasonModels.size()>0){
            setEpisodeAdapter(seasonModels.get(0));
        }

        // background_url is written by startGetSeries before it returns, so it is already set when
        // this runs as the subscriber.
        if(background_url!=null&&!background_url.isEmpty()){
            Glide.with(this).load(background_url).into(image_bg);
        }
    }

    /**
     * Builds a fresh episode adapter for one season and sets the season label; each focused
     * episode is turned into a stream URL and handed to the player chosen in the settings.
     */
    private void setEpisodeAdapter(SeasonModel seasonModel){
        String season_name=seasonModel.getName();
        txt_season.setText(season_name);
        episodeRecyclerAdapter=new EpisodeRecyclerAdapter(this,seasonModel.getEpisodeModels(),series_name,season_name,true,(episodeModel, position, has_focus) -> {
            if (has_focus) {
                // The URL is built from the episode, the stored credentials and the M3U flag; only
                // the external-player branches use it.
                final String url = Utils.getSeriesUrl(episodeModel, sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(),sharedPreferenceHelper.getSharedPreferenceISM3U());
                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // The series is recorded as recent before any launch, whichever player setting is
                // stored.
                GetRealmModels.setRecentSeries(this,series_id);
                // Setting 0 opens the built-in player, 1 and 2 open external apps, and any other
                // value only records the recent series.
                if(external_player==0){
                    if(!sharedPreferenceHelper.getSharedPreferenceISM3U()){
                        // Only in non-M3U mode is this season's episode list written to
                        // preferences before launch; episode_pos is a position in that same list.
                        sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(seasonModel.getEpisodeModels());
                    }
                    Intent intent = new Intent(SeasonActivity.this, SeriesPlayActivity.class);
                    intent.putExtra("episode_pos", position);
                    intent.putExtra("season_name", season_name);
                    intent.putExtra("series_name", series_name);
                    startActivity(intent);
                }else if (external_player==1) {
                    // externalvlcplayer does not catch a missing activity, so it is only called
                    // after this package check succeeds.
                    if (Utils.getVlcPackageInfo(this) != null) {
                        externalvlcplayer(url, episodeModel.getTitle());
                    } else {
                        showExternalPlayerDialog(1);
                    }
                } else if (external_player==2) {
                    Utils.MXPackageInfo mxPackageInfo = Utils.getMXPackageInfo(SeasonActivity.this);
                    if (mxPackageInfo != null) {
                        externalMXplayer(mxPackageInfo.packageName, mxPackageInfo.activityName, url);
                    } else {
                        showExternalPlayerDialog(2);
                    }
                }
            }
            return null;
        });
        episode_list.setAdapter(episodeRecyclerAdapter);
    }

    /**
     * Parses the series-info response into seasons. The "seasons" array is mapped by Gson, then
     * each group under "episodes" is matched to a season by number through getSeasonByKey.
     * "episodes" can be an object keyed by season number or an array indexed by position. For
     * example, key "2" attaches its episodes to the season whose season_number is 2, and key "5"
     * with no match creates new SeasonModel("5"). The result follows the order of the episode
     * groups, and any request or top-level failure yields an empty list.
     */
    public List<SeasonModel> startGetSeries(){
        try {
            JSONObject jsonObject = new JSONObject(XtreamPlayerAPP.instance.getApiClient().getSeriesInfo(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), series_id));
            Gson gson = new Gson();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("seasons");
                // The field is reset here and returned as the result, so seasons that have no
                // episode group are not in the returned list.
                seasonModelList = new ArrayList<>();
                // A missing "seasons" key throws here and ends in the outer catch, which makes the
                // method return an empty list.
                List<SeasonModel> seasonModels = new ArrayList<>(gson.fromJson(jsonArray.toString(), new TypeToken<List<SeasonModel>>() {
                }.getType()));
                try {
                    // Throws when "episodes" is an array, which sends control to the array-format
                    // branch below.
                    JSONObject jsonSeasons = jsonObject.getJSONObject("episodes");
                    Iterator<String> seasonKeys = jsonSeasons.keys();
                    // keeps the last episode object that could be read
                    JSONObject episodeJsonObject = null;
                    while (seasonKeys.hasNext()) {
                        String key = seasonKeys.next();
                        // The copy is only searched and never changed; a season that is matched
                        // here is the same object that sits in seasonModels.
                        SeasonModel seasonModel = getSeasonByKey(new ArrayList<>(seasonModels),key);

                        try {
                            JSONArray sArray = jsonSeasons.getJSONArray(key);
                            ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                            for (int i = 0; i < sArray.length(); i++) {
                                try {
                                    episodeJsonObject = sArray.getJSONObject(i);
                                } catch (JSONException e1) {
                                }
                                try {
                                    EpisodeModel episodeModel = gson.fromJson(episodeJsonObject.toString(), EpisodeModel.class);
                                    // An episode without an "info" object throws a JSONException
                                    // and is skipped.
                                    EpisodeInfoModel episodeInfoModel = gson.fromJson(episodeJsonObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                    episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                    episodeModels.add(episodeModel);
                                } catch (JSONException e1) {
                                }
                            }
                            // The total always equals the number of episodes that parsed, not any
                            // count given in the response.
                            seasonModel.setEpisodeModels(episodeModels);
                            seasonModel.setTotal(episodeModels.size());
                        } catch (JSONException e1) {
                        }
                        // The season is added even if its episode array failed to parse, keeping
                        // whatever episodes it already had.
                        seasonModelList.add(seasonModel);
                    }
                    if(jsonObject.has("info")){
                        JSONObject infoJsonObject=jsonObject.getJSONObject("info");
                        if(infoJsonObject.has("backdrop_path")){
                            JSONArray bArray=infoJsonObject.getJSONArray("backdrop_path");
                            Log.e("back_array",bArray.toString()+"");
                            if(bArray.length()>0){
                                // Only the first backdrop entry is used; an empty array leaves
                                // background_url unchanged.
                                background_url=bArray.get(0).toString();
                            }
                        }
                    }
                    return seasonModelList;
                } catch (JSONException e) {
                    e.printStackTrace();

                    // "episodes" given as an array of seasons; keep what was parsed if it fails
                    try {
                        // In the array format, index j becomes the key. With three groups, the
                        // keys are "0", "1" and "2", so the group at index 1 goes to the season
                        // whose season_number is 1.
                        JSONArray seasonArray = jsonObject.getJSONArray("episodes");

                        for (int j = 0; j < seasonArray.length(); j++) {
                            SeasonModel seasonModel = getSeasonByKey(new ArrayList<>(seasonModels),j+"");
                            try {
                                JSONArray seasonJsonArray = seasonArray.getJSONArray(j);
                                ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
                                for (int k = 0; k < seasonJsonArray.length(); k++) {
                                    try {
                                        JSONObject episodeJsonObject = seasonJsonArray.getJSONObject(k);
                                        EpisodeModel episodeModel = gson.fromJson(episodeJsonObject.toString(), EpisodeModel.class);
                                        EpisodeInfoModel episodeInfoModel = gson.fromJson(episodeJsonObject.getJSONObject("info").toString(), EpisodeInfoModel.class);
                                        episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                        episodeModels.add(episodeModel);
                                    } catch (JSONException e3) {
                                    }
                                }
                                seasonModel.setEpisodeModels(episodeModels);
                                seasonModel.setTotal(episodeModels.size());
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            // Each index adds one season, even when its group could not be read as
                            // an array.
                            seasonModelList.add(seasonModel);

                        }
                        if(jsonObject.has("info")){
                            JSONObject infoJsonObject=jsonObject.getJSONObject("info");
                            if(infoJsonObject.has("backdrop_path")){
                                JSONArray bArray=infoJsonObject.getJSONArray("backdrop_path");
                                Log.e("back_array",bArray.toString()+"");
                                if(bArray.length()>0){
                                    background_url=bArray.get(0).toString();
                                }
                            }
                        }
                    } catch (JSONException e1) {
                    }
                    // Returns whatever was parsed, which is empty if "episodes" was neither an
                    // object nor an array.
                    return seasonModelList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Compares keys as strings, so season_number 3 matches only "3". When nothing matches, a new
     * SeasonModel is built from the key and is not added to the list that was searched.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> seasonModels, String key) {
        for (SeasonModel seasonModel : seasonModels) {
            if (key.equals(String.valueOf(seasonModel.getSeason_number()))) {
                return seasonModel;
            }
        }
        return new SeasonModel(key);
    }

    /**
     * The argument uses the same values as the player setting: 1 and 2 select which store page the
     * positive button opens.
     */
    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(wordModel.getInstall_player());
        builder.setMessage(wordModel.getWant_external_player()).setCancelable(false).setPositiveButton(R.string.ok, (dialog, id) -> {
            // A device without a store or browser (common on TV) has no app for the link.
            try {
                if (external_player == 1) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US")));
                } else if (external_player == 2) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                }
            } catch (ActivityNotFoundException ignored) {
            }
        }).setNegativeButton(R.string.cancel, (dialog, id) -> {
        });
        builder.create().show();
    }

    /**
     * Targets the given package and activity explicitly and marks the data as an HLS playlist; if
     * that activity is missing, nothing happens.
     */
    private void externalMXplayer(String packageName, String activityName, String url) {
        try {
            Uri videoUri = Uri.parse(url);
            Intent externalIntent = new Intent(Intent.ACTION_VIEW);
            externalIntent.setPackage(packageName);
            externalIntent.setClassName(packageName, activityName);
            externalIntent.setDataAndType(videoUri, "application/x-mpegURL");
            startActivity(externalIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the URL in a fixed external player activity, passing the episode title and start
     * extras; it throws if that activity is absent, so the caller checks the package first.
     */
    private void externalvlcplayer(String url, String name) {
        Uri uri = Uri.parse(url);
        Intent vlcLauncher = new Intent(Intent.ACTION_VIEW);
        vlcLauncher.setPackage("org.videolan.vlc");
        // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before setting
        // them.
        vlcLauncher.setDataAndTypeAndNormalize(uri, "video/*");
        vlcLauncher.putExtra("title", name);
        vlcLauncher.putExtra("from_start", true);
        vlcLauncher.putExtra("position", 90000L);
        vlcLauncher.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcLauncher);
    }

    /**
     * Binds the views and configures both lists so that the focused row also shows as selected.
     */
    private void initView(){
        image_movie =findViewById(R.id.image_movie);
        image_bg=findViewById(R.id.image_bg);
        txt_name=findViewById(R.id.txt_name);
        txt_season=findViewById(R.id.txt_season);
        str_release=findViewById(R.id.str_release);
        txt_release=findViewById(R.id.txt_release);
        txt_rating=findViewById(R.id.txt_rating);

        ratingBar=findViewById(R.id.rating_bar);

        season_list=findViewById(R.id.season_list);
        episode_list=findViewById(R.id.episode_list);

        season_list.setLoop(false);
        season_list.setNumColumns(1);
        season_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener remember the previously selected item
        // view, so its selected state can be cleared when focus moves on.
        final View[] selectedSeasonItem = {null};
        season_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (selectedSeasonItem[0] != null) {
                    selectedSeasonItem[0].setSelected(false);
                }
                if (child != null) {
                    selectedSeasonItem[0] = child.itemView;
                    selectedSeasonItem[0].setSelected(true);
                }
            }
        });

        // Phones get a one-span GridLayoutManager, while TV keeps the grid view's own layout
        // manager.
        if(!Utils.checkIsTelevision(this)){
            season_list.setLayoutManager(new GridLayoutManager(this, 1));
            season_list.setHasFixedSize(true);

            episode_list.setLayoutManager(new GridLayoutManager(this, 1));
            episode_list.setHasFixedSize(true);
        }

        episode_list.setNumColumns(1);
        episode_list.setLoop(false);
        episode_list.setPreserveFocusAfterLayout(true);

        final View[] selectedEpisodeItem = {null};
        episode_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (selectedEpisodeItem[0] != null) {
                    selectedEpisodeItem[0].setSelected(false);
                }
                if (child != null) {
                    selectedEpisodeItem[0] = child.itemView;
                    selectedEpisodeItem[0].setSelected(true);
                }
            }
        });

        // The release label is localized, but nothing in this class fills txt_release.
        str_release.setText(wordModel.getRelease_date());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing drops any pending result, so setSeasonAdapter does not run on a stopped
        // screen.
        if (bookSubscription != null && !bookSubscription.isDisposed()) {
            bookSubscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This repeats the onStop check for the case where destruction happens without a prior
        // stop; the isDisposed test makes a second call harmless.
        if (bookSubscription != null && !bookSubscription.isDisposed()) {
            bookSubscription.dispose();
        }
    }
}
