/*
 * Application object that sets up process-wide state once at startup and then holds it for the
 * rest of the app. onCreate stores the object in the static instance, creates the API client and
 * opens a Realm database kept in the static realm field. Screen size, category filter lists,
 * parsed M3U item lists and the last fetched AppInfoModel are kept here for other code to read.
 * fetchAppInfoFromUrl downloads app info on a background thread, hex-decodes and decrypts it with
 * the caller's key and IV, maps the JSON onto AppInfoModel, stores it and reports through
 * AppInfoCallback.
 */
package com.raltenor.ddtv.apps;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltenor.ddtv.MainActivity;
import com.raltenor.ddtv.dialogs.dialogr;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import iptvclient.ApiClient;
import iptvclient.Iptvclient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import org.json.JSONObject;

public class XtreamPlayerAPP extends MultiDexApplication {
    public static XtreamPlayerAPP instance;
    public static String version_name;
    /**
     * Computed once when the class loads; every request URL built in fetchAppInfoFromUrl starts
     * with this value.
     */
    public static final String mainAgen = dialogr.mainAgent();
    public static Realm realm;
    public static long SEVER_OFFSET;
    /**
     * Defaults describe a 1920x1080 landscape screen until getNavigationBarHeight overwrites both
     * values with real metrics.
     */
    public static  float SCREEN_HEIGHT = 1080;
    public static float SCREEN_WIDTH = 1920;
    private ApiClient apiClient;
    public static List<CategoryModel>  vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel>  live_categories_filter = new ArrayList<>();
    public static List<CategoryModel>  series_categories_filter = new ArrayList<>();
    private AppInfoModel appInfoModel;

    /**
     * The lists start empty rather than null, so each getter returns an empty list until its
     * setter runs; the setters keep the caller's list reference as given.
     */
    private List<M3UItem> m3UChannelsItems = new ArrayList<>();
    private List<M3UItem> m3UVideosItems = new ArrayList<>();
    private List<M3UItem> m3USeriesItems = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apiClient = Iptvclient.newApiClient();
        Realm.init(this);

        // With deleteRealmIfMigrationNeeded, a schema change without a migration wipes the stored
        // data instead of failing to open, and allowWritesOnUiThread lets the static realm be
        // written from the main thread.
        RealmConfiguration config =
                new RealmConfiguration.Builder().name("IboTV.realm").schemaVersion(1).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true)
                        .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Reads the real display size, including areas under the system bars, and stores it so that
     * SCREEN_WIDTH is the longer side.
     */
    public void getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        SCREEN_HEIGHT = metrics.heightPixels;
        SCREEN_WIDTH = metrics.widthPixels;
        // Portrait readings are swapped: 1080 wide by 1920 high becomes SCREEN_WIDTH 1920 and
        // SCREEN_HEIGHT 1080.
        if (SCREEN_WIDTH < SCREEN_HEIGHT){
            SCREEN_WIDTH = SCREEN_HEIGHT;
            SCREEN_HEIGHT = metrics.widthPixels;
        }
    }

    public void loadVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version_name = pInfo.versionName;
    }


    /**
     * Installs a StrictMode policy that permits every operation on the calling thread, so disk and
     * network calls made there are not flagged.
     */
    public void versionCheck() {
        StrictMode.ThreadPolicy gfgPolicy =
                new StrictMode.ThreadPolicy.Builder()
                        .permitAll()
                        .build();
        StrictMode.setThreadPolicy(gfgPolicy);
    }


    /**
     * Returns the object stored by onCreate, and constructs and stores a new one only when
     * onCreate has not yet run.
     */
    public static XtreamPlayerAPP getInstance() {
        if (instance == null) {
            instance = new XtreamPlayerAPP();
        }
        return instance;
    }


    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }
    public void setM3UChannelsItems(List<M3UItem> m3UChannelsItems) {
        this.m3UChannelsItems = m3UChannelsItems;
    }
    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }
    public void setM3UVideosItems(List<M3UItem> m3UVideosItems) {
        this.m3UVideosItems = m3UVideosItems;
    }
    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }
    public void setM3USeriesItems(List<M3UItem> m3USeriesItems) {
        this.m3USeriesItems = m3USeriesItems;
    }

    /**
     * The date lives in shared preferences, and a new SharedPreferenceHelper is built on each get
     * or set.
     */
    public  String getM3uDate(){
        return new SharedPreferenceHelper(this).getSharedPreferenceLastM3uDate();
    }
    public  void  setM3uDate(String date){
         new SharedPreferenceHelper(this).setSharedPreferenceLastM3uDate(date);
    }

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }




    /**
     * Both methods are called on the worker thread started by fetchAppInfoFromUrl, so a receiver
     * that touches views must post that work to the main thread.
     */
    public interface AppInfoCallback {
        void onAppInfoReceived(AppInfoModel appInfoModel);
        void onNetworkError(Exception e);
    }

    /**
     * Returns at once. The request goes to mainAgen + result + "/android", so a result of "x"
     * requests mainAgen followed by "x/android", with 60-second connect and read timeouts.
     */
    public void fetchAppInfoFromUrl(String result,byte[] key , byte[] iv , AppInfoCallback callback) {
        new Thread(() -> {
            try {
                String path = result + "/android";

                URL url = new URL(mainAgen + path);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(60 * 1000);
                connection.setReadTimeout(60 * 1000);
                connection.setRequestProperty("User-Agent", dialogr.AgentSTR());

                int responseCode = connection.getResponseCode();
                // Only 200 counts as success; any other code closes the connection and throws an
                // IOException that the catch below hands to onNetworkError.
                if (responseCode == 200) {
                    // Read the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder responseString = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the body is joined into one string before it
                    // is hex-decoded.
                    while ((line = reader.readLine()) != null) {
                        responseString.append(line);
                    }
                    reader.close();
                    connection.disconnect();

                    // The body is treated as a hex string, turned into bytes, then decrypted with
                    // the key and IV the caller passed in.
                    byte[] encryptedResponse = MainActivity.hexStringToByteArray(responseString.toString());
                    // Decrypt the response
                    byte[] decryptedResponse = MainActivity.decrypt(encryptedResponse, key, iv);
                    String ss = new String(decryptedResponse);

                    // Parse the decrypted response to AppInfoModel
                    JSONObject response = new JSONObject(ss);
                    Gson gs = new Gson();
                    // Kept in the field so getAppInfoModel returns it later; the field is written
                    // from the worker thread.
                    appInfoModel = gs.fromJson(response.toString(), new TypeToken<AppInfoModel>() {}.getType());
                    callback.onAppInfoReceived(appInfoModel);
                } else {
                    connection.disconnect();
                    throw new IOException("HTTP request failed with response code: " + responseCode);
                }

            } catch (Exception e) {
                // Any failure, whether URL, I/O, decryption or JSON parsing, ends here and is
                // reported through onNetworkError instead of onAppInfoReceived.
                callback.onNetworkError(e);
            }
        }).start();
    }



}
