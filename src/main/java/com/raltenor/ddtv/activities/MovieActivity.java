/*
 * Shows video-on-demand categories in one list and the movies of the loaded category in a grid,
 * with layouts and focus handling for TV remotes and for phones. onCreate restores the saved
 * category position and builds the category adapter, whose callback loads movies through
 * setMovieAdapter or first asks for a PIN through showPinDlg. setMovieAdapter queries the movies,
 * saves the position to shared preferences and installs a fresh movie adapter whose click starts
 * MoviePlayerActivity. That saved position is the state the search watcher and the order dialog
 * read back, so both act on the loaded category. dispatchKeyEvent moves D-pad focus between the
 * search box, category list and movie grid.
 */
package com.raltenor.ddtv.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.MovieCategoryRecyclerAdapter;
import com.raltenor.ddtv.adapter.MovieRecyclerAdapter;
import com.raltenor.ddtv.apps.Constants;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialog.PinDlg;
import com.raltenor.ddtv.dialogFragment.OrderByDlgFragment;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.MovieModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

public class MovieActivity extends AppCompatActivity {
    LiveVerticalGridView movie_category_list, movie_grid;
    MovieCategoryRecyclerAdapter adapter;
    TextView txt_category;
    /**
     * Follows the focused category after a selection-only callback and the loaded one after a
     * load, so it can differ from the saved position when focus moves without a click.
     */
    int category_pos = 0;
    /**
     * Set only by the movie adapter's selection callback; dispatchKeyEvent reads it as an index
     * into a five-column grid, e.g. 10 % 5 == 0 is the start of the third row and 3 < 5 is the top
     * row.
     */
    int movie_pos = 0;
    /**
     * The unfiltered list of the loaded category; the search watcher restores it when the key is
     * emptied, and the order dialog replaces it.
     */
    List<MovieModel> movieModels;
    EditText et_search;
    /**
     * Latest search text, also passed to the player when a movie is opened.
     */
    String key = "";
    MovieRecyclerAdapter movieRecyclerAdapter;
    AppInfoModel appInfoModel;
    List<CategoryModel> vod_categories;
    SharedPreferenceHelper sharedPreferenceHelper;
    OrderByDlgFragment orderByDlgFragment;
    Button btn_order;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TV and phone get different layouts; the same check below picks column counts and layout
        // managers.
        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_movie);
        }else {
            setContentView(R.layout.activity_movie_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(MovieActivity.this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(MovieActivity.this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        // The restored position indexes vod_categories in setMovieAdapter; it is reset below when
        // it is not below that list's size.
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_category_list = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        txt_category = findViewById(R.id.txt_category);
        et_search = findViewById(R.id.et_search);
        progressBar = findViewById(R.id.progress_bar);
        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(v -> showOrderDlgFragment());
        List<String> order_list = Utils.getOrderLists(MovieActivity.this);
        // The button shows the order list entry at the saved order index.
        btn_order.setText(order_list.get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
        Utils.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());
        // The list is read from XtreamPlayerAPP right after the hidden-category preference is
        // passed to Utils.getVodFilter; every category index in this class refers to this list.
        vod_categories = XtreamPlayerAPP.vod_categories_filter;
        // Past the list's end (categories since hidden), or on a PIN-locked category that would
        // open without its PIN, the first category opens instead.
        if (category_pos >= vod_categories.size() || Constants.xxx_vod_categories.contains(vod_categories.get(category_pos).getId()))
            category_pos = 0;

        adapter = new MovieCategoryRecyclerAdapter(MovieActivity.this, vod_categories, (category_model, position, data) -> {
            // With data true the category is opened; with false only category_pos follows the
            // selection, leaving the grid and the saved position unchanged.
            if (data) {
                // The search text is cleared before the new adapter is built. With an empty key
                // the watcher gives the grid back the loaded category's list, not this one's.
                et_search.setText("");
                if (Constants.xxx_vod_categories.contains(category_model.getId())) {
                    // A PIN-locked category sets category_pos and loads only after showPinDlg
                    // accepts the PIN.
                    showPinDlg(position);
                } else {
                    // The progress bar is shown before the load; setMovieAdapter hides it again at
                    // its end.
                    runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                    category_pos = position;
                    setMovieAdapter(position);
                }
            } else {
                category_pos = position;
            }
            return null;
        });

        movie_category_list.setAdapter(adapter);
        movie_category_list.setNumColumns(1);
        movie_category_list.setLoop(false);
        movie_category_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener replace the remembered view; unselecting
        // the previous row keeps exactly one category row in selected state.
        View[] categorySelectedItem = {null};
        movie_category_list.setSelectedPosition(category_pos);
        movie_category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (categorySelectedItem[0] != null) {
                    categorySelectedItem[0].setSelected(false);
                }
                if (child != null) {
                    categorySelectedItem[0] = child.itemView;
                    categorySelectedItem[0].setSelected(true);
                }
            }
        });

        if (Utils.checkIsTelevision(this)){
            movie_category_list.setNumColumns(1);
            // Five columns on TV match the % 5 and < 5 checks in dispatchKeyEvent; phones get four
            // columns through a GridLayoutManager instead.
            movie_grid.setNumColumns(5);
        }else {
            movie_category_list.setLayoutManager(new GridLayoutManager(this, 1));
            movie_category_list.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(this, 4));
            movie_grid.setHasFixedSize(true);
        }

        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);
        View[] movieSelectedItem = {null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (movieSelectedItem[0] != null) {
                    movieSelectedItem[0].setSelected(false);
                }
                if (child != null) {
                    movieSelectedItem[0] = child.itemView;
                    movieSelectedItem[0].setSelected(true);
                }
            }
        });

        // onCreate already runs on the UI thread, so runOnUiThread runs this block at once and the
        // first load happens here, before the search watcher is attached.
        runOnUiThread(()->{
            progressBar.setVisibility(View.VISIBLE);
            setMovieAdapter(category_pos);
        });

        movie_category_list.setSelectedPosition(category_pos);
        // On phones the list runs on a plain GridLayoutManager, so it is also scrolled to the
        // restored position.
        if (!Utils.checkIsTelevision(this)) {
            movie_category_list.scrollToPosition(category_pos);
        }

        movie_category_list.requestFocus();
        // Marks the restored category row as the selected one.
        adapter.setSelectItem(category_pos, true);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                key = et_search.getText().toString();
                Log.e("key", key);
                // An empty key gives the grid back the loaded category's list, without a new query.
                // The key filters the loaded (saved) category, not one that only has focus.
                if (!key.isEmpty()) {
                    // Filtering is done by the adapter, which receives the saved category and the
                    // lower-cased key, so "Star" and "star" give the same result.
                    movieRecyclerAdapter.setKey(vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()), key.toLowerCase());

                } else {
                    movieRecyclerAdapter.setMovieData(movieModels);
                }
            }
        });


    }

    /**
     * Compares the entered PIN with the stored one ignoring case; on a mismatch only a toast is
     * shown and the dialog is not dismissed in that branch.
     */
    private void showPinDlg(int position) {
        String parent_pin = sharedPreferenceHelper.getSharedPreferencePinCode();
        new PinDlg(MovieActivity.this, (dialog, pin) -> {
            if (parent_pin.equalsIgnoreCase(pin)) {
                dialog.dismiss();
                runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
                category_pos = position;
                setMovieAdapter(position);
            } else {
                Toast.makeText(MovieActivity.this, "Pin code is incorrect", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * Queries the category with an empty search string and the current sort key, then saves the
     * position that the search watcher and order dialog read back. A new adapter replaces the
     * previous one, so any search filter is dropped.
     */
    private void setMovieAdapter(int category_pos) {
        movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos), "", Utils.getSortKey(this));
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(category_pos);
        String category_name = vod_categories.get(category_pos).getName();

        // Show only the part after the "!@#%" separator
        if (category_name.contains("!@#%")) {
            // The -1 limit keeps trailing empty parts, so "A!@#%B" shows "B", "A!@#%" shows an
            // empty title, and "A!@#%B!@#%C" still shows only "B".
            String[] split = category_name.split("!@#%", -1);
            category_name = split[1];
        }
        txt_category.setText(category_name);
        movieRecyclerAdapter = new MovieRecyclerAdapter(this, movieModels, (movie_modal, position, data) -> {
            // A click stores the movie as recent with a time in epoch seconds, then opens the
            // player with the search key, the clicked position and is_all set to false.
            if (data) {
                key = et_search.getText().toString();
                GetRealmModels.setRecentMovies(this, movie_modal.getStream_id(), System.currentTimeMillis() / 1000);
                Intent intent = new Intent(MovieActivity.this, MoviePlayerActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("movie_pos", position);
                intent.putExtra("is_all", false);
                startActivity(intent);

            } else {
                // A selection only records the position for the D-pad checks below.
                movie_pos = position;
            }
            return null;
        });
        movie_grid.setAdapter(movieRecyclerAdapter);
        runOnUiThread(() -> progressBar.setVisibility(View.GONE));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled; returning true consumes the event, and the matching
        // key-up goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the category list marks the current category and moves focus into
                    // the movie grid.
                    if (movie_category_list.hasFocus()) {
                        adapter.setSelectItem(category_pos, true);
                        movie_grid.requestFocus();
                        return true;

                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the first column, e.g. positions 0, 5 or 10, returns focus to the
                    // category list at category_pos.
                    if (movie_grid.hasFocus() && movie_pos % 5 == 0) {
                        movie_category_list.requestFocus();
                        movie_category_list.setSelectedPosition(category_pos);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the top row, positions 0 to 4, moves focus to the search box.
                    if (movie_grid.hasFocus() && movie_pos < 5) {
                        et_search.requestFocus();
                        return true;
                    }
                    // Up on the first category is consumed, so focus stays in the list.
                    if (movie_category_list.hasFocus() && category_pos == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the search box moves focus into the movie grid.
                    if (et_search.hasFocus()) {
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;

            }
        }
        // Every other key and action gets the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    private void showOrderDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_order");
        // When a fragment with this tag is found, the method returns without showing a second
        // dialog.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        orderByDlgFragment = new OrderByDlgFragment();
        // The listener receives the chosen order as index i into the same order list the button
        // text comes from.
        orderByDlgFragment.setSelectListener((s, i) -> {
            // The new order is saved before the reload below, which takes its sort key from
            // Utils.getSortKey. The loaded (saved) category is reloaded, not one that only has focus.
            sharedPreferenceHelper.setSharedPreferenceVodOrder(i);
            btn_order.setText(Utils.getOrderLists(MovieActivity.this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
            movieModels = GetRealmModels.getMovieModels(this, vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()), "", Utils.getSortKey(this));
            movieRecyclerAdapter.setMovieData(movieModels);
        });
        // Shown under the tag that the lookup above searches for.
        orderByDlgFragment.show(fm, "fragment_order");
    }


}
