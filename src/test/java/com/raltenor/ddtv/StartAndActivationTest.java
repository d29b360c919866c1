/*
 * Robolectric tests of MainActivity's start against StandInServer on port 18089. At start the
 * device id is shown and kept, the app info answer is stored, and the no-register dialog, the
 * update dialog or the playlist grid follows. Registered and expired cases are reached by calling
 * checkExpiredDate directly with models that registered builds through Gson, as the app parses
 * them. updateOffered starts under a different ANDROID_ID, whose answer includes an update and its
 * own device key. Dialogs and fragments appear after background work, so each lookup is preceded
 * by waitFor.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.raltenor.ddtv.activities.LiveStreamActivity;
import com.raltenor.ddtv.dialog.UpdateDlg;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** Start and device id, activation, update, playlist grid (MainActivity against the portal stand-in). */
public class StartAndActivationTest extends AppTest {
    private static MainActivity startMain() {
        // Each call starts a new MainActivity with a plain intent, so the second start in a test
        // goes through the same startup path as the first.
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Waits for the no-register dialog the portal's answer leads to. */
    private static DialogFragment noRegisterDialog(MainActivity main) {
        // The dialog is looked up by its fragment tag only once waitFor sees it. A non-null
        // getDialog shows that it was actually created, not just added.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_no_register") != null);
        DialogFragment dlg = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_no_register");
        assertNotNull(dlg.getDialog());
        return dlg;
    }

    @Test
    public void startShowsAndKeepsDeviceIdAndStoresAppInfo() {
        MainActivity main = startMain();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(main);
        // MAC comes from the base class; the shown id and the stored one must both equal it.
        assertEquals(MAC, text(main.getWindow().getDecorView(), R.id.txt_mac_address));
        assertEquals(MAC, prefs.getSharedPreferenceMacAddress());
        // App info is stored only after the portal request returns, so it is polled before being
        // read.
        waitFor(() -> prefs.getSharedPreferenceAppInfo() != null);
        AppInfoModel info = prefs.getSharedPreferenceAppInfo();
        assertEquals("482915", info.getDevice_key());
        // The second entry of the playlist list, index 1, is the M3U playlist used elsewhere as
        // playlist 1.
        assertEquals("Demo M3U", info.getResult().get(1).getPlaylist_name());

        // The id is made once: a later start keeps it even when ANDROID_ID differs.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "0a0b0c0d0e0f1011");
        assertEquals(MAC, text(startMain().getWindow().getDecorView(), R.id.txt_mac_address));
    }

    @Test
    public void startWithoutPortalShowsNetworkError() {
        // Starting and at once stopping the server leaves nothing listening on 18089. The finally
        // block starts it again so later tests still find it.
        StandInServer.start(18089).stop();
        try {
            MainActivity main = startMain();
            waitFor(() -> "Network Error!".equals(ShadowToast.getTextOfLatestToast()));
            // A network error must not fall through to the no-register dialog.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_no_register"));
        } finally {
            StandInServer.start(18089);
        }
    }

    @Test
    public void notRegisteredDialogShowsMacAndKeyAndOkLoadsPlaylist0() {
        MainActivity main = startMain();
        View view = noRegisterDialog(main).getView();
        assertEquals(MAC, text(view, R.id.txt_mac_address));
        assertEquals("482915", text(view, R.id.txt_device_key));
        // OK loads playlist 0: LiveStreamActivity is started, position 0 saved and the first
        // entry's username "demo" stored.
        view.findViewById(R.id.btn_ok).performClick();
        assertEquals(LiveStreamActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(main);
        assertEquals(0, prefs.getSharedPreferenceLastPlaylistPosition());
        assertEquals("demo", prefs.getSharedPreferenceUsername());
    }

    /** The portal never answers "registered": these branches get an AppInfoModel parsed here as the app parses it. */
    private static AppInfoModel registered(int isTrial, String expireDate) {
        // expireDate and isTrial are spliced into a fixed answer with one xc playlist and device
        // key 111222, so each branch differs only in those two values.
        return new Gson().fromJson("{\"mac_registered\":true,\"device_key\":\"111222\",\"is_trial\":" + isTrial
                + ",\"expire_date\":\"" + expireDate + "\",\"noti_app\":{\"title\":\"T\",\"content\":\"C\"},"
                + "\"urls\":[{\"url\":\"http://127.0.0.1:18089\",\"playlist_name\":\"P\",\"username\":\"demo\","
                + "\"password\":\"demo123\",\"playlist_type\":\"xc\"}]}", AppInfoModel.class);
    }

    @Test
    public void registeredBranchesOfCheckExpiredDate() {
        MainActivity main = startMain();
        // The dialog from start is dismissed and waited away, so later noRegisterDialog calls find
        // the one checkExpiredDate shows, not the earlier one.
        noRegisterDialog(main).dismiss();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_no_register") == null);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(main);

        // First run (no playlist chosen yet): the grid, even when expired.
        main.checkExpiredDate(registered(1, "2000-01-01"));
        // layNecessary becoming visible marks the grid case; the device key shown is the 111222 of
        // the passed model, not the portal's.
        waitFor(() -> main.findViewById(R.id.layNecessary).getVisibility() == View.VISIBLE);
        assertEquals("111222", text(main.getWindow().getDecorView(), R.id.txt_device_key));

        // Expired: the dialog without OK (its OK would exit the process).
        prefs.setSharedPreferenceLastPlaylistPosition(0);
        // Saving position 0 first ends the first-run case, so the same expired model now takes the
        // expired branch.
        main.checkExpiredDate(registered(1, "2000-01-01"));
        View view = noRegisterDialog(main).getView();
        assertEquals(View.GONE, view.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(main.getString(R.string.trial_expired_description), text(view, R.id.txt_description));

        // is_trial 2 never expires: the playlist loads.
        main.checkExpiredDate(registered(2, "2000-01-01"));
        // The same old expiry with is_trial 2 starts LiveStreamActivity instead of any dialog.
        assertEquals(LiveStreamActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Starts the device the portal offers version 99 and waits for the update dialog. */
    private static MainActivity updateOffered() {
        // This ANDROID_ID is set before start, so the id sent at start is the one answered with an
        // update and with device key 731046.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "b1b2c3d4e5f60718");
        MainActivity main = startMain();
        // Waits until the latest dialog is an UpdateDlg that is showing, then checks its headline.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDlg && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("New software update available", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_new));
        return main;
    }

    @Test
    public void updateSkipGoesOnToActivationCheck() {
        MainActivity main = updateOffered();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_update_skip_btn).performClick();
        // Skip continues to the activation check, which shows this device's 731046 rather than the
        // default 482915.
        assertEquals("731046", text(noRegisterDialog(main).getView(), R.id.txt_device_key));
    }

    @Test
    public void updateDownloadsApkButInstallsOnlyOneSignedLikeTheApp() throws Exception {
        MainActivity main = updateOffered();
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dlg_update_now_btn).performClick();
        // Update Now closes the dialog before the download finishes.
        assertTrue(!update.isShowing());
        waitFor(() -> "Update Failed".equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(main.getExternalFilesDir(null), "com.raltenor.ddtv.apk");
        // The download is kept as com.raltenor.ddtv.apk in the external files dir, byte for byte.
        // Its content is not a package, so installing fails with "Update Failed".
        assertEquals("stand-in update: not an APK\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // No installer or other activity is started after the failed check.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void playlistGridOnTvShowsPlaylistsAndLoadsTheSecond() {
        Context app = RuntimeEnvironment.getApplication();
        tv();
        // In TV mode, with from_home_change_server set, MainActivity shows the playlist grid. The
        // no-register dialog is not shown, as the assertion below requires.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from_home_change_server", true));
        GridView grid = main.findViewById(R.id.playlist_grid);
        waitFor(() -> grid.getAdapter() != null);
        View root = main.getWindow().getDecorView();
        assertEquals(2, grid.getAdapter().getCount());
        // getView(1) builds the second cell directly, so its name is read without relying on the
        // grid's laid-out children.
        assertEquals("Demo M3U", text(grid.getAdapter().getView(1, null, grid), R.id.txt_name));
        assertEquals("DDTV stand-in portal", text(root, R.id.notiTitle));
        assertEquals("Playlists come from the stand-in panel on this machine.", text(root, R.id.notiContent));
        assertEquals("482915", text(root, R.id.txt_device_key));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_no_register"));

        // Clicking position 1 saves 1 as the last playlist, sets the M3U flag and starts
        // LiveStreamActivity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(LiveStreamActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(main);
        assertEquals(1, prefs.getSharedPreferenceLastPlaylistPosition());
        assertTrue(prefs.getSharedPreferenceISM3U());
    }
}
