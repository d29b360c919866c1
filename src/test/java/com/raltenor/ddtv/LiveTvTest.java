/*
 * Exercises the live TV screen after playlist 0 (panel) or 1 (M3U) is loaded. It covers the
 * category and channel lists, the URL the player gets, recent and favourite flags kept in Realm,
 * EPG text, number keys, full-screen keys, the PIN lock, the exit dialog, the home button,
 * restored positions and search. Helpers click or dispatch keys and then idle the main looper, and
 * later advances the looper clock for delayed work such as number entry. Playback is read from the
 * PlayerView in exo_fragment, and channel flags from Realm by stream_id.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.activities.HomeActivity;
import com.raltenor.ddtv.activities.LiveStreamActivity;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialog.ExitDlg;
import com.raltenor.ddtv.dialog.PinDlg;
import com.raltenor.ddtv.models.EPGChannel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.realm.Realm;

/** Live TV after a panel (0) or M3U (1) playlist, mostly on the TV layout the remote keys drive. */
public class LiveTvTest extends AppTest {
    /**
     * Panel channels play LIVE plus their stream id and ".ts".
     */
    private static final String LIVE = "http://127.0.0.1:18089/live/demo/demo123/";
    /**
     * Channel names in stream-id order 1 to 6, as the All category lists them.
     */
    private static final List<String> ALL = Arrays.asList("World News 24", "City News", "Business Now", "Sport One", "Football TV", "Adult Night");

    private static LiveStreamActivity open(int playlist, boolean tv) {
        // The intent from loadPlaylist is what starts the screen.
        Intent intent = loadPlaylist(playlist);
        if (tv) {
            tv();
        }
        return start(LiveStreamActivity.class, intent);
    }

