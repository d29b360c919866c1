/*
 * Exercises the movie screens through the same calls the app makes: movies() loads a playlist,
 * stores the hidden VOD category ids and starts MovieActivity; play() taps a grid cell and starts
 * MoviePlayerActivity with the Intent Movies started. Results are read from view texts, the
 * player's private InitMediaItems list, shared preferences and Realm rows. Player timing is
 * controlled by wrapping the activity's ExoPlayer in a reflection Proxy that reports fixed
 * positions and durations and forwards every other call to the real player.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.activities.MainInfoActivity;
import com.raltenor.ddtv.activities.MovieActivity;
import com.raltenor.ddtv.activities.MoviePlayerActivity;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.models.PositionModel;
import com.raltenor.ddtv.models.WordModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

/** Movies (MovieActivity), the movie player and the movie info screen. */
public class MoviesTest extends AppTest {
    /**
     * Prefix of panel-form movie URLs; the stream id and container extension follow, as in
     * 112.avi.
     */
    private static final String MOVIE = "http://127.0.0.1:18089/movie/demo/demo123/";
    /**
     * The All category's grid in name order, the default sort.
     */
    private static final List<String> ALL = Arrays.asList("Desert Chase", "Iron Harbor", "Last Signal",
            "Midnight Adult Movie", "Office Mixup", "Uncle Bob's Wedding");

    /**
     * The first language's word set from the stored app info, which supplies the favourite and
     * trailer texts checked on the info screen.
     */
    private static WordModel words() {
        return prefs().getSharedPreferenceAppInfo().getLanguageModels().get(0).getWords();
    }

    /** Playlist 0 (panel) or 1 (M3U) loaded, hidden ids stored as Settings' hide dialog stores them, Movies opened as Home opens it. */
    private static MovieActivity movies(int playlist, String... hidden) {
        // Hidden ids are stored before MovieActivity starts, so it builds its category list
        // without them.
        loadPlaylist(playlist);
        prefs().setSharedPreferenceInvisibleVodCategory(new ArrayList<>(Arrays.asList(hidden)));
        return start(MovieActivity.class, new Intent(app(), MovieActivity.class));
    }

    /**
     * The movie_name texts of the grid's rows, in display order.
     */
    private static List<String> grid(MovieActivity movies) {
        return names(movies.findViewById(R.id.movie_grid), R.id.movie_name);
    }

