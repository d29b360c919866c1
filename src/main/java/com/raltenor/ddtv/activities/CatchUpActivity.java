/*
 * Fetches the saved channel's whole EPG table from the panel and sorts the listings into days. The
 * days fill one list, and the chosen day's programmes fill a second. programLists keeps one
 * programme list per day at the same index as the date list, so a date adapter position indexes
 * straight into it. showDates must run before showPrograms, because it creates programAdapter and
 * programLists. Choosing a programme that has an archive builds a timeshift URL and swaps a player
 * fragment into exo_fragment.
 */
package com.raltenor.ddtv.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.DateRecyclerAdapter;
import com.raltenor.ddtv.adapter.ProgramRecyclerAdapter;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.CatchUpEpg;
import com.raltenor.ddtv.models.CatchUpEpgResponse;
import com.raltenor.ddtv.models.CatchupModel;
import com.raltenor.ddtv.models.SelectedChannel;
import com.raltenor.ddtv.player.ExtendExoplayerFragment;
import com.raltenor.ddtv.remote.RetroClass;
import com.raltenor.ddtv.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Catch-up for the channel saved by LiveStreamActivity.goToCatchUp: the days of its EPG table,
 * the chosen day's programmes, and an archived programme played through the panel's timeshift URL.
 */
public class CatchUpActivity extends AppCompatActivity {
    RecyclerView date_list, program_list;
    DateRecyclerAdapter dateAdapter;
    ProgramRecyclerAdapter programAdapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Read once in onCreate; its stream id is used both for the EPG request and for the timeshift
     * URL.
     */
    SelectedChannel selectedChannel;
    /**
     * Programmes of each listed day, in the order of the date list.
     */
    List<List<CatchUpEpg>> programLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Applies the background of the saved theme position through the stored app info.
        sharedPreferenceHelper.getSharedPreferenceAppInfo().setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        selectedChannel = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();

        TextView txt_channel = findViewById(R.id.txt_channel);
        txt_channel.setText(selectedChannel.getNum() + ".  " + selectedChannel.getName());
        date_list = findViewById(R.id.date_list);
        date_list.setLayoutManager(new LinearLayoutManager(this));
        program_list = findViewById(R.id.program_list);
        program_list.setLayoutManager(new LinearLayoutManager(this));

        // Asynchronous; the reply may arrive after the screen is closing, which is why showDates
        // and onFailure check isFinishing before touching the UI.
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_simple_data_table(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), selectedChannel.getStream_id())
                .enqueue(new Callback<CatchUpEpgResponse>() {
                    @Override
                    public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                        // A missing body, a null listing or an empty listing all go to onFailure
                        // with a null throwable, so the user sees the same toast as for a network
                        // error; onFailure never reads t.
                        if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0)
                            showDates(response.body().getEpg_listings());
                        else onFailure(call, null);
                    }

                    @Override
                    public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                        if (!isFinishing())
                            Toast.makeText(CatchUpActivity.this, R.string.no_infomation, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Groups the listings by local day and opens today's (or else the last) day.
     */
    private void showDates(List<CatchUpEpg> listings) {
        if (isFinishing()) return;
        LinkedHashMap<String, List<CatchUpEpg>> days = new LinkedHashMap<>();
        for (CatchUpEpg epg : listings) {
            // Start timestamps are in seconds, so multiplying by 1000L (keeping the product in
            // long) gives milliseconds, e.g. 1700000000 becomes 1700000000000; LinkedHashMap keeps
            // the days in the order their first listing appears.
            String day = Utils.getDateFromMillisecond("yyyy-MM-dd", epg.getStart_timestamp() * 1000L);
            if (!days.containsKey(day)) days.put(day, new ArrayList<>());
            days.get(day).add(epg);
        }
        // dayKeys, catchupModels and programLists all come from the same map iteration, so index i
        // means the same day in all three.
        List<String> dayKeys = new ArrayList<>(days.keySet());
        List<CatchupModel> catchupModels = new ArrayList<>();
        for (String day : dayKeys)
            catchupModels.add(new CatchupModel(Utils.formatDateFromString("yyyy-MM-dd", "dd/MM", day),
                    Utils.formatDateFromString("yyyy-MM-dd", "EEE", day)));
        programLists = new ArrayList<>(days.values());
        // If the table has no listing for today, indexOf gives -1 and the last day is opened
        // instead; dayKeys is never empty here because onResponse only calls this with a non-empty
        // listing.
        int date_pos = dayKeys.indexOf(Utils.getDateFromMillisecond("yyyy-MM-dd", System.currentTimeMillis()));
        if (date_pos == -1) date_pos = dayKeys.size() - 1;

        // Starts with the chosen day's list, which showPrograms sets again and scrolls; only a
        // click on a programme whose has_archive is 1 plays, and every other event is ignored.
        programAdapter = new ProgramRecyclerAdapter(this, programLists.get(date_pos), (epg, pos, is_click) -> {
            if (is_click && epg.getHas_archive() == 1) playProgram(epg);
            return null;
        });
        program_list.setAdapter(programAdapter);
        // A date tap replaces the programme list with that day's list; pos indexes programLists.
        dateAdapter = new DateRecyclerAdapter(this, catchupModels, (catchupModel, pos, is_click) -> {
            showPrograms(pos);
            return null;
        });
        date_list.setAdapter(dateAdapter);
        // Marks the starting day as selected and brings it into view before its programmes are
        // shown.
        dateAdapter.setSelectItem(date_pos, true);
        date_list.scrollToPosition(date_pos);
        showPrograms(date_pos);
    }

    /**
     * Lists the day's programmes, scrolled to the one on air now if any.
     */
    private void showPrograms(int date_pos) {
        programAdapter.setProgramList(programLists.get(date_pos));
        // Math.max turns a negative result from findNowEvent into 0, the top of the list, e.g. for
        // a past day with nothing on air now.
        program_list.scrollToPosition(Math.max(Utils.findNowEvent(programLists.get(date_pos)), 0));
    }

    /**
     * {server}/timeshift/{user}/{pass}/{duration minutes}/{start yyyy-MM-dd:HH-mm}/{stream_id}.ts
     */
    private void playProgram(CatchUpEpg epg) {
        // Duration in whole minutes, truncated by the integer division: a programme from 20:00:00
        // to 21:29:59 gives 89.
        long minutes = (Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getEnd()).getTime()
                - Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", epg.getStart()).getTime()) / 60000;
        // The start is reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd:HH-mm, dropping seconds,
        // for the path segment; the server and credentials are read fresh from preferences.
        String url = sharedPreferenceHelper.getSharedPreferenceServerUrl() + "/timeshift/"
                + sharedPreferenceHelper.getSharedPreferenceUsername() + "/" + sharedPreferenceHelper.getSharedPreferencePassword() + "/"
                + minutes + "/" + Utils.formatDateFromString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd:HH-mm", epg.getStart()) + "/"
                + selectedChannel.getStream_id() + ".ts";
        // replace swaps out any player already in exo_fragment, so picking another programme
        // removes the previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.exo_fragment, ExtendExoplayerFragment.newInstance(MediaItem.fromUri(url))).commit();
    }
}
