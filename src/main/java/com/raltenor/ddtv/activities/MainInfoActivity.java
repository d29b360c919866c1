/*
 * Shows the detail screen for one movie picked from a filtered, sorted list, and starts its
 * playback or trailer. onCreate picks a TV or phone layout and loads app info, theme and word
 * strings from shared preferences. It then rebuilds the same movie list the caller used, from the
 * stored category position and the intent's "key", and takes the entry at "position". Unless the
 * stored ISM3U flag is set, getMovieInfo fetches extra details by stream id, and setModelInfo
 * fills the text fields, rating and backdrop when the reply arrives. onClick toggles the
 * favourite, records a recent play and hands playback to the internal player or to an external app
 * chosen by a preference, or opens the trailer.
 */
package com.raltenor.ddtv.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.LanguageModel;
import com.raltenor.ddtv.models.MovieInfoResponse;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.remote.RetroClass;
import com.raltenor.ddtv.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for the trailer, play and favourite buttons, and onClick
 * tells them apart by view id.
 */
public class MainInfoActivity extends AppCompatActivity implements View.OnClickListener {
    RoundedImageView image_movie;
    Button btn_trailer, btn_play, btn_favorite;
    TextView txt_name, txt_release, txt_length, txt_director, txt_cast, txt_description, txt_rating;
    RatingBar ratingBar;
    TextView str_release, str_director, str_cast, str_length;
    /**
     * The entry at movie_pos in movieModelList. Its stream id is copied into stream_id, which is
     * used for the detail request and the favourite toggle.
     */
    MovieModel movieModel;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<CategoryModel> categoryModels;
    List<MovieModel> movieModelList;
    ImageView image_bg;

