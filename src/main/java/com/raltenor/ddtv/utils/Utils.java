/*
 * Static helpers shared across the player: pixel conversion, window setup, device identity and
 * device-kind checks, date and timer formatting, AES byte encryption, and stream URLs built either
 * from an M3U entry's own URL or through the app's API client. Many methods read
 * SharedPreferenceHelper or read and write static fields on XtreamPlayerAPP, so results depend on
 * that shared state. setPlayListUrl stores the server base and credentials that getLiveChannelUrl
 * reads back, and setServerTimeOffset sets SEVER_OFFSET, which findNowEvent subtracts from the
 * clock. The get*Filter methods replace the app-wide category lists, and the package-info lookups
 * report which external players are installed and enabled.
 */
package com.raltenor.ddtv.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.google.common.base.Splitter;
import com.raltenor.ddtv.R;
import com.raltenor.ddtv.apps.Constants;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.CatchUpEpg;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.EPGChannel;
import com.raltenor.ddtv.models.EpisodeModel;
import com.raltenor.ddtv.models.MovieModel;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint({"HardwareIds", "SimpleDateFormat"})
public class Utils {
    // Shared formatters for Offset(long, boolean); the 12-hour pattern has no AM/PM marker, so
    // 13:05 and 01:05 both print as 01:05.
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat clock12Format = new SimpleDateFormat("hh:mm");

    // The float result is truncated, not rounded, so 1 dp at density 1.5 gives 1 pixel.
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getM3uDomain(String url) {
        try {
            return url.replaceAll(":", "")
                    .replaceAll("/", "")
                    .replaceAll("\\.", "")
                    .replaceAll("\\?", "")
                    .replaceAll("=", "")
                    .replaceAll("\\&", "");
        } catch (Exception e) {
            return url;
        }
    }

    // Hides the status bar, keeps the screen on while this window shows, and hides navigation in
    // sticky immersive mode, so a swipe reveals it only briefly.
    public static void FullScreenCall(Activity mActivity) {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Splits the first 12 characters of ANDROID_ID into two-character pairs joined by colons; for
    // example 0123456789abcdef gives 01:23:45:67:89:ab once removeTrailingColon drops the colon
    // the loop leaves at the end.
    public static String getDeviceId(Context context) {
        String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = ANDROID_ID.substring(0, 12);
        Iterable<String> ite = Splitter.fixedLength(2).split(deviceId);
        StringBuilder sb = new StringBuilder();
        for (String s : ite) {
            sb.append(s).append(":");
        }
        return (removeTrailingColon(sb.toString()));
    }

    // Removes at most one trailing colon; null and empty strings come back unchanged.
    public static String removeTrailingColon(String str) {
        if (str != null) {
            int length = str.length();
            if (length > 0 && str.charAt(length - 1) == ':') {
                return str.substring(0, length - 1);
            }
        }
        return (str);
    }

    // Both patterns use the default locale; input that does not match inputFormat yields an empty
    // string instead of an exception.
    public static String formatDateFromString(String inputFormat, String outputFormat, String inputDate) {
        DateFormat dateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault()); // date format of input date
        Date date;
        String str = "";
        try {
            DateFormat outputDateFormat = new SimpleDateFormat(outputFormat, Locale.getDefault()); // date format of output date
            date = dateFormat.parse(inputDate);
            str = outputDateFormat.format(date);
        } catch (ParseException e) {
            str = "";
        }
        return str;
    }

