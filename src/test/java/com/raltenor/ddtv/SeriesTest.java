/*
 * Robolectric tests that walk the series screens in the order a user would: home, series grid,
 * season screen, player. openSeries loads a playlist and stores the hidden-category list, then
 * starts HomeActivity and follows its third row. openSeason and playEpisode then click one row
 * each. Each step checks that the intent the previous activity asked for targets the expected
 * class before starting it. Playlist 0 exercises the panel path and playlist 1 the M3U path.
 * Player state is read from the private InitMediaItems list, or set by swapping in a player built
 * by playerAt.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.activities.HomeActivity;
import com.raltenor.ddtv.activities.SeasonActivity;
import com.raltenor.ddtv.activities.SeriesActivity;
import com.raltenor.ddtv.activities.SeriesPlayActivity;
import com.raltenor.ddtv.dialog.PositionDlg;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Home → Series → SeasonActivity → SeriesPlayActivity, on the panel and the M3U playlist. */
public class SeriesTest extends AppTest {
    /**
     * Shared prefix of every episode URL the player receives; the assertions append the file name,
     * 3001.mkv for the first Harbor Lights episode and 3002.mkv for the second.
     */
    private static final String EPISODE = "http://127.0.0.1:18089/series/demo/demo123/";

    @Test
    public void homeSeriesShowsCategoriesAndTheirGrid() {
        SeriesActivity series = openSeries(0);
        RecyclerView categories = series.findViewById(R.id.category_list);
        RecyclerView grid = series.findViewById(R.id.movie_grid);
        // The three entries before Drama are listed without any playlist category being chosen,
        // and the grid opens on All, so all four series are shown before any click.
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Drama", "Kids", "Adult Series"),
                names(categories, R.id.txt_name));
        assertEquals(Arrays.asList("After Dark", "City Doctors", "Harbor Lights", "Toy Town"), names(grid, R.id.movie_name));
        // Index 4 is Kids in the six-entry list above; clicking it retitles the screen, narrows
        // the grid to one series and stores 4 as the saved category position.
        click(categories, 4);
        assertEquals("Kids", text(series, R.id.txt_category));
        assertEquals(Collections.singletonList("Toy Town"), names(grid, R.id.movie_name));
        assertEquals(4, new SharedPreferenceHelper(series).getSharedPreferenceSeriesCategoryPos());
        // Drama and Kids hidden since: the saved position is past the list, and the first category opens.
        prefs().setSharedPreferenceInvisibleSeriesCategory(new ArrayList<>(Arrays.asList("20", "21")));
        // With two of the six entries hidden only indices 0 to 3 remain, so the stored 4 has no
        // entry and a freshly started SeriesActivity must still open.
        assertEquals("All", text(start(SeriesActivity.class, new Intent(app(), SeriesActivity.class)), R.id.txt_category));
    }

    @Test
    public void sortOrderAndSearchReorderAndFilterTheGrid() {
        SeriesActivity series = openSeries(0);
        RecyclerView grid = series.findViewById(R.id.movie_grid);
        // Index 3 is Drama while nothing is hidden; its two series appear in the default order,
        // City Doctors first.
        click(series.findViewById(R.id.category_list), 3);
        assertEquals(Arrays.asList("City Doctors", "Harbor Lights"), names(grid, R.id.movie_name));
        // Focus alone on Kids changes neither what is sorted nor what is searched.
        ((RecyclerView) series.findViewById(R.id.category_list)).findViewHolderForAdapterPosition(4).itemView.requestFocus();
        series.findViewById(R.id.btn_order).performClick();
        // The order dialog is a fragment tagged "fragment_order", so it is looked up only after
        // waitFor has let its transaction run.
        waitFor(() -> series.getSupportFragmentManager().findFragmentByTag("fragment_order") != null);
        DialogFragment order = (DialogFragment) series.getSupportFragmentManager().findFragmentByTag("fragment_order");
        // Row 1 of the dialog's list is the choice the button then shows as "By Number"; with it
        // the two Drama series swap places.
        click(order.getDialog().findViewById(R.id.recycler_view), 1);
        assertEquals("By Number", text(series, R.id.btn_order));
        assertEquals(Arrays.asList("Harbor Lights", "City Doctors"), names(grid, R.id.movie_name));
        ((EditText) series.findViewById(R.id.et_search)).setText("DOC");
        assertEquals(Collections.singletonList("City Doctors"), names(grid, R.id.movie_name));
    }

    /** The saved category index is one of the filtered list: a hidden category before it must not shift it. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void hiddenCategoryBeforeTheChosenOneStillOpensTheChosenSeries() {
        // "20" hides Drama only, so the list has five entries and Kids moves from index 4 to 3.
        SeriesActivity series = openSeries(0, "20");
        RecyclerView categories = series.findViewById(R.id.category_list);
        assertEquals(Arrays.asList("All", "Favorites", "Recently Viewed", "Kids", "Adult Series"), names(categories, R.id.txt_name));
        // Index 3 must be read against the filtered list. If it were read against the full list it
        // would be Drama, Toy Town would not be in the grid, indexOf would return -1 and the click
        // helper's assertion would fail.
        click(categories, 3);
        SeasonActivity season = openSeason(series, "Toy Town");
        assertEquals("Toy Town", text(season, R.id.txt_name));
    }

    /** get_series_info as startGetSeries parses it: "episodes" as an object (201) and as an array (211). */
    @Test
    public void panelSeasonsAndEpisodesFromSeriesInfo() {
        SeriesActivity series = openSeries(0);
        SeasonActivity harbor = openSeason(series, "Harbor Lights");
        RecyclerView seasons = harbor.findViewById(R.id.season_list);
        RecyclerView episodes = harbor.findViewById(R.id.episode_list);
        // The season list gets its adapter only once the series info has been loaded, so the lists
        // are read after that.
        waitFor(() -> seasons.getAdapter() != null);
        assertEquals(Arrays.asList("Season 1", "Season 2"), names(seasons, R.id.txt_name));
        assertEquals(Arrays.asList("Harbor Lights - S01E01 - Arrival", "Harbor Lights - S01E02 - The Storm"), names(episodes, R.id.txt_name));
        // Choosing season index 1 updates the season header and replaces the episode list with
        // that season's single episode.
        click(seasons, 1);
        assertEquals("Season 2", text(harbor, R.id.txt_season));
        assertEquals(Collections.singletonList("Harbor Lights - S02E01 - Return"), names(episodes, R.id.txt_name));

        SeasonActivity toys = openSeason(series, "Toy Town");
        RecyclerView toySeasons = toys.findViewById(R.id.season_list);
        waitFor(() -> toySeasons.getAdapter() != null);
        // Toy Town's "Specials" (S00) is listed before Season 1 and its episodes show first, so
        // season 0 is not skipped or moved to the end.
        assertEquals(Arrays.asList("Specials", "Season 1"), names(toySeasons, R.id.txt_name));
        assertEquals(Collections.singletonList("Toy Town - S00E01 - Holiday Special"), names(toys.findViewById(R.id.episode_list), R.id.txt_name));
        click(toySeasons, 1);
        assertEquals(Collections.singletonList("Toy Town - S01E01 - Wake Up"), names(toys.findViewById(R.id.episode_list), R.id.txt_name));
    }

    /**
     * An episode plays with its URL; next/previous step and wrap; a left point is offered for that episode only;
     * after a second episode the series is still under Recently Viewed.
     */
    @Test
    public void panelEpisodePlaysStepsAndOffersItsResumePoint() {
        SeriesActivity series = openSeries(0);
        SeasonActivity season = openSeason(series, "Harbor Lights");
        waitFor(() -> ((RecyclerView) season.findViewById(R.id.season_list)).getAdapter() != null);
        // Episode index 0 of Season 1 plays 3001.mkv.
        SeriesPlayActivity play = playEpisode(season, 0);
        assertEquals(EPISODE + "3001.mkv", uri(play));
        assertEquals("Harbor Lights - S01E01 - Arrival", text(play, R.id.txt_name));
        // With two episodes both steps wrap: Previous from index 0 goes to index 1 (3002), and
        // Next from index 1 goes back to index 0 (3001).
        play.findViewById(R.id.btn_previous).performClick();
        assertEquals(EPISODE + "3002.mkv", uri(play));
        play.findViewById(R.id.btn_next).performClick();
        assertEquals(EPISODE + "3001.mkv", uri(play));
        // The helper leaves this test back on 3001 with its resume point accepted.
        resumeOfferedOnlyForTheLeftEpisode(play);
        playEpisode(season, 1);
        // Index 2 is Recently Viewed. After two episodes of the same series, Harbor Lights is
        // listed there exactly once.
        click(series.findViewById(R.id.category_list), 2);
        assertEquals(Collections.singletonList("Harbor Lights"), names(series.findViewById(R.id.movie_grid), R.id.movie_name));
    }

    /** The remote moves the seek bar: the player seeks there and the time labels go on updating. */
    @Test
    public void seekBarMovedByTheRemoteSeeksAndTheTimesGoOn() {
        SeasonActivity season = openSeason(openSeries(0), "Harbor Lights");
        waitFor(() -> ((RecyclerView) season.findViewById(R.id.season_list)).getAdapter() != null);
        SeriesPlayActivity play = playEpisode(season, 0);
        // The real player is released and replaced by one reporting 600000 ms of 2400000 ms, so
        // the labels have fixed numbers to show.
        play.releaseMediaPlayer();
        play.player = playerAt(600000, 2400000);
        // Right after the key step the start label shows 2:00, before any periodic refresh has
        // run.
        stepRight(play.findViewById(R.id.seekBar));
        assertEquals("2:00", text(play, R.id.txt_start_time));
        // Advancing the main looper two seconds lets the label refresh run. 2400000 ms shows as
        // 40:00 and the player's 600000 ms as 10:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("40:00", text(play, R.id.txt_end_time));
        assertEquals("10:00", text(play, R.id.txt_start_time));
    }

    /** M3U: the stored episodes grouped by season show, an episode plays with its playlist URL and resumes. */
    @Test
    public void m3uSeasonsAndEpisodesShowPlayAndResume() {
        // Playlist 1 is the M3U one; its seasons are labelled S01 and S02 as grouped from the
        // stored episodes.
        SeasonActivity season = openSeason(openSeries(1), "Harbor Lights");
        RecyclerView seasons = season.findViewById(R.id.season_list);
        waitFor(() -> seasons.getAdapter() != null);
        assertEquals(Arrays.asList("S01", "S02"), names(seasons, R.id.txt_name));
        assertEquals(Arrays.asList("Harbor Lights S01 E01", "Harbor Lights S01 E02"), names(season.findViewById(R.id.episode_list), R.id.txt_name));
        // Episode index 1 is the second of S01; it plays 3002.mkv, and its title is the playlist
        // entry's name rather than a built-up one.
        SeriesPlayActivity play = playEpisode(season, 1);
        assertEquals(EPISODE + "3002.mkv", uri(play));
        assertEquals("Harbor Lights S01 E02", text(play, R.id.txt_name));
        resumeOfferedOnlyForTheLeftEpisode(play);
    }

    /** Leaves the episode at 10:00 of 40:00, goes to the next and back: only the left episode offers 10:00. */
    private static void resumeOfferedOnlyForTheLeftEpisode(SeriesPlayActivity play) {
        // Remembers the URL of the episode being left, to compare with after Next and Previous.
        String left = uri(play);
        play.releaseMediaPlayer();
        // A player at 600000 ms of a 2400000 ms episode, so leaving now should keep 10:00 as this
        // URL's point.
        play.player = playerAt(600000, 2400000);
        play.findViewById(R.id.btn_next).performClick();
        assertFalse(left.equals(uri(play)));
        // The episode reached by Next has no point of its own, so no PositionDlg may be the latest
        // dialog here.
        assertFalse("prompt for another episode", ShadowDialog.getLatestDialog() instanceof PositionDlg);
        play.findViewById(R.id.btn_previous).performClick();
        assertEquals(left, uri(play));
        // Coming back to the left URL must show a PositionDlg holding its 10:00.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no resume prompt", prompt instanceof PositionDlg && prompt.isShowing());
        assertEquals("10:00", ((TextView) prompt.findViewById(R.id.txt_position)).getText().toString());
        // Accepting the prompt seeks the current player to exactly 600000 ms.
        prompt.findViewById(R.id.btn_ok).performClick();
        assertEquals(600000, play.player.getCurrentPosition());
    }

    private static SeriesActivity openSeries(int playlist, String... hiddenCategories) {
        // The playlist is loaded before the preferences are written and HomeActivity starts, so
        // every screen opened after it sees that playlist.
        loadPlaylist(playlist);
        new SharedPreferenceHelper(RuntimeEnvironment.getApplication())
                .setSharedPreferenceInvisibleSeriesCategory(new ArrayList<>(Arrays.asList(hiddenCategories)));
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Home row 2 is the series entry; started checks that the intent targets SeriesActivity
        // before it is started.
        click(home.findViewById(R.id.home_list), 2);
        return start(SeriesActivity.class, started(home, SeriesActivity.class));
    }

    private static SeasonActivity openSeason(SeriesActivity series, String name) {
        RecyclerView grid = series.findViewById(R.id.movie_grid);
        // A name missing from the grid gives indexOf -1, which click rejects with a failed
        // assertion rather than clicking the wrong row.
        click(grid, names(grid, R.id.movie_name).indexOf(name));
        return start(SeasonActivity.class, started(series, SeasonActivity.class));
    }

    private static SeriesPlayActivity playEpisode(SeasonActivity season, int episode) {
        click(season.findViewById(R.id.episode_list), episode);
        return start(SeriesPlayActivity.class, started(season, SeriesPlayActivity.class));
    }

    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // Takes the next intent the activity asked to start and fails if it names another class.
        // The same intent, extras included, is then used to start the real activity.
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The URL of the media item the activity last handed to its player. */
    @SuppressWarnings("unchecked")
    private static String uri(SeriesPlayActivity play) {
        try {
            // InitMediaItems is private, so it is read by reflection. Only item 0 is used as the
            // current episode's URL.
            Field items = SeriesPlayActivity.class.getDeclaredField("InitMediaItems");
            items.setAccessible(true);
            return ((List<MediaItem>) items.get(play)).get(0).localConfiguration.uri.toString();
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an AssertionError, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
    }

    private static void click(RecyclerView list, int position) {
        // Guards against -1 from indexOf in openSeason.
        assertTrue(position >= 0);
        list.scrollToPosition(position);
        // Scrolling alone does not bind a holder; waitFor lets layout create the view holder for
        // that position before it is clicked.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Running the main looper lets the work posted by the click, such as adapter updates and
        // started intents, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