    private static View row(LiveStreamActivity live, int list, int pos) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so only positions
        // on screen may be passed.
        return ((RecyclerView) live.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(LiveStreamActivity live, int code) {
        // Only a key-down event is sent; no key-up follows.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        // idleFor moves the looper clock forward and runs tasks posted with a delay, which a plain
        // idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The typed channel number (rows of the channel list hold a txt_num too). */
    private static TextView number(LiveStreamActivity live) {
        // findViewById returns the first match in the tree, so the search starts from ly_surface
        // to avoid reaching a list row.
        return live.findViewById(R.id.ly_surface).findViewById(R.id.txt_num);
    }

    /** The URI of the media item the player fragment in exo_fragment was handed. */
    private static String playing(LiveStreamActivity live) {
        // Idling first lets the player fragment's transaction commit; callers must only use this
        // once something plays, or it fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = live.getSupportFragmentManager().findFragmentById(R.id.exo_fragment);
        Player player = ((PlayerView) fragment.getView().findViewById(R.id.player_view)).getPlayer();
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static EPGChannel channel(String stream_id) {
        // findFirst returns null when no channel has that stream_id.
        return Realm.getDefaultInstance().where(EPGChannel.class).equalTo("stream_id", stream_id).findFirst();
    }

    private static DialogFragment search(LiveStreamActivity live, String text) {
        click(live.findViewById(R.id.btn_search));
        // The search dialog is found by its fragment tag; idling after typing runs the filter.
        DialogFragment dlg = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("fragment_search");
        ((EditText) dlg.getView().findViewById(R.id.et_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return dlg;
    }

    private static void pick(DialogFragment dlg, int pos) {
        ListView list = dlg.getView().findViewById(R.id.search_list);
        // Item clicks on the results run through the list's listener without layout, as in the
        // Settings helper.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelCategoriesListAndChannelUrlReachesPlayerMarkedRecent() {
        LiveStreamActivity live = open(0, true);
        assertEquals(Arrays.asList("All", "Favorites", "News", "Sports", "Adult"), names(live.findViewById(R.id.category_list), R.id.txt_name));
        assertEquals(ALL, names(live.findViewById(R.id.channel_list), R.id.txt_name));
        // The first channel plays on opening and is marked recent at once.
        assertEquals(LIVE + "1.ts", playing(live));
        assertTrue(channel("1").isIs_recent());

        // Category row 2 is News, which holds the first three channels.
        click(row(live, R.id.category_list, 2));
        assertEquals(ALL.subList(0, 3), names(live.findViewById(R.id.channel_list), R.id.txt_name));
        // Channel 2 is not recent before it plays, so the later check proves playing marked it.
        assertFalse(channel("2").isIs_recent());
        click(row(live, R.id.channel_list, 1));
        assertEquals(LIVE + "2.ts", playing(live));
        assertEquals("2.  City News", text(live.findViewById(R.id.epg_lay), R.id.txt_name));
        assertTrue(channel("2").isIs_recent());
    }

    @Test
    public void m3uGroupsListAndChannelUrlReachesPlayer() {
        LiveStreamActivity live = open(1, true);
        assertEquals(Arrays.asList("All", "Favorites", "News", "Sports", "Adult"), names(live.findViewById(R.id.category_list), R.id.txt_name));
        // Row 3 is Sports: Sport One and Football TV, so channel row 1 is stream 5.
        click(row(live, R.id.category_list, 3));
        assertEquals(ALL.subList(3, 5), names(live.findViewById(R.id.channel_list), R.id.txt_name));
        click(row(live, R.id.channel_list, 1));
        // An M3U channel plays the URL stored on its record rather than a LIVE-based one.
        assertEquals(channel("5").getUrl(), playing(live));
    }

    /** Phone layout: a tapped channel plays and then asks for its EPG. */
    @Test
    public void epgLinesShiftedByServerOffsetAndDecoded() {
        LiveStreamActivity live = open(0, false);
        // 90 * 60 * 1000 = 5400000 ms, so the screen shows programme starts 90 minutes after the
        // guide's times.
        XtreamPlayerAPP.SEVER_OFFSET = 90 * 60 * 1000;
        // hour is the current time floored to the hour in ms.
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        click(row(live, R.id.channel_list, 1));
        // Advancing the clock lets the delayed EPG request run.
        later(300);
        waitFor(() -> !text(live, R.id.txt_current_pro).isEmpty());
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The programme on air (or, past the hour, the next one) starts 90 minutes later on screen.
        String shown = text(live, R.id.txt_current_pro);
        // With hour at 10:00 UTC the line starts 11:30 for the programme on air or 12:30 for the
        // next one, followed by one of the two titles.
        assertTrue(shown, shown.matches("(" + format.format(new Date(hour + 90 * 60 * 1000)) + "|" + format.format(new Date(hour + 150 * 60 * 1000)) + "):30  (City Today|Town Hall)"));
        assertTrue(text(live, R.id.txt_next_pro).matches("\\d\\d:30  (City Today|Town Hall)"));
        assertEquals("2.  City News", text(live, R.id.channel_name));
    }

    @Test
    public void favouriteToggledAndListedUnderFavorites() {
        LiveStreamActivity live = open(0, true);
        // The favourite button flags the playing channel 1, and a long press flags channel 2.
        click(live.findViewById(R.id.btn_favorite));
        row(live, R.id.channel_list, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channel("1").is_favorite() && channel("2").is_favorite());
        assertEquals(View.VISIBLE, row(live, R.id.channel_list, 1).findViewById(R.id.image_fav).getVisibility());
        // A second press clears channel 1's flag, leaving only City News under Favorites.
        click(live.findViewById(R.id.btn_favorite));
        assertFalse(channel("1").is_favorite());

        click(row(live, R.id.category_list, 1));
        assertEquals(Arrays.asList("City News"), names(live.findViewById(R.id.channel_list), R.id.txt_name));
    }

    /** Channel 2 has four programmes; the last channel, 6, has none, and none of 2's stay on screen. */
    @Test
    public void digitsJumpToLastChannelWithoutEpgAndNumberPastEndClears() {
        LiveStreamActivity live = open(0, true);
        // Advancing 2100 ms lets the typed digit time out and channel 2 plays, and then all its
        // EPG rows fill.
        key(live, KeyEvent.KEYCODE_2);
        later(2100);
        waitFor(() -> text(live, R.id.txt_fourth_pro).matches("\\d\\d:\\d\\d  .+"));
        // The typed digit shows in txt_num until the timeout, and the field hides once channel 6
        // plays.
        key(live, KeyEvent.KEYCODE_6);
        assertEquals("6", number(live).getText().toString());
        later(2100);
        assertEquals(LIVE + "6.ts", playing(live));
        assertEquals(View.GONE, number(live).getVisibility());
        waitFor(() -> text(live, R.id.channel_name).equals("6.  Adult Night"));
        // Every EPG row reads "No information", so nothing from channel 2 stays on screen.
        for (int row : new int[]{R.id.txt_current_pro, R.id.txt_next_pro, R.id.txt_first_pro, R.id.txt_second_pro, R.id.txt_third_pro, R.id.txt_fourth_pro})
            assertEquals("No information", text(live, row));

        key(live, KeyEvent.KEYCODE_1);
        assertEquals("1", number(live).getText().toString());
        // 1 then 2 makes 12, past the six channels, so the field clears at once and after the
        // timeout channel 6 still plays.
        key(live, KeyEvent.KEYCODE_2);
        assertEquals("", number(live).getText().toString());
        later(3000);
        assertEquals(LIVE + "6.ts", playing(live));
    }

    @Test
    public void fullScreenZapsWithUpDownAndCentreOrBackLeaves() {
        LiveStreamActivity live = open(0, true);
        // Tapping the surface goes full screen: the search button hides and the bottom bar shows.
        click(live.findViewById(R.id.ly_surface));
        assertEquals(View.GONE, live.findViewById(R.id.btn_search).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.bottom_lay).getVisibility());
        // Up moves to the next channel and down back to the previous one.
        key(live, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(LIVE + "2.ts", playing(live));
        key(live, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(LIVE + "1.ts", playing(live));
        // Centre leaves full screen.
        key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_search).getVisibility());

        click(live.findViewById(R.id.ly_surface));
        // In full screen the first Back hides the bottom bar only, and the second leaves full
        // screen without the exit dialog.
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, live.findViewById(R.id.bottom_lay).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_search).getVisibility());
        key(live, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_search).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDlg);
    }

    @Test
    public void lockedCategoryAsksPinAndRefusesWrongOne() {
        LiveStreamActivity live = open(0, true);
        // Row 4, Adult, is locked, so a click opens a PinDlg before anything loads.
        click(row(live, R.id.category_list, 4));
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin instanceof PinDlg);
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        click(pin.findViewById(R.id.btn_ok));
        // A wrong PIN keeps the dialog open and the list unchanged.
        assertEquals("Pin incorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertEquals(ALL, names(live.findViewById(R.id.channel_list), R.id.txt_name));
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        // "0000" unlocks the category, which holds only channel 6.
        click(pin.findViewById(R.id.btn_ok));
        assertFalse(pin.isShowing());
        assertEquals(ALL.subList(5, 6), names(live.findViewById(R.id.channel_list), R.id.txt_name));
    }

    @Test
    public void backInSplitViewAsksToExit() {
        LiveStreamActivity live = open(0, true);
        // Back outside full screen shows the exit dialog and leaves the screen open until OK.
        key(live, KeyEvent.KEYCODE_BACK);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDlg && exit.isShowing());
        assertFalse(live.isFinishing());
        click(exit.findViewById(R.id.btn_ok));
        assertTrue(live.isFinishing());
    }