    /**
     * Stays null until the detail request returns a body, so a trailer tap before then shows the
     * no-trailer message.
     */
    MovieInfoResponse movieInfoResponse;
    /**
     * Index into categoryModels, the filtered category list. A stored value past its end makes
     * onCreate throw.
     */
    int category_pos=0;
    /**
     * Index into movieModelList. It is also sent to MoviePlayerActivity as "movie_pos", so the
     * player can rebuild the same list from the same key and is_all values.
     */
    int movie_pos=0;
    String stream_id;
    boolean is_all=false;
    String key ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Utils.checkIsTelevision(MainInfoActivity.this)){
            setContentView(R.layout.activity_main_info);
        }
        else{
            setContentView(R.layout.activity_main_info_phone);
        }
        Utils.FullScreenCall(MainInfoActivity.this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(MainInfoActivity.this,sharedPreferenceHelper.getSharedPreferenceThemePosition());
        // The words are chosen by the stored language position. This must run before initView,
        // because initView reads the button and label texts from wordModel.
        wordModel=appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        initView();
        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        categoryModels=XtreamPlayerAPP.vod_categories_filter;
        category_pos=sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_pos=getIntent().getIntExtra("position",0);
        is_all=getIntent().getBooleanExtra("is_all",false);
        // This stays "" when the extra is absent, and it is passed on unchanged to the list query
        // and to the internal player.
        if(getIntent().hasExtra("key")) key=getIntent().getStringExtra("key");
        if(is_all) {
            movieModelList= GetRealmModels.getMovieModels(MainInfoActivity.this,categoryModels.get(category_pos),key, Utils.getSortKey(MainInfoActivity.this));
        }else{
            movieModelList=GetRealmModels.getMovieModels(MainInfoActivity.this,categoryModels.get(category_pos),key,Utils.getSortKey(MainInfoActivity.this));
        }
        // The position defaults to 0. An empty list, or a position past its end, makes get throw,
        // so the caller must pass a position that is valid for the same category, key and sort
        // order.
        movieModel=movieModelList.get(movie_pos);
        stream_id=movieModel.getStream_id();
        txt_name.setText(movieModel.getName());
        // The label follows the favourite flag as stored when the list was loaded.
        if(movieModel.isIs_favorite()){
            btn_favorite.setText(wordModel.getRemove_favorites());
        }else{
            btn_favorite.setText(wordModel.getAdd_to_favorite());

        }
        // If Glide throws while the request is being built, the default image is loaded instead.
        // Load failures after that are handled by error().
        try {
            Glide.with(MainInfoActivity.this).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);

        }catch (Exception e){
            Glide.with(MainInfoActivity.this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }
        // When the flag is set, no detail request is made, so the detail fields keep whatever the
        // layout gives them.
        if(!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            getMovieInfo();
        }
    }

    /**
     * Sends an asynchronous Retrofit request with the stored server URL, username, password and
     * this stream id. A failed call is ignored. On a response, setModelInfo runs inside a try, so
     * a null body or missing info just leaves the fields unfilled.
     */
    private void getMovieInfo(){
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).
                get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(),stream_id).enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // Retrofit on Android runs this callback on the main thread, so views can be
                // updated here directly. response.body() is null for an unsuccessful HTTP status.
                movieInfoResponse=response.body();
                try {
                    setModelInfo();
                }catch (Exception e){

                }

            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Reads everything from movieInfoResponse.getInfo() and expects both to be non-null. The
     * trailer button is only ever made visible here, when the trailer id is non-empty.
     */
    public void setModelInfo(){
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        // The same float rating is shown as text and on the bar. For example, 7.5 shows as "7.5"
        // and sets the bar to 7.5.
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());
        if(movieInfoResponse.getInfo().getYoutube_trailer()!=null&&!movieInfoResponse.getInfo().getYoutube_trailer().isEmpty()){
            btn_trailer.setVisibility(View.VISIBLE);
        }
        if(movieInfoResponse.getInfo()!=null) {
            if (movieInfoResponse.getInfo().getBackdrop_path() != null) {
                if (movieInfoResponse.getInfo().getBackdrop_path().size() > 0) {
                    // Only the first backdrop path is used, and a failed load shows the default
                    // image.
                    Glide.with(MainInfoActivity.this).load(movieInfoResponse.getInfo().getBackdrop_path().get(0)).error(R.drawable.default_bg).into(image_bg);
                }
            }
        }
    }

    /**
     * Binds every view field and attaches the listeners. It must run before onCreate writes the
     * name, favourite label or poster.
     */
    private void initView(){
        image_movie=findViewById(R.id.image_movie);
        btn_trailer=findViewById(R.id.btn_trailer);
        btn_play=findViewById(R.id.btn_play);
        btn_favorite=findViewById(R.id.btn_favorite);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);

        txt_name=findViewById(R.id.txt_name);
        txt_release=findViewById(R.id.txt_release);
        txt_length=findViewById(R.id.txt_length);
        txt_director=findViewById(R.id.txt_director);
        txt_cast=findViewById(R.id.txt_cast);
        txt_description=findViewById(R.id.txt_description);
        txt_rating=findViewById(R.id.txt_rating);

        ratingBar=findViewById(R.id.rating_bar);
        str_release=findViewById(R.id.str_release);
        str_director=findViewById(R.id.str_director);
        str_cast=findViewById(R.id.str_cast);
        str_length=findViewById(R.id.str_length);
        image_bg=findViewById(R.id.image_bg);

        btn_trailer.setText(wordModel.getTrailer());
        btn_play.setText(wordModel.getPlay());
        str_release.setText(wordModel.getRelease_date());
        str_length.setText(wordModel.getVod_series_duration());
        str_cast.setText(wordModel.getCast());
        str_director.setText(wordModel.getDirector());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The new label is taken from movieModel's flag as it was before the tap, and then
            // setFavMovie is called with the stream id.
            case R.id.btn_favorite:
                if(!movieModel.isIs_favorite()){
                    btn_favorite.setText(wordModel.getRemove_favorites());
                }
                else{
                    btn_favorite.setText(wordModel.getAdd_to_favorite());
                }
                GetRealmModels.setFavMovie(MainInfoActivity.this,stream_id);
                break;
            case R.id.btn_play:
                // Stores the play time in whole seconds. For example, 1,700,000,000,123 ms becomes
                // 1,700,000,000.
                GetRealmModels.setRecentMovies(MainInfoActivity.this,movieModel.getStream_id(),System.currentTimeMillis()/1000);
                int player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // The URL is built for every choice, but only the external players use it. The
                // internal player gets list data instead.
                String Url = Utils.getMovieUrl(movieModel,sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(),
                        sharedPreferenceHelper.getSharedPreferenceISM3U());
                // Player 0 opens the in-app player, 1 and 2 go to external apps, and any other
                // value does nothing.
                if(player == 0){
                    Intent intent=new Intent(MainInfoActivity.this,MoviePlayerActivity.class);
                    intent.putExtra("key",key);
                    intent.putExtra("movie_pos",movie_pos);
                    intent.putExtra("is_all",is_all);
                    startActivity(intent);
                }else if(player==1) {
                    // If getVlcPackageInfo returns null, the app is treated as missing, and the
                    // dialog offers store link 1.
                    if (Utils.getVlcPackageInfo(MainInfoActivity.this)!= null) {
                        externalvlcplayer(Url,movieModel.getName());
                    }else{
                        showExternalPlayerDialog(1);
                    }
                }else if(player==2) {
                    // Returns the package and activity names to launch. Null means the app was not
                    // found, and the dialog offers store link 2.
                    Utils.MXPackageInfo temp = Utils.getMXPackageInfo(MainInfoActivity.this);
                    if (temp != null) {
                        externalMXplayer(temp.packageName,temp.activityName,Url);
                    }else{
                        showExternalPlayerDialog(2);
                    }
                }
                break;
            case R.id.btn_trailer:
                // A missing response, missing info or an empty trailer id all end in the same
                // no-trailer message.
                if(movieInfoResponse!=null&&movieInfoResponse.getInfo()!=null){
                    String trailer_id=movieInfoResponse.getInfo().getYoutube_trailer();
                    if(trailer_id!=null&&!trailer_id.isEmpty()){
                        watchYoutubeVideo(MainInfoActivity.this,trailer_id);
                    }
                    else{
                        Toasty.error(MainInfoActivity.this, wordModel.getNo_trailer(), Toast.LENGTH_LONG).show();

                    }
                }else{
                    Toasty.error(MainInfoActivity.this, wordModel.getNo_trailer(), Toast.LENGTH_LONG).show();

                }
                break;
        }
    }
    /**
     * Asks whether to install the missing player. external_player 1 or 2 picks the store link
     * opened on OK. setCancelable(false) stops the back key and outside taps from closing it, so
     * only the two buttons can.
     */
    private void showExternalPlayerDialog(int external_player) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainInfoActivity.this);
        dialogBuilder.setTitle(wordModel.getInstall_player());
        dialogBuilder.setMessage(wordModel.getWant_external_player()).setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, whichButton) -> {
                    Intent goToMarket = null;
                    if(external_player == 1) {
                        goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                    }else if(external_player == 2){
                        goToMarket = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                    }
                    // A device without a store or browser (common on TV) has no app for the link.
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> dialog.dismiss());
        AlertDialog b = dialogBuilder.create();
        b.show();
    }
    /**
     * Targets the given activity class with an HLS MIME type. If that activity does not exist, the
     * ActivityNotFoundException is caught and nothing happens.
     */
    private void externalMXplayer(String packageName,String activityClass,String url){
        try {
            Uri uri = Uri.parse(url);
            Intent mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage(packageName);
            mxIntent.setClassName(packageName,activityClass);
            mxIntent.setDataAndType(uri,"application/x-mpegURL");
            startActivity(mxIntent);
        }
        catch (ActivityNotFoundException e) {
        }
    }
    /**
     * Sends the stream to an explicit component in the package that the caller has already found.
     * setDataAndTypeAndNormalize lower-cases the URI scheme and the MIME type before they are set.
     */
    private void externalvlcplayer(String urlString, String title) {
        Uri uri = Uri.parse(urlString);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        vlcIntent.setDataAndTypeAndNormalize(uri, "video/*");
        vlcIntent.putExtra("title", title);
        vlcIntent.putExtra("from_start", true);
        vlcIntent.putExtra("position",90000l);
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    public static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Amazon devices have no YouTube app, so go straight to the web page
        if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            context.startActivity(webIntent);
            return;
        }
        // Any exception from the app link, not just ActivityNotFoundException, falls through to
        // the web intent.
        try {
            context.startActivity(appIntent);
        } catch (Exception ex) {
            context.startActivity(webIntent);
        }
    }
}
