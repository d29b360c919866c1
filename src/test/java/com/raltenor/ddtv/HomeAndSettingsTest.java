/*
 * Tests the home menu, clearing data, each Settings row (language, PIN, hidden categories,
 * account, external player update, theme) and the web page screen, and checks what each change
 * does to stored preferences and to other screens. Screens start through AppTest's start after
 * loadPlaylist(0). Dialogs are read with ShadowDialog.getLatestDialog, toasts with ShadowToast,
 * and stored values through prefs(). Several tests carry a change from one screen into another,
 * such as a PIN set in Settings and then asked for by Movies, so the order of steps inside a test
 * matters.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.activities.HomeActivity;
import com.raltenor.ddtv.activities.LiveStreamActivity;
import com.raltenor.ddtv.activities.MainDm;
import com.raltenor.ddtv.activities.MovieActivity;
import com.raltenor.ddtv.activities.SeriesActivity;
import com.raltenor.ddtv.activities.SettingActivity;
import com.raltenor.ddtv.dialog.UpdatmDlg;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.WordModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Home (HomeActivity), Settings (SettingActivity) and the web page (MainDm). */
public class HomeAndSettingsTest extends AppTest {
    /**
     * These are row positions in setting_grid, which row clicks directly; a reordered grid would
     * shift every one of them.
     */
    private static final int PARENTAL = 0, HIDE_LIVE = 1, HIDE_MOVIE = 2, HIDE_SERIES = 3, ACCOUNT = 4, THEME = 5,
            LANGUAGE = 6, EXTERNAL_PLAYER = 7;

    private static WordModel words(int language) {
        // Picks the word set of the language at that index in the stored app info; index 1 is the
        // second entry of the language dialog, "Français".
        return prefs().getSharedPreferenceAppInfo().getLanguageModels().get(language).getWords();
    }