    // Parses in the default locale and time zone; on a parse failure the current time is returned,
    // so a bad string silently becomes now.
    public static Date getDateFromString(String inputFormat, String inputDate) {
        DateFormat dateFormat = new SimpleDateFormat(inputFormat, Locale.getDefault());
        Date date = new Date();
        try {
            date = dateFormat.parse(inputDate);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    public static String getDateFromMillisecond(String format, long date) {
        DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(new Date(date));
    }

    public static String decode64String(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String Offset(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        time.setTime(time.getTime());
        return format.format(time);
    }

    // Treats duration as an epoch time in milliseconds, not a length, and formats its time of day
    // in the default time zone.
    public static String Offset(long duration, boolean is12Hour) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(duration);
        if (is12Hour) {
            return clock12Format.format(c.getTime());
        } else {
            return clockFormat.format(c.getTime());
        }
    }

    // Takes offsetInSeconds as a server timestamp in seconds and stores in SEVER_OFFSET, in
    // milliseconds, how far it lies ahead of serverTimeString parsed by Constants.stampFormat; for
    // example 1000 s against a parsed 999000 ms gives 1000. A parse failure leaves the previous
    // offset unchanged.
    public static void setServerTimeOffset(long offsetInSeconds, String serverTimeString) {
        long serverTime = offsetInSeconds * 1000;
        try {
            Date date = Constants.stampFormat.parse(serverTimeString);
            XtreamPlayerAPP.SEVER_OFFSET = serverTime - date.getTime();
            Log.e("offset", XtreamPlayerAPP.SEVER_OFFSET + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Uses the provider's default AES transformation with raw as the key, which must be 16, 24 or
    // 32 bytes or init throws; decrypt needs the same key.
    public static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher;
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        return cipher.doFinal(clear);
    }

    // Reverses encrypt with the same key and default transformation; any cipher failure is passed
    // to the caller.
    public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher;
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return cipher.doFinal(encrypted);
    }

    public static void setPlayListUrl(String url, Context context) {
        try {
            SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
            URL mUrl = new URL(url);
            XtreamPlayerAPP.instance.getApiClient().setUrl(mUrl.getProtocol() + "://" + mUrl.getAuthority());
            sharedPreferenceHelper.setSharedPreferenceServerUrl(mUrl.getProtocol() + "://" + mUrl.getAuthority());
            String[] data = mUrl.getFile().split("/");
            if (data[1].equals("live")) {
                sharedPreferenceHelper.setSharedPreferenceUsername(data[2]);
                sharedPreferenceHelper.setSharedPreferencePassword(data[3]);
            } else {
                sharedPreferenceHelper.setSharedPreferenceUsername(data[1]);
                sharedPreferenceHelper.setSharedPreferencePassword(data[2]);
            }
        } catch (Exception e) {
            // Errors are only printed; by then the server base may already be stored while the
            // credentials keep their earlier values.
            e.printStackTrace();
        }
    }

    public static File getDefaultAssetsPath(Context context) {
        return context.getFilesDir();
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalDir(Context context) {
        String s = Environment.getExternalStorageDirectory().getPath();
        return new File(s);
    }

    // In M3U mode the channel's own URL is used; otherwise a ts live URL is built from the
    // credentials setPlayListUrl stored.
    public static String getLiveChannelUrl(Context context, EPGChannel channel) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        return sharedPreferenceHelper.getSharedPreferenceISM3U() ? channel.getUrl() :
                XtreamPlayerAPP.instance.getApiClient().buildLiveStreamURL(
                        sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword(),
                        channel.getStream_id(), "ts");
    }

    // Same choice as getLiveChannelUrl, but with caller-supplied credentials and the movie's own
    // extension.
    public static String getMovieUrl(MovieModel movie, String user_name, String password, boolean isM3U) {
        return isM3U ? movie.getUrl() :
                XtreamPlayerAPP.instance.getApiClient().buildMovieStreamURL(user_name, password,
                        movie.getStream_id(), movie.getExtension());
    }

    public static String getSeriesUrl(EpisodeModel episodeModel, String user_name, String password, boolean isM3U) {
        return isM3U ? episodeModel.getUrl() :
                XtreamPlayerAPP.instance.getApiClient().buildSeriesStreamURL(user_name, password,
                        episodeModel.getStream_id(),
                        episodeModel.getContainer_extension());
    }

    /**
     * Function to convert milliseconds time to a [h:]m:ss timer string
     */
    public static String milliSecondsToTimer(long milliseconds) {
        if (milliseconds < 0) {
            return "00:00";
        }
        // Hours appear only when non-zero and minutes are never padded, while seconds always take
        // two digits; for example 3725000 ms gives 1, 2 and 5, so 1:2:05, and 65000 ms gives 1:05.
        String finalTimeStamp = "";
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0)
            finalTimeStamp = hours + ":";

        finalTimeStamp = finalTimeStamp + minutes + ":";
        if (seconds < 10)
            finalTimeStamp = finalTimeStamp + "0" + seconds;
        else
            finalTimeStamp = finalTimeStamp + seconds;

        return finalTimeStamp;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration current position in milliseconds
     * @param totalDuration   total duration in milliseconds
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        // Both values are truncated to whole seconds first; for example 30000 of 120000 ms gives
        // 30/120, so 25. A total under one second makes p zero, and the double division then casts
        // to 0 when n is 0, or to Integer.MAX_VALUE otherwise.
        int n = (int) (currentDuration / 1000);
        int p = (int) (totalDuration / 1000);
        return (int) (((double) n / (double) p) * 100);
    }

    /**
     * Function to change progress to timer; returns current duration in milliseconds
     *
     * @param progress      progress percentage
     * @param totalDuration total duration in milliseconds
     */
    public static int progressToTimer(int progress, long totalDuration) {
        // Inverse of getProgressPercentage at whole-second precision; for example 50 percent of
        // 125500 ms truncates to 125 s, scales to 62.5, truncates to 62 and returns 62000.
        int currentDuration = 0;
        int t = (int) (totalDuration / 1000);
        currentDuration = (int) (((double) progress / 100) * t);

        return currentDuration * 1000;
    }

    // Returns the first index whose start and end, both inclusive, contain the server-adjusted
    // now, or -1 for a null list or no match. Times are parsed in the device time zone, and an
    // unparseable time becomes the current device time through getDateFromString.
    public static int findNowEvent(List<CatchUpEpg> programs) {
        long now = System.currentTimeMillis() - XtreamPlayerAPP.SEVER_OFFSET;
        if (programs != null) {
            for (int i = 0; i < programs.size(); i++) {
                CatchUpEpg epgModel = programs.get(i);
                Date startDate = getDateFromString("yyyy-MM-dd HH:mm:ss", epgModel.getStart());
                long start = startDate.getTime();

                Date endDate = getDateFromString("yyyy-MM-dd HH:mm:ss", epgModel.getEnd());
                long end = endDate.getTime();

                if (start <= now && end >= now) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Clears the parent of the cache directory except the lib entry; since deleteFile only empties
    // directories, top-level subdirectories remain, empty.
    public static void clearApplicationData(Context context) {
        File cacheDirectory = new File(context.getCacheDir().getParent());
        if (cacheDirectory.exists()) {
            String[] fileNames = cacheDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(cacheDirectory, fileName));
                }
            }
        }
    }

    // For a directory, only its contents are deleted; the result tells whether all of them were removed
    public static boolean deleteFile(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return (true);
        }
        if (fileOrDirectory.isDirectory()) {
            boolean success = true;
            for (String child : fileOrDirectory.list()) {
                // deleteFile runs before success is checked, so every child is still tried after a
                // failure, while success stays false once any child fails.
                if (deleteFile(new File(fileOrDirectory, child)) && success) {
                    success = true;
                } else {
                    success = false;
                }
            }
            return success;
        }
        return (fileOrDirectory.delete());
    }

    // Positions match the preference indexes that getSortKey and getSeriesSortKey map: 0 is name,
    // 1 num, 2 added, 3 rating.
    public static List<String> getOrderLists(Context context) {
        List<String> orderLists = new ArrayList<>();
        orderLists.add("By Name");
        orderLists.add("By Number");
        orderLists.add("By Added");
        orderLists.add("By Rating");
        return orderLists;
    }

    // default shares case 1, so any stored index outside 0 to 3 sorts by num.
    public static String getSortKey(Context context) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        switch (sharedPreferenceHelper.getSharedPreferenceVodOrder()) {
            case 0:
                return "name";
            case 1:
            default:
                return "num";
            case 2:
                return "added";
            case 3:
                return "rating";
        }
    }

