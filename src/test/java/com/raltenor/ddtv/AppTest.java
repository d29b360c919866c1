/*
 * Robolectric base for the app's UI tests: it starts StandInServer for each test class, resets the
 * device id, Realm and static category lists before each test, and offers helpers that start
 * activities, read list rows and wait. waitFor is the loop the other helpers build on, draining
 * the main looper until a condition holds or 20 seconds pass.
 */
package com.raltenor.ddtv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.activities.LiveStreamActivity;
import com.raltenor.ddtv.apps.Constants;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import standin.StandInServer;

/** Base of the app's tests: the stand-in servers on 127.0.0.1, a known device, an empty store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** ANDROID_ID of the device the portal stand-in holds a panel (0) and an M3U (1) playlist for. */
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";
    public static final String MAC = "a1:b2:c3:d4:e5:f6";

    @BeforeClass
    public static void startServers() {
        // The host plays the device: Retrofit then calls back on the main looper, as on Android.
        System.setProperty("java.vm.name", "Dalvik");
        // Runs once before the tests of each class; the property is set first so it is in place
        // before the server or any test reaches Retrofit.
        StandInServer.start(18089);
    }

    @Before
    public void resetDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        // deleteAll runs in one transaction on the default Realm, so every test starts with
        // nothing stored.
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        // These static lists outlive a single test in the same process, so they are emptied too.
        Constants.xxx_categories.clear();
        Constants.xxx_vod_categories.clear();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferenceHelper prefs() {
        // A new helper on the application context on each call.
        return new SharedPreferenceHelper(app());
    }

    /** Makes the device a TV, so the screens take their TV layouts. */
    public static void tv() {
        shadowOf((UiModeManager) app().getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** A holder the list's adapter made and bound for item i: what a row shows and does. */
    public static View item(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound directly rather than laid out in the list, so rows off
        // screen work too and the holder is never attached.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text of view textId in each item of a RecyclerView or an AbsListView, once it has an adapter. */
    public static List<String> names(View list, int textId) {
        List<String> names = new ArrayList<>();
        if (list instanceof AbsListView) {
            AbsListView view = (AbsListView) list;
            waitFor(() -> view.getAdapter() != null);
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                // getView with a null convertView inflates a fresh view for every row.
                names.add(text(view.getAdapter().getView(i, null, view), textId));
            }
        } else {
            RecyclerView view = (RecyclerView) list;
            waitFor(() -> view.getAdapter() != null);
            for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
                names.add(text(item(view, i), textId));
            }
        }
        return names;
    }

    /** The text of TextView id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A player standing at a position of a known duration (the stand-in's bodies cannot be decoded). */
    public static ExoPlayer playerAt(long position, long duration) {
        // getDuration answers duration, any method ending in Position (getCurrentPosition,
        // getBufferedPosition and so on) answers position, and every other call gets null, so the
        // code under test may only read those values; playerAt(30000, 120000) reports 30 s of 120
        // s.
        return (ExoPlayer) Proxy.newProxyInstance(ExoPlayer.class.getClassLoader(), new Class<?>[]{ExoPlayer.class},
                (proxy, method, args) -> method.getName().equals("getDuration") ? (Object) duration
                        : method.getName().endsWith("Position") ? (Object) position : null);
    }

    /** Moves a seek bar one step right with the remote, as a user does. */
    public static void stepRight(SeekBar bar) {
        // The key goes straight to the bar's onKeyDown, which moves it by its key progress
        // increment when the bar is enabled.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /** Runs the main looper until the condition holds, letting background threads work meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs posted callbacks, such as Retrofit replies, before the check, so a
            // condition they make true is seen in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 20 ms sleep gives background threads time between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the activity starts another one and returns that Intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; the array carries the intent out of the lambda.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until visible, and the idle
        // then runs what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Chooses a playlist on the grid as the user does (Home → Change playlist) and waits for Live TV. */
    public static Intent loadPlaylist(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from_home_change_server", true);
        MainActivity main = start(MainActivity.class, intent);
        GridView grid = main.findViewById(R.id.playlist_grid);
        // Waits until the grid's adapter holds more than index playlists.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > index);
        grid.performItemClick(grid.getChildAt(index), index, index);
        Intent live = nextStarted(main);
        // The LiveStreamActivity intent is returned unstarted; the caller starts it, e.g. with
        // start(LiveStreamActivity.class, intent).
        assertTrue(live.getComponent().getClassName().equals(LiveStreamActivity.class.getName()));
        return live;
    }
}
