/*
 * Shows a grid of settings entries and opens a dialog for each one: parental control, hiding live,
 * movie or series categories, account, theme, language, and an entry that downloads and installs
 * an APK update. onCreate builds the grid from getSettingLists, and its click listener switches on
 * each entry's string id to pick the dialog. Choices are written through SharedPreferenceHelper,
 * and some are applied right away, such as the theme background and the relabelled grid. The
 * update path runs versionUpdate on a background thread, then isSignedLikeInstalledApp, then
 * startInstall. On Back, the activity returns is_changed to its caller and finishes.
 */
package com.raltenor.ddtv.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.SettingListAdapter;
import com.raltenor.ddtv.apps.CategoryType;
import com.raltenor.ddtv.apps.SideMenu;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialog.AccountDlg;
import com.raltenor.ddtv.dialog.ChangeLanguageDlg;
import com.raltenor.ddtv.dialog.ChangeThemeDlg;
import com.raltenor.ddtv.dialog.HideCategoryDlg;
import com.raltenor.ddtv.dialog.ParentControlDlg;
import com.raltenor.ddtv.dialog.UpdatmDlg;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The grid entries, the helper and the hide-category arrays are fields so that dialog callbacks,
 * which run after the method that opened them has returned, can still read and change them.
 */
public class SettingActivity extends AppCompatActivity {
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    SettingListAdapter adapter;
    GridView setting_grid;
    List<SideMenu> settingList;
    /**
     * category_names, category_ids and checkedItems are parallel arrays filled by
     * showMultiSelection: index i in each refers to the same category, and the dialog callback
     * uses that index to find the id.
     */
    String[] category_names,category_ids;
    List<String> selectedIds= new ArrayList<>();
    boolean[] checkedItems;
    List<String> playerOptions= new ArrayList<>();
    WordModel wordModel;
    /**
     * Set to true only when a language is picked; the Back handler returns it to the caller in the
     * "is_changed" extra.
     */
    boolean is_changed=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.FullScreenCall(this);

        // The helper must exist before appInfoModel is read, and appInfoModel must be loaded
        // before getSettingLists, which takes its labels from it.
        sharedPreferenceHelper = new SharedPreferenceHelper(SettingActivity.this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        setting_grid = findViewById(R.id.setting_grid);

        settingList = getSettingLists();
        adapter = new SettingListAdapter(this,settingList);
        setting_grid.setAdapter(adapter);
        // The listener reads the settingList field at click time, so it sees the list rebuilt
        // after a language change. The switch strings must match the ids given in getSettingLists
        // exactly, including the "change_langauge" spelling; an id with no matching case does
        // nothing.
        setting_grid.setOnItemClickListener((AdapterView<?> adapterView, View view, int position, long l) -> {
            switch (settingList.get(position).getId()){
                case "parental_control":
                    showParentalControlDlg();
                    break;
                case "hide_live":
                    showMultiSelection(CategoryType.live);
                    break;
                case "hide_movie":
                    showMultiSelection(CategoryType.vod);
                    break;
                case "hide_series":
                    showMultiSelection(CategoryType.series);
                    break;
                case "account":
                    showAccountDlg();
                    break;
                case "change_theme":
                    showChangeThemeDlg();
                    break;
                case "change_langauge":
                    showChangeLanguageDlg();
                    break;
                case "external_player":
                    showUpdatmDlg();
                    break;

            }
        });
    }

