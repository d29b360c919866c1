/*
 * Startup screen that gives the device a stable identifier, fetches the remote app configuration
 * and then either shows a playlist picker or goes straight to loading the saved playlist. onCreate
 * builds the views, then starts getInitResponse on a worker thread, first asking for runtime
 * permissions on API 23 to 28. Its callback stores the configuration, resets out-of-range theme
 * and language positions and calls checkUpdate, which may offer an APK download through
 * versionUpdate before checkExpiredDate runs. checkExpiredDate copies server strings into the
 * public static fields and picks showPlaylistGrid, getDataLoading or the registration dialog.
 * getDataLoading hands off to goToLogin or reloadM3UData, and doNextTask handles the outcome.
 */
package com.raltenor.ddtv;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltenor.ddtv.activities.LiveStreamActivity;
import com.raltenor.ddtv.adapter.PlaylistAdapter;
import com.raltenor.ddtv.apps.LoadingActivity;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialog.ExitDlg;
import com.raltenor.ddtv.dialog.UpdateDlg;
import com.raltenor.ddtv.dialogFragment.NoRegisterDlgFragment;
import com.raltenor.ddtv.dialogs.dialogr;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends LoadingActivity {
    ConstraintLayout layNecessary;
    /**
     * Configuration received from the server; it stays null until onAppInfoReceived assigns it on
     * the UI thread, and every later step reads it from here.
     */
    AppInfoModel appInfoModel;
    PlaylistAdapter adapter;
    TextView txt_right_first, txt_right_second, txt_right_third, txt_right_fourth, str_mac, txt_mac_address, txt_device_key, str_device_key;
    TextView notiTitle, notiContent;
    GridView playlist_grid;
    GifImageView splash_gif;
    /**
     * These strings keep their empty defaults until checkExpiredDate copies them from getGrimtv()
     * after a successful response; being public static, they can be read without a MainActivity
     * instance.
     */
    public static String raltenor1 = "";
    public static String raltenor2 = "";
    public static String raltenor3 = "";
    public static String raltenor4 = "";
    public static String grimov1 = "";
    public static String grimov1r = "";
    public static String grimov2 = "";
    public static String grimov2r = "";
    public static String grimov3 = "";
    public static String grimov3r = "";
    public static String grimov4 = "";
    public static String grimov4r = "";
    public static String grimov5 = "";
    public static String grimov5r = "";
    public static String grimov6 = "";
    public static String grimov6r = "";
    public static String grimov7 = "";
    public static String grimov7r = "";
    public static String grimov8 = "";
    public static String grimov8r = "";
    public static String grimov9 = "";
    public static String grimov9r = "";
    public static String grimova = "";
    public static String grimovar = "";
    public static String grimovb = "";
    public static String grimovbr = "";
    public static String grimovc = "";
    public static String grimovcr = "";
    public static String grimovd = "";
    public static String grimovdr = "";
    /**
     * Base64-decoded bytes from dialogr, filled in initView and turned into text and text1.
     */
    byte[] data;
    byte[] data1;
    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * Value of the "is_reload" extra from the last result for request 1000; onActivityResult
     * branches on it.
     */
    int exit_position = 0;
    /**
     * Number of passes of the decoding loop in initView.
     */
    int g = 5;

    /**
     * True when the "from_home_change_server" extra is set; then the splash is skipped, the
     * playlist grid is always shown and Back closes only this screen.
     */
    private boolean isChangeServerPage = false;

    /**
     * UTF-8 text of data; getInitResponse passes its bytes to fetchAppInfoFromUrl.
     */
    private String text;

    /**
     * UTF-8 text of data1, passed with text to fetchAppInfoFromUrl.
     */
    private String text1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up in initView and below, because the same
        // code runs against either one.
        if (Utils.checkIsTelevision(this)) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        initView();
        // The identifier is generated only on first launch and then reused from preferences, so
        // the server always sees the same value for this device.
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {
            sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(this));

        }
        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());

        // Only API 23 to 28 take the permission path; there the fetch starts from
        // CheckSDK23Permission or from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            CheckSDK23Permission();
        } else {
            // The network call runs off the main thread; getInitResponse posts each view change
            // back through runOnUiThread.
            Thread t = new Thread(this::getInitResponse);
            t.start();
        }
        // Manual update uses the APK URL from the configuration, so it works only after
        // onAppInfoReceived has set appInfoModel.
        findViewById(R.id.btn_click_updat).setOnClickListener(view -> new versionUpdate().execute(appInfoModel.getApk_url()));

        // Clears the player database, the "PREF" preferences, the files and cache directories and
        // the external cache, then closes every activity in the task so nothing keeps using the
        // deleted state.
        findViewById(R.id.clear_data_button).setOnClickListener(view -> {
            Context context = getApplicationContext(); // Get the application context
            File cacheDir, filesDir;

            context.deleteDatabase("exoplayer_internal");

            //ClearSharedPrefs
            context.deleteSharedPreferences("PREF");

            // deleteDir stops at its first failed delete and its result is ignored; the
            // deleteRecursive passes below then remove whatever remains.
            try {
                File dir = context.getCacheDir();
                deleteDir(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            filesDir = context.getFilesDir();
            deleteRecursive(filesDir);
            cacheDir = context.getCacheDir();
            deleteRecursive(cacheDir);


            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                deleteRecursive(externalCacheDir);
            }

            final CharSequence text = "App Cache Cleared! Restart the app";
            final int duration = Toast.LENGTH_SHORT;
            final Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            finishAffinity();
        });

        isChangeServerPage = getIntent().getBooleanExtra("from_home_change_server", false);

    }

    /**
     * Depth-first delete that returns false for null or missing paths and stops at the first child
     * it cannot delete, leaving the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Children are removed first because File.delete removes only empty directories.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Best-effort delete that visits every child and ignores each result, so one failure does not
     * stop the others.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }


    private void initView() {
        layNecessary = findViewById(R.id.layNecessary);
        txt_right_first = findViewById(R.id.txt_right_first);
        txt_right_second = findViewById(R.id.txt_right_second);
        txt_right_third = findViewById(R.id.txt_right_third);
        txt_right_fourth = findViewById(R.id.txt_right_fourth);
        str_mac = findViewById(R.id.str_mac);
        txt_mac_address = findViewById(R.id.txt_mac_address);
        str_device_key = findViewById(R.id.str_device_key);
        txt_device_key = findViewById(R.id.txt_device_key);
        notiTitle = findViewById(R.id.notiTitle);
        notiContent = findViewById(R.id.notiContent);
        playlist_grid = findViewById(R.id.playlist_grid);
        splash_gif = findViewById(R.id.splash_gif);
        // The picker stays hidden until showPlaylistGrid makes it visible.
        layNecessary.setVisibility(View.GONE);
        if (!Utils.checkIsTelevision(this)) {
            // Phones show the playlists in two columns; TV keeps the column count from its layout.
            playlist_grid.setNumColumns(2);
        }



        // Each pass decodes the same input again, so only the values from the last pass are kept.
        for (int i = 0; i < g; i++)
        {
            data = android.util.Base64.decode(dialogr.data(), 0);
            data1 = android.util.Base64.decode(dialogr.data1(), 0);
        }

        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            text1 = new String(data1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }




    /**
     * AES-CBC decryption that returns null on any failure, such as a key that is not 16, 24 or 32
     * bytes or a provider without this transformation.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] keyBytes, byte[] ivBytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/ZeroBytePadding");

            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            // The IV is forced to 16 bytes: an 8-byte IV becomes those 8 bytes plus 8 zero bytes,
            // and a 20-byte IV keeps only its first 16.
            byte[] paddedIVBytes = new byte[16];
            System.arraycopy(ivBytes, 0, paddedIVBytes, 0, ivBytes.length <= 16 ? ivBytes.length : 16);

            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(paddedIVBytes));

            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads two hex digits per byte, so "0aFF" gives {0x0A, (byte) 0xFF}; an odd-length string
     * throws on the last charAt, and a non-hex digit counts as -1 and yields a wrong byte without
     * any error.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }



    /**
     * Runs on a worker thread: it shows the splash, sends the device identifier and the two
     * decoded keys, and continues only inside the callback.
     */
    public void getInitResponse() {
        runOnUiThread(() -> {
            if (!isChangeServerPage) {
                splash_gif.setVisibility(View.VISIBLE);
                layNecessary.setVisibility(View.GONE);
            }
        });

        XtreamPlayerAPP.getInstance().fetchAppInfoFromUrl(sharedPreferenceHelper.getSharedPreferenceMacAddress(),
                text.getBytes(), text1.getBytes(),
                new XtreamPlayerAPP.AppInfoCallback() {
                    @Override
                    public void onAppInfoReceived(AppInfoModel appInfoModel) {
                        // Everything after the response runs on the UI thread, so checkUpdate and
                        // the dialogs it opens can touch views directly.
                        runOnUiThread(() -> {
                                    MainActivity.this.appInfoModel = appInfoModel;
                                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                                    // A saved theme index past the end of the new list is reset;
                                    // with 3 themes and a saved index of 3, it becomes 0.
                                    if (MainActivity.this.appInfoModel.getThemeLists().size() <= sharedPreferenceHelper.getSharedPreferenceThemePosition()) {
                                        sharedPreferenceHelper.setSharedPreferenceThemePosition(0);
                                    }
                                    if (MainActivity.this.appInfoModel.getLanguageModels().size() <= sharedPreferenceHelper.getSharedPreferenceLanguagePosition()) {
                                        sharedPreferenceHelper.setSharedPreferenceLanguagePosition(0);
                                    }
                                    checkUpdate(MainActivity.this.appInfoModel);
                                }
                        );
                    }

                    @Override
                    public void onNetworkError(Exception e) {
                        e.printStackTrace();
                        // Only a toast is shown; nothing retries, so the screen stays on the
                        // splash.
                        runOnUiThread(() -> Toasty.error(MainActivity.this, "Network Error!", Toast.LENGTH_SHORT).show());

                    }
                });
    }

    /**
     * Parses the server version code as a number; if parsing fails it stays 0, so no update is
     * offered and the expiry check follows.
     */
    private void checkUpdate(AppInfoModel appInfoModel) {
        XtreamPlayerAPP.instance.versionCheck();
        double g = 0;
        try {
            g = Double.parseDouble(appInfoModel.getAndroid_version_code());
        } catch (Exception ignored) {
        }

        XtreamPlayerAPP.instance.loadVersion();
        // An update is offered only when the server value is higher than the local version_name,
        // e.g. server "12" against local "11".
        if (g > Double.parseDouble(XtreamPlayerAPP.version_name)) {
            runOnUiThread(() -> new UpdateDlg(MainActivity.this, new UpdateDlg.DialogUpdateListener() {
                @Override
                public void OnUpdateNowClick(Dialog dialog) {
                    dialog.dismiss();
                    // Update now starts the download and skips the expiry check; installing comes
                    // from versionUpdate.onPostExecute.
                    new versionUpdate().execute(appInfoModel.getApk_url());

                }

                @Override
                public void OnUpdateSkipClick(Dialog dialog) {
                    dialog.dismiss();
                    // Skip continues to the same expiry check as the no-update branch.
                    checkExpiredDate(appInfoModel);
                }
            }).show());
        } else {
            checkExpiredDate(appInfoModel);

        }
    }

    /**
     * Accepts the download only if its signing certificates exactly match those of the installed
     * package; unreadable archives, missing signatures and any exception all count as a mismatch.
     */
    private boolean hasSameSignatureAsApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void startInstall(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the installer must receive a content URI from the FileProvider authority
        // along with a read grant; older versions take a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkURI = FileProvider.getUriForFile(
                    MainActivity.this,
                    "com.raltenor.ddtv.provider", file);
            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Downloads the APK from the URL given to execute() while showing a progress dialog that
     * cannot be cancelled, and installs it only if the result and signature checks pass.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {
        File file;
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // The dialog starts indeterminate and switches to a 0 to 100 bar on the first
            // percentage.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        public String doInBackground(String... arg0) {
            try {

                java.net.URL url = new URL(arg0[0]);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(60000);

                c.connect();

                // getContentLength returns -1 when the size is unknown; the guard below then
                // publishes no progress and the bar stays indeterminate.
                final int contentLength = (int) c.getContentLength();
                InputStream in = c.getInputStream();
                FileOutputStream out = null;

                String PATH = Environment.getExternalStorageDirectory() + "/com.raltenor.ddtv.apk";
                Uri DirctoryPath = Uri.parse("file://" + PATH);
                // From Q the file goes to the app-specific external directory; earlier versions
                // write to the external storage root, which needs the storage permission asked for
                // in CheckSDK23Permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = new File(XtreamPlayerAPP.getInstance().getExternalFilesDir(null), "com.raltenor.ddtv.apk");
                } else {
                    file = new File(PATH);
                }
                // An older download is removed first, and the stream also opens in overwrite mode,
                // so no stale bytes stay in the file.
                if (file.exists()) {
                    file.delete();
                }
                out = new FileOutputStream(file, false);
                byte buffer[] = new byte[4 * 1024];
                long total = 0;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    // After cancellation AsyncTask calls onCancelled rather than onPostExecute, so
                    // no install is tried.
                    if (isCancelled()) {
                        if (c != null) {
                            c.disconnect();
                        }
                        return null;
                    }

                    total += length;

                    // total is a long so total * 100 cannot overflow; 2,048,000 of 4,096,000 bytes
                    // gives 50.
                    if (contentLength > 0)
                        publishProgress((int) (total * 100 / contentLength));
                    out.write(buffer, 0, length);
                }

                try {
                    out.close();
                    if (in != null) {
                        in.close();
                    }

                } catch (IOException e) {
                }

                if (c != null) {
                    c.disconnect();
                }
                // Null signals success to onPostExecute; an Exception is returned as its text,
                // which marks failure.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();

            } catch (Throwable error) {
                return null;
            }
        }

        @Override
        public void onPostExecute(String res) {
            mProgressDialog.dismiss();
            // Installs only when the download returned null, a file was set and its signature
            // matches the app; otherwise a toast reports failure.
            if (res == null && file != null && hasSameSignatureAsApp(file)) {
                startInstall(file);
            } else {
                Toasty.error(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Decides where startup goes next, always on the UI thread.
     */
    public void checkExpiredDate(AppInfoModel appInfoModel) {
        runOnUiThread(() -> {
            // The change-server entry point skips the registration and expiry checks and always
            // shows the picker.
            if (isChangeServerPage) {
                showPlaylistGrid(appInfoModel);
                return;
            }
            if (appInfoModel.getSuccess()) {
                if (appInfoModel.getGrimtv() != null) {
                    MainActivity.raltenor1 = appInfoModel.getGrimtv().getRaltenor1();
                    MainActivity.raltenor2 = appInfoModel.getGrimtv().getRaltenor2();
                    MainActivity.raltenor3 = appInfoModel.getGrimtv().getRaltenor3();
                    MainActivity.raltenor4 = appInfoModel.getGrimtv().getRaltenor4();
                    MainActivity.grimov1 = appInfoModel.getGrimtv().getGrimv1();
                    MainActivity.grimov1r = appInfoModel.getGrimtv().getGrimv1r();
                    MainActivity.grimov2 = appInfoModel.getGrimtv().getGrimv2();
                    MainActivity.grimov2r = appInfoModel.getGrimtv().getGrimv2r();
                    MainActivity.grimov3 = appInfoModel.getGrimtv().getGrimv3();
                    MainActivity.grimov3r = appInfoModel.getGrimtv().getGrimv3r();
                    MainActivity.grimov4 = appInfoModel.getGrimtv().getGrimv4();
                    MainActivity.grimov4r = appInfoModel.getGrimtv().getGrimv4r();
                    MainActivity.grimov5 = appInfoModel.getGrimtv().getGrimv5();
                    MainActivity.grimov5r = appInfoModel.getGrimtv().getGrimv5r();
                    MainActivity.grimov6 = appInfoModel.getGrimtv().getGrimv6();
                    MainActivity.grimov6r = appInfoModel.getGrimtv().getGrimv6r();
                    MainActivity.grimov7 = appInfoModel.getGrimtv().getGrimv7();
                    MainActivity.grimov7r = appInfoModel.getGrimtv().getGrimv7r();
                    MainActivity.grimov8 = appInfoModel.getGrimtv().getGrimv8();
                    MainActivity.grimov8r = appInfoModel.getGrimtv().getGrimv8r();
                    MainActivity.grimov9 = appInfoModel.getGrimtv().getGrimv9();
                    MainActivity.grimov9r = appInfoModel.getGrimtv().getGrimv9r();
                    MainActivity.grimova = appInfoModel.getGrimtv().getGrimva();
                    MainActivity.grimovar = appInfoModel.getGrimtv().getGrimvar();
                    MainActivity.grimovb = appInfoModel.getGrimtv().getGrimvb();
                    MainActivity.grimovbr = appInfoModel.getGrimtv().getGrimvbr();
                    MainActivity.grimovc = appInfoModel.getGrimtv().getGrimvc();
                    MainActivity.grimovcr = appInfoModel.getGrimtv().getGrimvcr();
                    MainActivity.grimovd = appInfoModel.getGrimtv().getGrimvd();
                    MainActivity.grimovdr = appInfoModel.getGrimtv().getGrimvdr();
                }
                // -1 means no playlist has been chosen yet, so the user is sent to the picker.
                if (sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() == -1) {
                    showPlaylistGrid(appInfoModel);
                } else {
                    // A trial value of 2 skips the expiry check and loads the playlist directly.
                    if (appInfoModel.getIs_trial() == 2) {
                        getDataLoading(appInfoModel);
                    } else {
                        // A date that is missing or unparseable is handled like a past date: the
                        // dialog opens with false, whose OK closes the app.
                        Date expiredDate = Utils.getDateFromString("yyyy-MM-dd", appInfoModel.getExpiredDate());
                        if (expiredDate != null) {
                            if (expiredDate.getTime() < System.currentTimeMillis()) {
                                showNoRegisterDlgFragment(false);
                            } else {
                                getDataLoading(appInfoModel);
                            }
                        } else {
                            showNoRegisterDlgFragment(false);
                        }
                    }
                }
            } else {
                // An unsuccessful response opens the dialog with true, whose OK selects the first
                // playlist and loads it.
                showNoRegisterDlgFragment(true);
            }
        });
    }



    public void hideSplashAndLayout() {
        splash_gif.setVisibility(View.GONE);
        layNecessary.setVisibility(View.GONE);
    }

    public void onExpiredDlgCheck() {
        showNoRegisterDlgFragment(false);
    }


    public void onRegisterDlgCheck() {
        showNoRegisterDlgFragment(false);
    }

    /**
     * When a dialog with this tag already exists, the method returns without showing another, and
     * the transaction started here is never committed.
     */
    private void showNoRegisterDlgFragment(boolean is_no_register) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("fragment_no_register");
        if (fragment != null) {
            ft.remove(fragment);
            ft.addToBackStack(null);
            return;
        }
        // Create and show the dialog
        NoRegisterDlgFragment fragment_no_register = NoRegisterDlgFragment.newInstance(is_no_register);
        fragment_no_register.setOnOkClickListener(new NoRegisterDlgFragment.onOkClickListener() {
            @Override
            public void onOkClick() {
                fragment_no_register.dismiss();
                // Unregistered devices continue with playlist 0; for expired or invalid dates, OK
                // ends the app.
                if (is_no_register) {
                    sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(0);
                    getDataLoading(appInfoModel);
                } else {
                    finishAffinity();
                    System.exit(0);
                }
            }
        });
        fragment_no_register.show(fm, "fragment_no_register");
    }

    /**
     * Same result as OK in the unregistered dialog: playlist 0 is stored and then loaded.
     */
    public void onNoRegisterDlgOk(NoRegisterDlgFragment loadingDlgFragment) {
        loadingDlgFragment.dismiss();
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(0);
        getDataLoading(appInfoModel);
    }

    /**
     * Loads the stored playlist, choosing Xtream login or M3U loading, and saves that choice as
     * the M3U flag.
     */
    private void getDataLoading(AppInfoModel appInfoModel) {
        runOnUiThread(() -> {
            splash_gif.setVisibility(View.GONE);
            layNecessary.setVisibility(View.GONE);
        });
        int position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // A stored index past the end of the list falls back to the first entry; with 3 entries
        // and a stored 5, position becomes 0.
        if ((appInfoModel.getResult().size() - 1) < position) {
            position = 0;
        }


            String playlistUrl = appInfoModel.getResult().get(position).getUrl();
            AppInfoModel.UrlModels result = appInfoModel.getResult().get(position);
            // A URL containing "username" or the type "xc" counts as Xtream login; anything else
            // is loaded as M3U.
            if (playlistUrl.contains("username") || result.getPlaylist_type().equals("xc")) {
                sharedPreferenceHelper.setSharedPreferenceISM3U(false);
                goToLogin(playlistUrl,result );
            } else {
                sharedPreferenceHelper.setSharedPreferenceISM3U(true);
                reloadM3UData(appInfoModel.getResult().get(position).getUrl());
            }

    }

    /**
     * Must run on the UI thread; it fills the picker, applies the theme background and highlights
     * the stored entry.
     */
    public void showPlaylistGrid(AppInfoModel appInfoModel) {
        layNecessary.setVisibility(View.VISIBLE);
        splash_gif.setVisibility(View.GONE);
        txt_device_key.setText(appInfoModel.getDevice_key());
        notiTitle.setText(appInfoModel.getNotification().getTitle());
        notiContent.setText(appInfoModel.getNotification().getContent());
        appInfoModel.setupBackgroundActivity(MainActivity.this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        List<AppInfoModel.UrlModels> urlModelsArrayList = appInfoModel.getResult();
        int first_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // Same end-of-list fallback as getDataLoading, so the grid highlights the entry that would
        // be loaded.
        if ((appInfoModel.getResult().size() - 1) < first_position) {
            first_position = 0;
        }
        adapter = new PlaylistAdapter(this, first_position, urlModelsArrayList);
        playlist_grid.setAdapter(adapter);
        playlist_grid.requestFocus();
        playlist_grid.setSelection(first_position);
        playlist_grid.setOnItemClickListener((parent, view, index, id) -> {
            // A click stores the chosen index, so the next launch with a valid registration skips
            // the picker and loads this entry.
            sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(index);
            getDataLoading(appInfoModel);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request 1000, "is_reload" 1 returns to the picker, 2 reloads the stored playlist,
        // and any other value, including the default 0, ends the app.
        if (requestCode == 1000) {
            if (intent != null) {
                if (resultCode == RESULT_OK) {
                    this.exit_position = intent.getIntExtra("is_reload", 0);
                    if (exit_position == 1) {
                        showPlaylistGrid(appInfoModel);
                    } else if (exit_position == 2) {
                        getDataLoading(appInfoModel);
                    } else {
                        Log.e("finish", "finish");
                        finishAffinity();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        if (am != null) {
                            List<ActivityManager.AppTask> tasks = am.getAppTasks();
                            if (tasks != null && tasks.size() > 0) {
                                tasks.get(0).setExcludeFromRecents(true);
                            }
                        }
                        finishAndRemoveTask();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            Log.e("success", "success");
            Intent intent = new Intent(this, LiveStreamActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivity(intent);
            finish();
        } else {
            // The failure path posts to the UI thread because it changes views.
            runOnUiThread(() -> {
                Toasty.error(MainActivity.this, R.string.pls_check_your_url, Toast.LENGTH_SHORT).show();
                showPlaylistGrid(appInfoModel);
            });
        }
    }

    /**
     * Only key-down Back is handled here; returning true consumes it so the default Back handling
     * does not close the screen.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // In change-server mode Back just closes this screen; otherwise the exit
                    // dialog asks first.
                    if (isChangeServerPage) {
                        finish();
                      return true;
                    }
                    showExitDlg();
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * OK ends the whole process; Cancel only closes the dialog.
     */
    private void showExitDlg() {
        ExitDlg exitDlg = new ExitDlg(this);
        exitDlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
            @Override
            public void onOkClick() {
                exitDlg.dismiss();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.AppTask> tasks = am.getAppTasks();
                    if (tasks != null && tasks.size() > 0) {
                        tasks.get(0).setExcludeFromRecents(true);
                    }
                }
                finishAndRemoveTask();
            }

            @Override
            public void onCancelClick() {

            }
        });
        exitDlg.show();
    }

    /**
     * Collects the permissions not yet granted; if any are missing it requests them with code 124
     * and leaves the fetch to onRequestPermissionsResult, otherwise it starts the fetch now.
     */
    private void CheckSDK23Permission() {
        ArrayList<String> error_permissions = new ArrayList<>();

        List<String> permissionNeeded = new ArrayList<String>();
        if (!addPermission(permissionNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            error_permissions.add("READ / WRITE SD CARD");
        }
       if (!addPermission(permissionNeeded, Manifest.permission.READ_PHONE_STATE)) {
            error_permissions.add("READPHONE");
        }

        if (permissionNeeded.size() > 0) {
            String[] temp = new String[permissionNeeded.size()];
            temp = permissionNeeded.toArray(temp);

            PermissionHelper.requestPermissions(this, temp, 124);
            return;
        }
        Thread t = new Thread(this::getInitResponse);
        t.start();
    }

    /**
     * Adds an ungranted permission to the list and returns whether a rationale should be shown;
     * already-granted permissions return true and are not added.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return PermissionHelper.shouldShowRationale(this, permission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fetch starts whatever the request code or grant results, so a denial does not block
        // startup.
        Thread t = new Thread(this::getInitResponse);
        t.start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
