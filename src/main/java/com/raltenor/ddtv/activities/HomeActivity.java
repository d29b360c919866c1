/*
 * Shows the home screen: it picks a TV or phone layout, applies the stored theme and language, and
 * builds a horizontal menu of six entries. Each entry's type key decides which screen a tap opens.
 * When settings return with a change, the menu labels are rebuilt in the current language. A
 * clear-data button wipes the player database, the preferences file, app files and caches, then
 * closes every activity in the task. getDataLoading saves the chosen playlist and starts either a
 * login or an M3U reload, and doNextTask reports the outcome.
 */
package com.raltenor.ddtv.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.MainActivity;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.HomeMenuRecyclerAdapter;
import com.raltenor.ddtv.apps.LoadingActivity;
import com.raltenor.ddtv.apps.SideMenu;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.LanguageModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends LoadingActivity {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    TextView txt_expiration,str_expiration;
    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Loaded from preferences in onCreate, after initView has run.
     */
    int playlist_position;
    RecyclerView home_list;
    HomeMenuRecyclerAdapter adapter;
    ProgressBar progressBar;
    /**
     * Built by initView, so it must be set before the adapter is created in onCreate.
     */
    List<SideMenu> homeLists ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must provide every view id that initView and the clear-data button look up.
        if (Utils.checkIsTelevision(this))
            setContentView(R.layout.activity_home);
        else
            setContentView(R.layout.activity_home_phone);

        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this,sharedPreferenceHelper.getSharedPreferenceThemePosition());

        // The saved language position indexes the language list, so an out-of-range value makes
        // List.get throw.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();

        // Must come before the adapter is built, because homeLists is still null until this runs.
        initView();

        playlist_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();

        // The callback gets the type key given as the third SideMenu argument and switches on it.
        // An unknown key does nothing, and null is returned because the callback type declares a
        // result.
        adapter = new HomeMenuRecyclerAdapter(this, homeLists, (name, pos) -> {
            switch (name){
                case "live":
                    startActivity(new Intent(this, LiveStreamActivity.class));
                    break;
                case "movies":
                    startActivity(new Intent(this, MovieActivity.class));
                    break;
                case "series":
                    startActivity(new Intent(this, SeriesActivity.class));
                    break;
                case "refresh":
                    startActivity(new Intent(this, MainDm.class));
                    break;
                case "change_server":
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity, and the extra
                    // tells it the user came from here to change server.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from_home_change_server",true);
                    startActivity(intent);
                    // Finishing removes the home screen, so Back does not return to the old
                    // playlist.
                    finish();
                    break;
                case "settings":
                    // Request code 1000 is the one onActivityResult checks for a settings change.
                    startActivityForResult(new Intent(this, SettingActivity.class),1000);
                    break;
            }
            return null;
        });

        home_list.setAdapter(adapter);
        home_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        findViewById(R.id.clear_data_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                // Clears the ExoPlayer internal database and the "PREF" shared preferences file
                // before files are removed.
                context.deleteDatabase("exoplayer_internal");
                context.deleteSharedPreferences("PREF");
                try {
                    deleteDir(context.getCacheDir()); // delete cached files
                } catch (Exception e) { e.printStackTrace(); }
                // A second deletion pass over the files, cache and external cache directories.
                // Unlike deleteDir, it ignores individual failures.
                File filesDir = context.getFilesDir();
                deleteRecursive(filesDir);
                File cacheDir = context.getCacheDir();
                deleteRecursive(cacheDir);
                File externalCacheDir = context.getExternalCacheDir();
                // getExternalCacheDir returns null when shared storage is unavailable, so that
                // directory is skipped.
                if (externalCacheDir != null) {
                    deleteRecursive(externalCacheDir);
                }

                Toast.makeText(context,"Cache Cleared! Restart the app", Toast.LENGTH_SHORT).show();
                // Closes all activities in this task, so the app restarts from a clean state.
                finishAffinity();
            }
        });
    }


    /**
     * Deletes depth-first and stops at the first child it cannot delete, returning false and
     * leaving the rest of the tree. It returns false for null or for a path that is neither a file
     * nor a directory.
     */
    public static boolean deleteDir(File cacheDir) {
        if (cacheDir != null && cacheDir.isDirectory()) {
            String[] children = cacheDir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(cacheDir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return cacheDir.delete();
        } else if(cacheDir!= null && cacheDir.isFile()) {
            return cacheDir.delete();
        } else {
            return false;
        }
    }
    /**
     * Deletes children before their parent, because File.delete only removes empty directories.
     * Failed deletes are ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";

    /**
     * Looks through the installed packages and returns true as soon as either Play Store package
     * name is found.
     */
    public boolean checkPlaystore() { // To check if Play Store is included or not!
        List<PackageInfo> packs = getApplication().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo p : packs) {
            if (p.packageName.equals(GooglePlayStorePackageNameOld) || p.packageName.equals(GooglePlayStorePackageNameNew))
                return true;
        }
        return false;
    }


    private void initView() {

        txt_expiration = findViewById(R.id.txt_expiration);
        str_expiration = findViewById(R.id.str_expiration);
        home_list = findViewById(R.id.home_list);
        progressBar = findViewById(R.id.progress_bar);

        homeLists = getHomeLists();   // activity_name, thumbnail, type

        sharedPreferenceHelper.getSharedPreferenceExpireDate();

        // The expiration text view shows the first announcement from the notification data, not a
        // date.
        txt_expiration.setText(appInfoModel.getNotification().getAnnoun1());

    }

    /**
     * Words are read again here so that a language changed in settings shows up when the menu is
     * rebuilt. The type keys must match the cases in the onCreate switch.
     */
    private List<SideMenu> getHomeLists() {
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        List<SideMenu> homeLists = new ArrayList<>();
        homeLists.add(new SideMenu(wordModel.getLive_tv(), R.drawable.live,"live"));
        homeLists.add(new SideMenu(wordModel.getMovies(), R.drawable.movies,"movies"));
        homeLists.add(new SideMenu(wordModel.getSeries(), R.drawable.series,"series"));
        homeLists.add(new SideMenu(wordModel.getRefresh(), R.drawable.refresh,"refresh"));
        homeLists.add(new SideMenu(wordModel.getChange_playlist(), R.drawable.change_server,"change_server"));
        homeLists.add(new SideMenu(wordModel.getSettings(), R.drawable.settings,"settings"));
        return homeLists;
    }

    private void getDataLoading(int playlist_position) {

        progressBar.setVisibility(View.VISIBLE);
        // The position is saved before it is clamped. With 3 playlists and position 5, the check 2
        // < 5 loads entry 0, but 5 stays stored.
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(playlist_position);
        if (appInfoModel.getResult().size() - 1 < playlist_position)
            playlist_position = 0;
        String url = appInfoModel.getResult().get(playlist_position).getUrl();

        AppInfoModel.UrlModels urlModel = appInfoModel.getResult().get(playlist_position);
        // A URL containing "username", or a playlist of type "xc", counts as the login kind and
        // clears the M3U flag. Any other playlist is reloaded as M3U.
        if (url.contains("username") || urlModel.getPlaylist_type().equals("xc")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url,urlModel);
        } else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(playlist_position).getUrl());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from settings whose "is_changed" extra is true rebuilds the menu and
        // passes the new list to the adapter.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            boolean isUpdated = intent.getBooleanExtra("is_changed",false);
            if (isUpdated) {
                homeLists = getHomeLists();
                adapter.setHomeLists(homeLists);
            }
        }
    }

    @Override
    protected void doNextTask(boolean isValid) {
        progressBar.setVisibility(View.GONE);

        if(isValid){
            Toasty.success(this,R.string.reloaded,Toast.LENGTH_SHORT).show();

        }else{
            Toasty.error(this,wordModel.getAdd_correct_alert(),Toast.LENGTH_SHORT).show();
        }
    }
}