    @Test
    public void homeButtonOpensHome() {
        LiveStreamActivity live = open(0, true);
        // btn_catch starts HomeActivity.
        click(live.findViewById(R.id.btn_catch));
        assertEquals(HomeActivity.class.getName(), nextStarted(live).getComponent().getClassName());
    }

    /** Slip: the restored category was loaded but not marked loaded, so category 0 could not be chosen. */
    @Test
    public void savedCategoryRestoredAndCategoryZeroThenLoads() {
        LiveStreamActivity first = open(0, true);
        // Choosing category 3 is saved, and a second screen started with the same intent restores
        // it.
        click(row(first, R.id.category_list, 3));
        first.finish();
        LiveStreamActivity live = start(LiveStreamActivity.class, first.getIntent());
        assertEquals(ALL.subList(3, 5), names(live.findViewById(R.id.channel_list), R.id.txt_name));
        assertEquals(3, ((LiveVerticalGridView) live.findViewById(R.id.category_list)).getSelectedPosition());
        // The restored category selects its first channel, stream 4, and plays it.
        assertEquals(LIVE + "4.ts", playing(live));
        // Category 0 must still load after the restore.
        click(row(live, R.id.category_list, 0));
        assertEquals(ALL, names(live.findViewById(R.id.channel_list), R.id.txt_name));
    }

    /** A saved channel past the restored category's list is played neither at start nor on resume. */
    @Test
    public void savedChannelPastTheRestoredCategoryIsNotPlayedOnResume() {
        Intent intent = loadPlaylist(0);
        // Category 2 is News with three channels, so stored channel position 5 lies past its end.
        prefs().setSharedPreferenceLiveCategoryPos(2);
        prefs().setSharedPreferenceLiveChannelPos(5);
        ActivityController<LiveStreamActivity> live = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup();
        // Going through a full pause-to-resume cycle checks that resume keeps News loaded as well
        // as the start.
        live.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ALL.subList(0, 3), names(live.get().findViewById(R.id.channel_list), R.id.txt_name));
    }

    /** Search finds and plays. Slip: with the highlight moved to another category, a hit was looked up there. */
    @Test
    public void searchAfterMovingHighlightPlaysTheHit() {
        LiveStreamActivity live = open(0, true);
        // Focusing row 3 moves the highlight without loading that category.
        row(live, R.id.category_list, 3).requestFocus();
        DialogFragment dlg = search(live, "news");
        // "news" matches World News 24 and City News, so hit 1 is stream 2, and picking it closes
        // the dialog.
        assertEquals(2, ((ListView) dlg.getView().findViewById(R.id.search_list)).getAdapter().getCount());
        pick(dlg, 1);
        assertFalse(dlg.isAdded());
        assertEquals(LIVE + "2.ts", playing(live));
    }

    /** Slip: the PIN-lock check for "recent" read the highlighted category, not the loaded one. */
    @Test
    public void channelPlayedWithHighlightOnLockedCategoryMarkedRecent() {
        LiveStreamActivity live = open(0, true);
        // Focusing the locked row asks for no PIN; the channels stay those of the loaded All
        // category.
        row(live, R.id.category_list, 4).requestFocus();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PinDlg);
        click(row(live, R.id.channel_list, 1));
        assertEquals(LIVE + "2.ts", playing(live));
        // Channel 2 played from All is marked recent even with the highlight on the locked row.
        assertTrue(channel("2").isIs_recent());
    }
}