    private static void idle() {
        // Runs every task due on the main looper, such as dialog shows and dismissals posted by
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home as Live TV's Home button starts it, once the panel playlist is loaded. */
    private static HomeActivity home() {
        // The playlist is loaded before the screen starts so that stored categories and settings
        // exist; the intent it returns is not used here.
        loadPlaylist(0);
        return start(HomeActivity.class, new Intent(app(), HomeActivity.class));
    }

    private static SettingActivity settings() {
        loadPlaylist(0);
        return start(SettingActivity.class, new Intent(app(), SettingActivity.class));
    }

    private static void click(AbsListView list, int i) {
        // Builds a fresh row view and passes i as both position and id, so the list's item
        // listener runs without the list being laid out; idling afterwards lets any dialog open or
        // close.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** Opens a Settings row and returns the dialog it shows. */
    private static Dialog row(SettingActivity settings, int row) {
        click(settings.findViewById(R.id.setting_grid), row);
        // getLatestDialog returns the last dialog created, so the isShowing check guards against
        // reading a stale, dismissed one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static List<String> menu(WordModel w) {
        // The order is the home list's order, as the first test asserts.
        return Arrays.asList(w.getLive_tv(), w.getMovies(), w.getSeries(), w.getRefresh(), w.getChange_playlist(), w.getSettings());
    }

    @Test
    public void homeMenuOpensItsSixScreensAndShowsAnnouncement() {
        tv();
        HomeActivity home = home();
        assertEquals("Welcome", text(home, R.id.txt_expiration));
        RecyclerView list = home.findViewById(R.id.home_list);
        assertEquals(Arrays.asList("Live TV", "Movies", "Series", "Refresh", "Change Playlist", "Settings"), names(list, R.id.txt_name));
        // Only the first four rows start a screen with a plain start: Settings (row 5) starts for
        // a result and Change Playlist (row 4) finishes home, so both are checked after the loop.
        Class<?>[] screens = {LiveStreamActivity.class, MovieActivity.class, SeriesActivity.class, MainDm.class};
        for (int i = 0; i < screens.length; i++) {
            item(list, i).performClick();
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        item(list, 5).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        // 1000 is the request code under which Settings' result comes back to home.
        assertEquals(1000, settings.requestCode);
        // Change Playlist goes last because it finishes home; it asks the main screen to show its
        // server choice through the extra.
        item(list, 4).performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(grid.getBooleanExtra("from_home_change_server", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void clearDataEmptiesPreferencesAndFilesAndCloses() throws Exception {
        HomeActivity home = home();
        // Writing one byte creates a file, so the later empty-directory check proves the button
        // deleted something.
        try (FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), "m3u_cache.txt"))) {
            out.write(1);
        }
        // The preferences must hold entries beforehand, or the emptiness check after the click
        // would prove nothing.
        assertFalse(app().getSharedPreferences("PREF", Context.MODE_PRIVATE).getAll().isEmpty());
        home.findViewById(R.id.clear_data_button).performClick();
        assertTrue(app().getSharedPreferences("PREF", Context.MODE_PRIVATE).getAll().isEmpty());
        String[] files = app().getFilesDir().list();
        // File.list returns null when the directory is gone, so null and empty both count as
        // cleared.
        assertTrue(files == null || files.length == 0);
        assertEquals("Cache Cleared! Restart the app", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageChosenInSettingsRelabelsSettingsAndHomeMenu() {
        HomeActivity home = home();
        item(home.findViewById(R.id.home_list), 5).performClick();
        // The intent home started for a result is reused to start Settings and later to route the
        // result back.
        Intent toSettings = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingActivity settings = start(SettingActivity.class, toSettings);
        Dialog dialog = row(settings, LANGUAGE);
        AbsListView languages = dialog.findViewById(R.id.listView);
        assertEquals(Arrays.asList("English", "Français"), names(languages, R.id.txt_name));
        click(languages, 1);
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs().getSharedPreferenceLanguagePosition());
        // The grid relabels at once in the chosen language, before Settings closes.
        assertEquals(words(1).getParent_control(), names(settings.findViewById(R.id.setting_grid), R.id.txt_name).get(PARENTAL));

        // Back finishes Settings with RESULT_OK, and receiveResult hands that result to home by
        // hand, because Robolectric does not route it to the caller on its own.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        ShadowActivity result = shadowOf(settings);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(home).receiveResult(toSettings, result.getResultCode(), result.getResultIntent());
        assertEquals(menu(words(1)), names(home.findViewById(R.id.home_list), R.id.txt_name));
    }

    @Test
    public void pinChangedInSettingsIsTheOneMoviesAsk() {
        tv();
        SettingActivity settings = settings();
        // A confirmation that differs from the new PIN keeps the old one.
        Dialog unconfirmed = row(settings, PARENTAL);
        ((EditText) unconfirmed.findViewById(R.id.txt_new_pass)).setText("5678");
        ((EditText) unconfirmed.findViewById(R.id.txt_confirm_pass)).setText("56");
        ((EditText) unconfirmed.findViewById(R.id.txt_old_pass)).setText("0000");
        // The old PIN is right but the confirmation differs, so the stored PIN stays "0000".
        unconfirmed.findViewById(R.id.btn_ok).performClick();
        assertEquals("0000", prefs().getSharedPreferencePinCode());
        Dialog dialog = row(settings, PARENTAL);
        EditText old_pass = dialog.findViewById(R.id.txt_old_pass);
        ((EditText) dialog.findViewById(R.id.txt_new_pass)).setText("1234");
        ((EditText) dialog.findViewById(R.id.txt_confirm_pass)).setText("1234");
        // New and confirmation now match, but a wrong old PIN is refused with a toast and nothing
        // is stored.
        old_pass.setText("1111");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please confirm old password again", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", prefs().getSharedPreferencePinCode());
        old_pass.setText("0000");
        // With the old PIN right, the dialog closes and "1234" is stored.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1234", prefs().getSharedPreferencePinCode());

        // Movies starts after the change, so it reads the new PIN; index 5 is the locked "Adult
        // Movies" category.
        MovieActivity movies = start(MovieActivity.class, new Intent(app(), MovieActivity.class));
        RecyclerView categories = movies.findViewById(R.id.category_list);
        assertEquals("Adult Movies", names(categories, R.id.txt_name).get(5));
        item(categories, 5).performClick();
        // Idling lets the PIN dialog open before it is fetched.
        idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        // The former PIN is now refused, which shows Movies checks the stored value.
        assertEquals("Pin code is incorrect", ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertFalse(pin.isShowing());
        // Once unlocked, the grid lists only that category's movie.
        assertEquals(Collections.singletonList("Midnight Adult Movie"), names((RecyclerView) movies.findViewById(R.id.movie_grid), R.id.movie_name));
    }

    /** Taps the first category of a Settings hide dialog (News, Action, Drama) and closes the dialog. */
    private static void toggleFirst(SettingActivity settings, int row, String name, boolean shownBefore) {
        Dialog dialog = row(settings, row);
        AbsListView list = dialog.findViewById(R.id.category_list);
        // Reads row 0 from a fresh view; checked means the category is shown.
        CheckedTextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.checked_textview);
        assertEquals(name, first.getText().toString());
        assertEquals(shownBefore, first.isChecked());
        // Clicking toggles visibility but leaves the dialog open, hence the explicit dismiss.
        click(list, 0);
        dialog.dismiss();
    }

    private static List<String> categories(Class<? extends Activity> screen) {
        // Each call starts a new screen, so the names reflect the preferences at that moment.
        return names(start(screen, new Intent(app(), screen)).findViewById(R.id.category_list), R.id.txt_name);
    }

    @Test
    public void hiddenCategoriesLeaveTheirScreensAndComeBack() {
        SettingActivity settings = settings();
        List<String> live = Arrays.asList("All", "Favorites", "News", "Sports", "Adult");
        List<String> vod = Arrays.asList("All", "Favorites", "Recently Viewed", "Action", "Comedy", "Adult Movies");
        List<String> series = Arrays.asList("All", "Favorites", "Recently Viewed", "Drama", "Kids", "Adult Series");
        // shownBefore true means the first click hides the category on all three screens.
        toggleFirst(settings, HIDE_LIVE, "News", true);
        toggleFirst(settings, HIDE_MOVIE, "Action", true);
        toggleFirst(settings, HIDE_SERIES, "Drama", true);
        // The hidden category drops out and the rest keep their order.
        assertEquals(Arrays.asList("All", "Favorites", "Sports", "Adult"), categories(LiveStreamActivity.class));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Comedy", "Adult Movies"), categories(MovieActivity.class));
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Kids", "Adult Series"), categories(SeriesActivity.class));
        // The same click with shownBefore false shows the categories again, and the full lists
        // come back.
        toggleFirst(settings, HIDE_LIVE, "News", false);
        toggleFirst(settings, HIDE_MOVIE, "Action", false);
        toggleFirst(settings, HIDE_SERIES, "Drama", false);
        assertEquals(live, categories(LiveStreamActivity.class));
        assertEquals(vod, categories(MovieActivity.class));
        assertEquals(series, categories(SeriesActivity.class));
    }

    /** A category whose name ends in the "!@#%" separator lists with an empty name on each screen. */
    @Test
    public void categoryNameEndingInTheSeparatorListsEmpty() {
        SettingActivity settings = settings();
        // The stored lists are read, extended and stored again, and every screen started
        // afterwards reads them.
        List<CategoryModel> live = prefs().getSharedLiveCategoryModels(), vod = prefs().getSharedVodCategoryModels(),
                series = prefs().getSharedSeriesCategoryModels();
        live.add(new CategoryModel("40", "live!@#%"));
        vod.add(new CategoryModel("41", "movies!@#%"));
        series.add(new CategoryModel("42", "series!@#%"));
        prefs().setSharedLiveCategoryModels(live);
        prefs().setSharedVodCategoryModels(vod);
        prefs().setSharedSeriesCategoryModels(series);
        // Index size - 1 relies on each screen listing exactly the stored categories in stored
        // order, so the added one is last.
        assertEquals("", categories(LiveStreamActivity.class).get(live.size() - 1));
        assertEquals("", categories(MovieActivity.class).get(vod.size() - 1));
        assertEquals("", categories(SeriesActivity.class).get(series.size() - 1));
        // The hide dialog names its rows through checked_textview rather than txt_name.
        List<String> hide = names(row(settings, HIDE_MOVIE).findViewById(R.id.category_list), R.id.checked_textview);
        assertEquals("", hide.get(hide.size() - 1));
    }

    @Test
    public void accountShowsDeviceDetailsAndExternalPlayerRowOpensUpdateDialog() {
        SettingActivity settings = settings();
        Dialog account = row(settings, ACCOUNT);
        // A ROOT locale and the UTC zone make the expected date independent of the device's
        // settings.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(MAC, ((TextView) account.findViewById(R.id.txt_mac_address)).getText().toString());
        assertEquals("482915", ((TextView) account.findViewById(R.id.txt_device_key)).getText().toString());
        // 7 * 86400000 ms is seven days, so a trial account expires a week from now.
        assertEquals(day.format(new Date(System.currentTimeMillis() + 7 * 86400000L)),
                ((TextView) account.findViewById(R.id.txt_expiration)).getText().toString());
        assertEquals("Trial", ((TextView) account.findViewById(R.id.txt_status)).getText().toString());
        account.dismiss();

        // The external player row opens UpdatmDlg rather than a player choice.
        Dialog update = row(settings, EXTERNAL_PLAYER);
        assertTrue(update instanceof UpdatmDlg);
        assertEquals("No licence: trial only", ((TextView) update.findViewById(R.id.txt_new)).getText().toString());
        // Update downloads the stand-in's file, which is not signed like the app: nothing is installed.
        update.findViewById(R.id.dlg_update_now_btn).performClick();
        // The download runs in the background, so the test polls for the failure toast.
        waitFor(() -> "Update Failed".equals(ShadowToast.getTextOfLatestToast()));
        // A non-empty file in the external files directory shows the download finished before
        // installation failed.
        assertTrue(new File(settings.getExternalFilesDir(null), "com.raltenor.ddtv.apk").length() > 0);
        // No installer activity is started after the failure.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    /** The colour of the background's first pixel, once Glide has set a bitmap there. */
    private static int background(Activity activity) {
        Drawable drawable = activity.findViewById(R.id.fullContainer).getBackground();
        // Masking with 0xffffff drops alpha and leaves 0 to 0xffffff, so the -1 returned before a
        // bitmap is set never matches an expected colour and waitFor keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) & 0xffffff : -1;
    }

    @Test
    public void themeChosenIsStoredAndItsImageBecomesTheBackground() {
        SettingActivity settings = settings();
        // Waiting for the first theme's colour before opening the dialog makes the later change a
        // real change.
        waitFor(() -> background(settings) == 0x1e3a5f);
        Dialog dialog = row(settings, THEME);
        AbsListView themes = dialog.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Ocean", "Forest"), names(themes, R.id.txt_name));
        // image_check marks the current theme, which is row 0 at this point.
        assertEquals(View.VISIBLE, themes.getAdapter().getView(0, null, themes).findViewById(R.id.image_check).getVisibility());
        click(themes, 1);
        assertFalse(dialog.isShowing());
        // Choosing a theme closes the dialog, stores the position and then reloads the background.
        assertEquals(1, prefs().getSharedPreferenceThemePosition());
        waitFor(() -> background(settings) == 0x1f5f3a);
    }

    @Test
    public void webPageLoadsConfiguredUrlAndBackWalksItsHistory() {
        HomeActivity home = home();
        // Home row 3 opens MainDm, and the intent home sent starts it.
        item(home.findViewById(R.id.home_list), 3).performClick();
        MainDm web = start(MainDm.class, nextStarted(home));
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        String page = "http://127.0.0.1:18089/web/index.html";
        assertEquals(page, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // A page of the configured host shows at once, without waiting behind the progress bar.
        assertNotNull(shadow.getWebViewClient());
        // Robolectric's WebView loads nothing, so the client's onPageStarted is called directly to
        // simulate the start of a load.
        shadow.getWebViewClient().onPageStarted(view, page, null);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.progressBar).getVisibility());

        // With two history entries, the first Back calls goBack once and keeps the screen open.
        shadow.pushEntryToHistory(page);
        shadow.pushEntryToHistory("http://127.0.0.1:18089/web/page2.html");
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(page, view.getOriginalUrl());
        assertFalse(web.isFinishing());
        // At the first entry there is no history left, so Back finishes the screen and makes no
        // further goBack call.
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }
}