    private static void clickCategory(MovieActivity movies, int i) {
        item(movies.findViewById(R.id.category_list), i).performClick();
        // Running the main looper lets the category click finish refreshing the grid before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps movie i of the grid and starts the player with the Intent Movies starts. */
    private static MoviePlayerActivity play(MovieActivity movies, int i) {
        item(movies.findViewById(R.id.movie_grid), i).performClick();
        // Robolectric only records started activities, so the recorded Intent is started by hand
        // here.
        Intent intent = nextStarted(movies);
        assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
        return start(MoviePlayerActivity.class, intent);
    }

    /**
     * The URL of the item last handed to the player. Read from the activity's list: the stand-in's
     * short bodies make the player fail and release itself whenever the main looper runs.
     */
    @SuppressWarnings("unchecked")
    private static String playing(MoviePlayerActivity player) {
        try {
            // Reads the private InitMediaItems field by reflection; the URI of its first item is
            // the URL handed to the player.
            Field items = MoviePlayerActivity.class.getDeclaredField("InitMediaItems");
            items.setAccessible(true);
            return ((List<MediaItem>) items.get(player)).get(0).localConfiguration.uri.toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MovieModel movie(String streamId) {
        // findFirst gives null when no movie has that stream_id.
        return Realm.getDefaultInstance().where(MovieModel.class).equalTo("stream_id", streamId).findFirst();
    }

    @Test
    public void hiddenCategoryLeftOutAndChosenMoviePlays() {
        // TV: the layout with the five-column grid.
        tv();
        // Hiding "10" (Action) drops it from the categories, so Comedy moves to index 3.
        MovieActivity movies = movies(0, "10");
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Comedy", "Adult Movies"),
                names(movies.findViewById(R.id.category_list), R.id.txt_name));
        assertEquals(ALL, grid(movies));
        clickCategory(movies, 3);
        assertEquals("Comedy", text(movies, R.id.txt_category));
        assertEquals(Arrays.asList("Office Mixup", "Uncle Bob's Wedding"), grid(movies));
        // The player rebuilds the list from the saved category index: with Action hidden it must
        // still be Comedy's list, not the unfiltered list's fourth entry (Action).
        MoviePlayerActivity player = play(movies, 1);
        assertEquals("Uncle Bob's Wedding", text(player, R.id.txt_name));
        assertEquals(MOVIE + "112.avi", playing(player));
        // "-1000" is the Recently Viewed id; after one play that list holds exactly the played
        // movie.
        List<MovieModel> recent = GetRealmModels.getMovieModels(movies, new CategoryModel("-1000", "Recently Viewed"), "", "name");
        assertEquals("Uncle Bob's Wedding", recent.get(0).getName());
        assertEquals(1, recent.size());
        // Comedy is hidden too now: the saved position is past the list, and the first category opens.
        prefs().setSharedPreferenceInvisibleVodCategory(new ArrayList<>(Arrays.asList("10", "11", "12")));
        assertEquals("All", text(start(MovieActivity.class, new Intent(app(), MovieActivity.class)), R.id.txt_category));
    }

    @Test
    public void sortOrderDialogReordersGrid() {
        // Index 5 is the PIN-locked Adult Movies; the sorted grid below still holds all six
        // movies, showing focus did not open it.
        MovieActivity movies = movies(0);
        // Focus alone on the PIN-locked category opens it neither for the sort order nor for the search.
        ((RecyclerView) movies.findViewById(R.id.category_list)).findViewHolderForAdapterPosition(5).itemView.requestFocus();
        movies.findViewById(R.id.btn_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) movies.getSupportFragmentManager().findFragmentByTag("fragment_order");
        RecyclerView orders = dialog.getView().findViewById(R.id.recycler_view);
        // Four orders are offered; index 3, By Rating, is stored as the VOD order 3.
        assertEquals(Arrays.asList("By Name", "By Number", "By Added", "By Rating"), names(orders, R.id.txt_name));
        item(orders, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("By Rating", ((Button) movies.findViewById(R.id.btn_order)).getText().toString());
        assertEquals(Arrays.asList("Midnight Adult Movie", "Office Mixup", "Iron Harbor", "Uncle Bob's Wedding",
                "Desert Chase", "Last Signal"), grid(movies));
        assertEquals(3, prefs().getSharedPreferenceVodOrder());
        ((EditText) movies.findViewById(R.id.et_search)).setText("office");
        assertEquals(Collections.singletonList("Office Mixup"), grid(movies));
    }

    @Test
    public void searchBoxFiltersGridPlayerKeepsTheFilterAndClearingItRestoresTheCategory() {
        MovieActivity movies = movies(0);
        EditText search = movies.findViewById(R.id.et_search);
        // Upper-case "WEDD" finds Wedding, and the player takes item 0 of the filtered list,
        // 112.avi.
        search.setText("WEDD");
        assertEquals(Collections.singletonList("Uncle Bob's Wedding"), grid(movies));
        assertEquals(MOVIE + "112.avi", playing(play(movies, 0)));
        search.setText("");
        // With the search cleared, item 4 of the full list is Office Mixup, 111.mp4.
        assertEquals(ALL, grid(movies));
        assertEquals(MOVIE + "111.mp4", playing(play(movies, 4)));
    }

    @Test
    public void pinLockedCategoryAsksPin() {
        MovieActivity movies = movies(0);
        // Index 5 asks for a PIN: 1234 is refused with a toast and the grid stays on All, while
        // 0000 opens the category.
        clickCategory(movies, 5);
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("1234");
        pin.findViewById(R.id.btn_ok).performClick();
        assertEquals("Pin code is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(ALL, grid(movies));
        ((EditText) pin.findViewById(R.id.txt_pin)).setText("0000");
        pin.findViewById(R.id.btn_ok).performClick();
        assertFalse(pin.isShowing());
        assertEquals("Adult Movies", text(movies, R.id.txt_category));
        assertEquals(Collections.singletonList("Midnight Adult Movie"), grid(movies));
        // Reopened later, Movies does not show the locked category without its PIN.
        assertEquals("All", text(start(MovieActivity.class, new Intent(app(), MovieActivity.class)), R.id.txt_category));
    }

    @Test
    public void playerWrapsNextPreviousPausesAndSeeks() {
        // Item 0 of All is Desert Chase (101.mp4); Previous from the first movie wraps to the last
        // (112.avi) and Next wraps back.
        MoviePlayerActivity player = play(movies(0), 0);
        assertEquals(MOVIE + "101.mp4", playing(player));
        player.findViewById(R.id.btn_previous).performClick();
        assertEquals(MOVIE + "112.avi", playing(player));
        player.findViewById(R.id.btn_next).performClick();
        assertEquals(MOVIE + "101.mp4", playing(player));
        // A click builds a new player at once; the looper does not run before the next clicks.
        assertTrue(player.player.getPlayWhenReady());
        player.findViewById(R.id.btn_play).performClick();
        assertFalse(player.player.getPlayWhenReady());
        player.findViewById(R.id.btn_play).performClick();
        assertTrue(player.player.getPlayWhenReady());
        // ±10 s from 0:30 of a 100 minute movie.
        long[] seek = {-1};
        ExoPlayer real = player.player;
        player.player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getCurrentPosition": return 30000L;
                case "getDuration": return 6000000L;
                case "seekTo": seek[0] = (Long) args[args.length - 1]; return null;
                default: return method.invoke(real, args);
            }
        });
        player.findViewById(R.id.btn_forward).performClick();
        assertEquals(40000, seek[0]);
        player.findViewById(R.id.btn_rewind).performClick();
        assertEquals(20000, seek[0]);
    }

    /** The remote moves the seek bar: the player seeks there and the time labels go on updating. */
    @Test
    public void seekBarMovedByTheRemoteSeeksAndTheTimesGoOn() {
        MoviePlayerActivity player = play(movies(0), 0);
        // The real player is released before playerAt from AppTest supplies one at 30 s of a 100
        // minute movie.
        player.releaseMediaPlayer();
        player.player = playerAt(30000, 6000000);
        // Moving the bar one step shows the bar's position, 5:00, in the start label; after 2 s of
        // looper time the label is updated from the player again: 0:30 elapsed and 1:40:00
        // (6,000,000 ms) in total.
        stepRight(player.findViewById(R.id.seekBar));
        assertEquals("5:00", text(player, R.id.txt_start_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1:40:00", text(player, R.id.txt_end_time));
        assertEquals("0:30", text(player, R.id.txt_start_time));
    }

    /** The player as the activity holds it, reporting the given position in a 100 minute movie. */
    private static void at(MoviePlayerActivity activity, long position) {
        // Only getContentPosition and getDuration are answered by the proxy; every other call goes
        // to the held player.
        ExoPlayer real = activity.player;
        activity.player = (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class},
                (proxy, method, args) -> method.getName().equals("getContentPosition") ? (Object) position
                        : method.getName().equals("getDuration") ? (Object) 6000000L : method.invoke(real, args));
    }

    @Test
    public void positionSavedAfterFirstMinuteAndResumePromptOffersIt() {
        // Item 1 of All is Iron Harbor, so Previous moves to Desert Chase.
        MoviePlayerActivity player = play(movies(0), 1);
        // Each click builds a new player at once; the looper does not run until the player is left.
        player.findViewById(R.id.btn_previous).performClick();
        at(player, 30000);
        player.findViewById(R.id.btn_next).performClick();
        // Leaving a movie at 30 s saves nothing, since no position is kept before the first
        // minute.
        assertTrue(prefs().getSharedPreferencePositionModel().isEmpty());
        player.findViewById(R.id.btn_previous).performClick();
        at(player, 90000);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The player finishes only after the second back press, and the 90 s position of Desert
        // Chase is saved.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        List<PositionModel> saved = prefs().getSharedPreferencePositionModel();
        assertEquals(1, saved.size());
        assertEquals("Desert Chase", saved.get(0).getName());
        assertEquals(90000, saved.get(0).getTime());

        // Reopening Desert Chase shows the resume prompt with 1:30, and OK seeks the new player to
        // 90,000 ms.
        MoviePlayerActivity again = play(start(MovieActivity.class, new Intent(app(), MovieActivity.class)), 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("1:30", ((TextView) prompt.findViewById(R.id.txt_position)).getText().toString());
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals(90000, again.player.getCurrentPosition());
    }

    @Test
    public void m3uMovieOpensPlayerWithItsUrl() {
        // In M3U form the category list shows the plain group names, and Comedy is at index 4.
        MovieActivity movies = movies(1);
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Action", "Comedy", "Adult Movies"),
                names(movies.findViewById(R.id.category_list), R.id.txt_name));
        clickCategory(movies, 4);
        assertEquals(Arrays.asList("Office Mixup", "Uncle Bob's Wedding"), grid(movies));
        // M3U form: the URL the playlist gave the movie.
        assertEquals(movie("111").getUrl(), playing(play(movies, 0)));
    }

    @Test
    public void movieInfoShowsDetailsTogglesFavouriteAndPlays() {
        // Comedy is opened with Action hidden, so the info screen's position 0 is Office Mixup
        // from that list.
        clickCategory(movies(0, "10"), 3);
        MainInfoActivity info = start(MainInfoActivity.class, new Intent(app(), MainInfoActivity.class).putExtra("position", 0));
        assertEquals("Office Mixup", text(info, R.id.txt_name));
        TextView description = info.findViewById(R.id.txt_description);
        // The description arrives later than the screen opens, so it is waited for before the
        // other details are checked.
        waitFor(() -> description.getText().toString().equals("Two colleagues swap desks by mistake."));
        assertEquals("Ola Fors", text(info, R.id.txt_director));
        assertEquals("01:30:00", text(info, R.id.txt_length));
        assertEquals("2020-03-11", text(info, R.id.txt_release));

        Button favourite = info.findViewById(R.id.btn_favorite);
        assertEquals(words().getAdd_to_favorite(), favourite.getText().toString());
        // Each click flips the movie's stored is_favorite flag and switches the button between the
        // add and remove texts.
        favourite.performClick();
        assertEquals(words().getRemove_favorites(), favourite.getText().toString());
        assertTrue(movie("111").isIs_favorite());
        favourite.performClick();
        assertEquals(words().getAdd_to_favorite(), favourite.getText().toString());
        assertFalse(movie("111").isIs_favorite());

        // Office Mixup has no trailer, so only a toast shows.
        info.findViewById(R.id.btn_trailer).performClick();
        assertEquals(words().getNo_trailer(), ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.btn_play).performClick();
        // Play records the movie as recently viewed before the player starts.
        assertEquals("Office Mixup", GetRealmModels.getMovieModels(info, new CategoryModel("-1000", "Recently Viewed"), "", "name").get(0).getName());
        MoviePlayerActivity player = start(MoviePlayerActivity.class, nextStarted(info));
        assertEquals(MOVIE + "111.mp4", playing(player));

        // A movie with a trailer opens it in YouTube.
        MainInfoActivity other = start(MainInfoActivity.class, new Intent(app(), MainInfoActivity.class).putExtra("position", 1));
        TextView other_description = other.findViewById(R.id.txt_description);
        waitFor(() -> other_description.getText().length() > 0);
        other.findViewById(R.id.btn_trailer).performClick();
        assertEquals("vnd.youtube:DdTvDemo112", nextStarted(other).getDataString());

        // VLC chosen but missing, and no app for its store page, as on many TVs: OK leaves the screen as it was.
        prefs().setSharedPreferenceExternalPlayer(1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        other.findViewById(R.id.btn_play).performClick();
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(install.isShowing());
        assertFalse(other.isFinishing());
    }
}