    // Reads the same VOD order preference as getSortKey and differs only at index 2, which maps to
    // last_modified.
    public static String getSeriesSortKey(Context context) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        switch (sharedPreferenceHelper.getSharedPreferenceVodOrder()) {
            case 0:
                return "name";
            case 1:
            default:
                return "num";
            case 2:
                return "last_modified";
            case 3:
                return "rating";
        }
    }

    // Short-circuits in order: the system UI mode, the HDMI switch file, manufacturer, model and
    // finally the isTablet resource, so tablets count as televisions too.
    public static boolean checkIsTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || isHdmiSwitchSet() || isAmazon() || isFireTV() || isTablet(context);
    }

    private static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    // Reads the first integer of the state file, trying the second path when the first is absent;
    // a positive value gives true, while a missing file or non-integer content gives false.
    public static boolean isHdmiSwitchSet() {
        File file = new File("/sys/devices/virtual/switch/hdmi/state");

        if (!file.exists()) {
            file = new File("/sys/class/switch/hdmi/state");
        }
        try {
            Scanner s = new Scanner(file);
            int state = s.nextInt();
            s.close();
            if (state > 0) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    public static boolean isAmazon() {
        return Build.MANUFACTURER.toLowerCase().contains("amazon");
    }

    public static boolean isFireTV() {
        return Build.MODEL.contains("AFT");
    }

    // Rebuilds the VOD filter as a fresh copy of the stored categories, then removes each whose id
    // matches a hide id ignoring case. Removal happens on the copy while looping over the stored
    // list, so the loop is undisturbed; a null or empty hide list keeps every category. A new list
    // is assigned on each call, so a reference kept from an earlier call is not updated.
    public static void getVodFilter(List<String> vod_hide_lists) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
        XtreamPlayerAPP.vod_categories_filter = new ArrayList<>();
        List<CategoryModel> sharedVodCategoryModels = sharedPreferenceHelper.getSharedVodCategoryModels();
        XtreamPlayerAPP.vod_categories_filter.addAll(sharedVodCategoryModels);
        if (vod_hide_lists != null && vod_hide_lists.size() != 0) {
            for (int i = 0; i < sharedVodCategoryModels.size(); i++) {
                CategoryModel model = sharedVodCategoryModels.get(i);
                for (String hideId : vod_hide_lists) {
                    if (hideId.equalsIgnoreCase(model.getId())) {
                        XtreamPlayerAPP.vod_categories_filter.remove(model);
                    }
                }
            }
        }
    }

    // Same steps as getVodFilter, replacing live_categories_filter.
    public static void getLiveFilter(List<String> live_hide_lists) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
        XtreamPlayerAPP.live_categories_filter = new ArrayList<>();
        List<CategoryModel> sharedLiveCategoryModels = sharedPreferenceHelper.getSharedLiveCategoryModels();
        XtreamPlayerAPP.live_categories_filter.addAll(sharedLiveCategoryModels);
        if (live_hide_lists != null && live_hide_lists.size() != 0) {
            for (int i = 0; i < sharedLiveCategoryModels.size(); i++) {
                CategoryModel model = sharedLiveCategoryModels.get(i);
                for (String hideId : live_hide_lists) {
                    if (hideId.equalsIgnoreCase(model.getId())) {
                        XtreamPlayerAPP.live_categories_filter.remove(model);
                    }
                }
            }
        }
    }

    // Same steps as getVodFilter, replacing series_categories_filter.
    public static void getSeriesFilter(List<String> series_hide_lists) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(XtreamPlayerAPP.getInstance());
        XtreamPlayerAPP.series_categories_filter = new ArrayList<>();
        List<CategoryModel> sharedSeriesCategoryModels = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        XtreamPlayerAPP.series_categories_filter.addAll(sharedSeriesCategoryModels);
        if (series_hide_lists != null && series_hide_lists.size() != 0) {
            for (int i = 0; i < sharedSeriesCategoryModels.size(); i++) {
                CategoryModel model = sharedSeriesCategoryModels.get(i);
                for (String hideId : series_hide_lists) {
                    if (hideId.equalsIgnoreCase(model.getId())) {
                        XtreamPlayerAPP.series_categories_filter.remove(model);
                    }
                }
            }
        }
    }

    private static final String PACKAGE_NAME_PRO = "com.mxtech.videoplayer.pro";
    private static final String PACKAGE_NAME_AD = "com.mxtech.videoplayer.ad";
    private static final String PACKAGE_NAME = "org.videolan.vlc";

    private static final String PLAYBACK_ACTIVITY = "org.videolan.vlc.gui.video.VideoPlayerActivity";
    private static final String PLAYBACK_ACTIVITY_PRO = "com.mxtech.videoplayer.ActivityScreen";
    private static final String PLAYBACK_ACTIVITY_AD = "com.mxtech.videoplayer.ad.ActivityScreen";

    // Holds one entry, and getVlcPackageInfo looks at index 0 alone.
    private static final VLCPackageInfo[] PACKAGES = {
            new VLCPackageInfo(PACKAGE_NAME, PLAYBACK_ACTIVITY),
    };

    // Order sets preference: getMXPackageInfo returns the first entry that is installed and
    // enabled, so PACKAGE_NAME_PRO wins over PACKAGE_NAME_AD.
    public static final MXPackageInfo[] PACKAGES1 = {
            new MXPackageInfo(PACKAGE_NAME_PRO, PLAYBACK_ACTIVITY_PRO),
            new MXPackageInfo(PACKAGE_NAME_AD, PLAYBACK_ACTIVITY_AD)
    };

    // Returns the single entry when its package is installed and enabled, otherwise null; a
    // missing package is ignored without logging.
    public static @Nullable
    VLCPackageInfo getVlcPackageInfo(Context context) {
        if (PACKAGES.length > 0) {
            VLCPackageInfo packageInfo = PACKAGES[0];
            try {
                ApplicationInfo pi = context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
                if (pi.enabled) return packageInfo;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }

    // A missing package prints its stack trace and the loop moves on; null means no entry is
    // installed and enabled.
    public static @Nullable
    MXPackageInfo getMXPackageInfo(Context context) {
        for (MXPackageInfo packageInfo : PACKAGES1) {
            try {
                ApplicationInfo pi = context.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
                if (pi.enabled) return packageInfo;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // Pairs a package with the activity to launch in it; the fields are package-private, so only
    // code in this package can read them.
    public static class VLCPackageInfo {
        final String packageName;
        final String activityName;

        VLCPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

    // Same pair with public fields; the constructor is package-private, so instances are created
    // only in this package.
    public static class MXPackageInfo {
        public final String activityName;
        public final String packageName;

        MXPackageInfo(String packageName, String activityName) {
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }

}