    private void showUpdatmDlg() {

            // "Update now" closes the dialog before starting the download, which shows its own
            // progress dialog. "Skip" only closes the dialog.
            new UpdatmDlg(this, new UpdatmDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dialog) {
                    dialog.dismiss();
                    new versionUpdate().execute(appInfoModel.getApk_url());
                }

                @Override
                public void OnUpdateSkipClick(Dialog dialog) {
                    dialog.dismiss();

                }
            }).show();
    }
    /**
     * Runs the download with the APK URL as its only parameter. doInBackground returns null on
     * success and the exception text on failure, and onPostExecute uses that value to decide
     * whether to install.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            // It stays indeterminate until the first progress value arrives.
            mProgressDialog = new ProgressDialog(SettingActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // Called only when the content length is known, so the bar switches from indeterminate
            // to a 0–100 percentage.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        public String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {

                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; reads from the stream have no timeout set here.
                connection.setConnectTimeout(60*1000);
                connection.connect();

                // Total size, used for the progress percentage.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();

                String file_name =   Environment.getExternalStorageDirectory()+"/com.raltenor.ddtv.apk";

            Uri downloadapkUri= Uri.parse("file://" + file_name);
            // The APK is written to the app's external files directory under a fixed name. Any
            // earlier copy is deleted first, and the stream is then opened with append set to
            // false, so each run starts from an empty file.
            file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null),"com.raltenor.ddtv.apk");
                 if (file.exists()){
                file.delete();
             }
                output = new FileOutputStream(file,false);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Copies the file in 4096-byte chunks until read returns -1. If the task is
                // cancelled, it disconnects and returns null; AsyncTask then calls onCancelled
                // rather than onPostExecute.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        if(connection!=null){
                            connection.disconnect();
                        }
                        return null;
                    }
                    total += count;
                    // total is a long, so total * 100 is computed before division without int
                    // overflow. For example, 50,000 of 200,000 bytes gives 25. When the server
                    // sends no length, getContentLength returns -1, no progress is published and
                    // the bar stays indeterminate.
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to connect, read or write returns the exception text, which
                // onPostExecute treats as a failed update. The finally block still closes the
                // streams and the connection.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                }


                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }


        @Override
        public void onPostExecute(String result) {
            mProgressDialog.dismiss();
            // The installer is launched only if the download returned null and the file passes the
            // signature check. Every other case shows the same "Update Failed" toast.
            if (result == null && isSignedLikeInstalledApp(file)) {
                startInstall(file);
            } else
                Toasty.error(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Reads the signing certificates from both the downloaded archive and the installed package,
     * and compares them. It returns false if the archive cannot be parsed, declares another
     * package name, or has no signatures. It returns true only when the archive has at least one
     * signature and both arrays are equal element by element in the same order.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures.length > 0 && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds an ACTION_VIEW intent typed as an APK, so the system installer handles it. setFlags
     * replaces any flags already set, and addFlags then adds to them, so the read grant must be
     * added after setFlags or it would be lost.
     */
    public void startInstall(File install) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the installer gets a content URI with a read grant. The authority must
            // match the provider declared for this app, otherwise getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(this, "com.raltenor.ddtv.provider", install);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below N, a plain file URI is passed to the installer.
            intent.setDataAndType(Uri.fromFile(install), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Builds the eight grid entries in display order, with labels from the word set of the saved
     * language position. That position must be a valid index into getLanguageModels. Each entry's
     * third argument is the id that the click switch in onCreate matches on.
     */
    private List<SideMenu> getSettingLists() {
        List<SideMenu>sideMenuList= new ArrayList<>();
        wordModel=appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        sideMenuList.add(new SideMenu(wordModel.getParent_control(),R.drawable.ic_lock,"parental_control"));
        sideMenuList.add(new SideMenu(wordModel.getHide_live_category(),R.drawable.icon_hiding,"hide_live"));
        sideMenuList.add(new SideMenu(wordModel.getHide_vod_category(),R.drawable.icon_hiding,"hide_movie"));
        sideMenuList.add(new SideMenu(wordModel.getHide_series_category(),R.drawable.icon_hiding,"hide_series"));
        sideMenuList.add(new SideMenu(wordModel.getUser_account(),R.drawable.ic_account,"account"));
        sideMenuList.add(new SideMenu(wordModel.getChange_theme(),R.drawable.change_theme,"change_theme"));
        sideMenuList.add(new SideMenu(wordModel.getChange_language(),R.drawable.change_languange,"change_langauge"));
        sideMenuList.add(new SideMenu(wordModel.getExternal_player(),R.drawable.ic_external_play,"external_player"));


        return sideMenuList;
    }


    private void showChangeThemeDlg() {
        ChangeThemeDlg changeThemeDlg= new ChangeThemeDlg(SettingActivity.this);
        // The position is saved first, and the background is then applied to this activity at
        // once, so the change shows without restarting. is_changed is not set for a theme change.
        changeThemeDlg.setOnChangeThemeListener((position)->{
            changeThemeDlg.dismiss();
            sharedPreferenceHelper.setSharedPreferenceThemePosition(position);
            appInfoModel.setupBackgroundActivity(this, position);
        });
        changeThemeDlg.show();
    }

    private void showChangeLanguageDlg() {
        ChangeLanguageDlg changeLanguageDlg= new ChangeLanguageDlg(SettingActivity.this);
        // After saving the new language position, the list is rebuilt so that getSettingLists
        // reads the new word set, and the adapter is given the new list so the labels redraw in
        // place. is_changed tells the caller to refresh its own text.
        changeLanguageDlg.setOnChangeThemeListener((position)->{
            changeLanguageDlg.dismiss();
            is_changed=true;
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(position);
            settingList=getSettingLists();
            adapter.setSettingData(settingList);
        });
        changeLanguageDlg.show();
    }

    private void showParentalControlDlg() {

            // Both buttons only close the dialog; the length argument is not used here.
            new ParentControlDlg(this, new ParentControlDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dialog,int length) {
                    dialog.dismiss();

                }

                @Override
                public void OnUpdateSkipClick(Dialog dialog,int length) {
                    dialog.dismiss();

                }
            }).show();
    }

    /**
     * Fills the parallel arrays from the saved category models of the chosen type. It skips the
     * first three models for vod and series, and the first two for live, so those lists must hold
     * at least that many. For example, with 10 vod models, 7 entries are shown, and entry i is
     * model i+3.
     */
    private void showMultiSelection(CategoryType categoryType) {
        switch (categoryType){
            case vod:
                selectedIds=sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                category_names= new String[sharedPreferenceHelper.getSharedVodCategoryModels().size()-3];
                category_ids= new String[sharedPreferenceHelper.getSharedVodCategoryModels().size()-3];
                checkedItems= new boolean[category_names.length];
                for (int i=0;i<sharedPreferenceHelper.getSharedVodCategoryModels().size()-3;i++){
                    CategoryModel mCategoriesModel = sharedPreferenceHelper.getSharedVodCategoryModels().get(i+3);
                    category_names[i]=mCategoriesModel.getName();
                    category_ids[i]=mCategoriesModel.getId();
                    // An item is shown checked when its id is not in the saved hidden list, so a
                    // checked box means the category stays visible.
                    checkedItems[i]=!selectedIds.contains(mCategoriesModel.getId());
                }
                break;
            case live:
                selectedIds=sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                category_names= new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size()-2];
                category_ids= new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size()-2];
                checkedItems= new boolean[category_names.length];
                for (int i=0;i<sharedPreferenceHelper.getSharedLiveCategoryModels().size()-2;i++){
                    CategoryModel mCategoriesModel = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i+2);
                    category_names[i]=mCategoriesModel.getName();
                    category_ids[i]=mCategoriesModel.getId();
                    checkedItems[i]=!selectedIds.contains(mCategoriesModel.getId());
                }
                break;
            case series:
                selectedIds=sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names= new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size()-3];
                category_ids= new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size()-3];
                checkedItems= new boolean[category_names.length];
                for (int i=0;i<sharedPreferenceHelper.getSharedSeriesCategoryModels().size()-3;i++){
                    CategoryModel mCategoriesModel = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i+3);
                    category_names[i]=mCategoriesModel.getName();
                    category_ids[i]=mCategoriesModel.getId();
                    checkedItems[i]=!selectedIds.contains(mCategoriesModel.getId());
                }
                break;
        }

        // The callback runs on each toggle, not once on close, so every click is saved straight
        // away. Unchecking adds the id to the hidden list if it is not already there. Checking
        // removes every copy of the id, so duplicates cannot keep a category hidden.
        new HideCategoryDlg(this, category_names, checkedItems, (dialogInterface, indexSelected, donotcheck) -> {
            if (!donotcheck){
                if (!selectedIds.contains(category_ids[indexSelected])){
                    selectedIds.add(category_ids[indexSelected]);
                }
            }else{
                if (selectedIds.contains(category_ids[indexSelected])){
                    selectedIds.removeAll(Collections.singletonList(category_ids[indexSelected]));
                }
            }
            // After each toggle, the whole updated hidden list is saved for the current type and
            // also passed to that type's Utils filter method.
            switch (categoryType){
                case vod:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                    Utils.getVodFilter(selectedIds);
                    break;
                case live:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                    Utils.getLiveFilter(selectedIds);
                    break;
                case series:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                    Utils.getSeriesFilter(selectedIds);
                    break;
            }

        }).show();

    }

    private void showAccountDlg() {
        new AccountDlg(this).show();
    }

    // SelectExternalDlgFragment saves the choice and closes itself; nothing is left to do here.
    public static void onExternalPlayerItemClick() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is handled here: the result is set before finish, so the
        // caller receives is_changed. The event is still passed to super afterwards; all other
        // keys go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("is_changed",is_changed);
                    setResult(RESULT_OK,returnIntent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
