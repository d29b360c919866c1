/*
 * Drives two flows through Robolectric: a boot-completed broadcast, checked for whether it
 * launches the main screen, and the catch-up screen, checked for its day list, programme list,
 * archive markers and the URL handed to the player. Each broadcast or click is followed by idling
 * the main looper, so posted work has run before shadows are read. The catch-up test uses
 * AppTest's helpers and the playlist at index 0. It stores a selected channel before starting the
 * activity, and the screen then shows that channel's caption.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.activities.CatchUpActivity;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.SelectedChannel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Start on boot (BootCompleteReceiver) and catch-up (CatchUpActivity). */
public class CatchUpAndBootTest extends AppTest {

    /**
     * The three broadcasts share one test, so each step sees the task list and preferences the
     * previous step left. The first broadcast relies on auto start being on and no task running at
     * that point.
     */
    @Test
    public void bootStartsMainActivityOnlyWhenAutoStartIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric delivers the broadcast through the main looper, so it must be idled before
        // the started activity can be read back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A start from a receiver has no task to join, so the intent needs FLAG_ACTIVITY_NEW_TASK;
        // Android rejects an activity start from a non-activity context without it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Not when a task of the app already runs, nor when auto start is off.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A single RunningTaskInfo in the list counts as a task already running, and the receiver
        // must then start nothing, so getNextStartedActivity returns null.
        shadowOf(am).setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Emptying the task list again leaves the auto-start preference as the only reason the
        // third broadcast starts nothing.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // commit writes synchronously, so the receiver sees false on the next broadcast; "PREF"
        // and "auto_start" must match the names the receiver reads.
        app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit().putBoolean("auto_start", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }


    /**
     * Converts epoch seconds to milliseconds and formats them in the default locale and zone; for
     * example, 86400 with "dd/MM" gives 02/01 in UTC.
     */
    private static String day(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Returns null while no fragment sits in exo_fragment, which is how the test sees that a click
     * played nothing.
     */
    private static Fragment player(CatchUpActivity catchUp) {
        return catchUp.getSupportFragmentManager().findFragmentById(R.id.exo_fragment);
    }

    @Test
    public void catchUpListsDaysAndProgrammesAndPlaysAnArchivedOne() {
        Context app = RuntimeEnvironment.getApplication();
        tv();
        loadPlaylist(0);
        // As LiveStreamActivity.goToCatchUp saves the focused channel: World News 24 keeps 3 days.
        new SharedPreferenceHelper(app).setSharedPreferenceSelectedChannel(
                new SelectedChannel("1", "http://127.0.0.1:18089/img/ch1.png", "World News 24", "1"));
        CatchUpActivity catchUp = start(CatchUpActivity.class, new Intent(app, CatchUpActivity.class));
        // The caption is the channel number, a dot, two spaces and the name.
        assertEquals("1.  World News 24", text(catchUp, R.id.txt_channel));
        RecyclerView dates = catchUp.findViewById(R.id.date_list);
        RecyclerView programmes = catchUp.findViewById(R.id.program_list);
        // The date adapter is set only once loading completes, so the test polls rather than
        // asserting at once.
        waitFor(() -> dates.getAdapter() != null);

        // The archive's three days, today and tomorrow; today's programmes show first.
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
        // today is the start of the current UTC day in seconds: integer division drops the
        // remainder, so 200000 / 86400 = 2, and 2 * 86400 = 172800. The loop from -3 to 1 yields
        // five days in screen order: three archive days, today and tomorrow.
        List<String> days = new ArrayList<>(), weekdays = new ArrayList<>();
        for (int d = -3; d <= 1; d++) {
            days.add(day(today + d * 86400L, "dd/MM"));
            weekdays.add(day(today + d * 86400L, "EEE"));
        }
        assertEquals(days, names(dates, R.id.txt_date));
        assertEquals(weekdays, names(dates, R.id.txt_week));
        List<String> titles = Arrays.asList("World Headlines", "Weather Watch", "Global Report");
        // hour counts whole hours from the epoch to today's midnight. The titles repeat every
        // three hours on that count, so the midnight programme at index 0 is titles[hour % 3].
        long hour = today / 3600;
        // One programme per hour gives 24 rows for a day.
        assertEquals(24, programmes.getAdapter().getItemCount());
        assertEquals(titles.get((int) (hour % 3)), names(programmes, R.id.txt_program).get(0));

        // Tomorrow's programmes have no archive: choosing one plays nothing.
        item(dates, 4).performClick();
        // Tomorrow's row 1 starts 25 hours after today's midnight, hence hour + 25; with hour % 3
        // = 0 it is titles[1], "Weather Watch".
        assertEquals(titles.get((int) ((hour + 25) % 3)), names(programmes, R.id.txt_program).get(1));
        // A hidden catch_image marks a programme with no archive.
        assertEquals(View.GONE, item(programmes, 1).findViewById(R.id.catch_image).getVisibility());
        item(programmes, 1).performClick();
        // Idling first lets any fragment transaction posted by the click commit, so the null check
        // is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player(catchUp));

        // Three days ago, 01:00-02:00: the panel's timeshift URL of that hour plays.
        item(dates, 0).performClick();
        // Three days back lies inside the archive, so the same row now shows the marker.
        assertEquals(View.VISIBLE, item(programmes, 1).findViewById(R.id.catch_image).getVisibility());
        item(programmes, 1).performClick();
        // A one-element array lets the lambda store the URI, because a lambda may only capture
        // effectively final locals.
        String[] uri = {null};
        // The fragment, its view, the player and its media item appear in stages, so each missing
        // piece returns false and waitFor keeps polling.
        waitFor(() -> {
            Fragment f = player(catchUp);
            if (f == null || f.getView() == null) return false;
            PlayerView view = f.getView().findViewById(R.id.player_view);
            if (view.getPlayer() == null || view.getPlayer().getCurrentMediaItem() == null) return false;
            uri[0] = view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
            return true;
        });
        // After the account segments the path holds 60 for the hour-long programme, then the start
        // as date:HH-mm and stream id 1; the date is formatted from today minus three days of
        // seconds.
        assertEquals("http://127.0.0.1:18089/timeshift/demo/demo123/60/" + day(today - 3 * 86400L, "yyyy-MM-dd") + ":01-00/1.ts", uri[0]);
    }
}
