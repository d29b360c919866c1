/*
 * Shows a list of series categories beside a five-column grid of series, with a search field and a
 * sort button above. onCreate picks a TV or phone layout, loads the filtered categories, restores
 * the saved category position and fills the grid through setMovieAdapter, which also saves that
 * position. The category adapter's callback either loads a category or only records focus. The
 * series adapter's callback either opens SeasonActivity or records focus. dispatchKeyEvent moves
 * focus between list, grid and search field using category_pos and series_pos, while search and
 * sorting act on the saved category position instead.
 */
package com.raltenor.ddtv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.SeriesCategoryRecyclerAdapter;
import com.raltenor.ddtv.adapter.SeriesRecyclerAdapter;
import com.raltenor.ddtv.apps.GetRealmModels;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.apps.XtreamPlayerAPP;
import com.raltenor.ddtv.dialogFragment.OrderByDlgFragment;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.CategoryModel;
import com.raltenor.ddtv.models.SeriesModel;
import com.raltenor.ddtv.utils.Utils;

import java.util.List;

public class SeriesActivity extends AppCompatActivity {

    LiveVerticalGridView series_category, movie_grid;
    List<CategoryModel> series_categories;
    EditText et_search;
    TextView txt_category;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    SeriesCategoryRecyclerAdapter adapter;
    Button btn_order;
    OrderByDlgFragment orderByDlgFragment;
    List<SeriesModel> seriesModels;
    SeriesRecyclerAdapter seriesRecyclerAdapter;
    /**
     * Both positions change on focus as well as on selection; series_pos is the grid index that
     * dispatchKeyEvent tests against the five columns.
     */
    int category_pos = 0, series_pos = 0;
    /**
     * Holds the search text exactly as typed; it is the value sent to SeasonActivity.
     */
    String key = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same television check is repeated below to choose how the two grids get their
        // columns.
        if (Utils.checkIsTelevision(SeriesActivity.this)) setContentView(R.layout.activity_series);
        else setContentView(R.layout.activity_series_phone);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(SeriesActivity.this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        series_category = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        et_search = findViewById(R.id.et_search);
        txt_category = findViewById(R.id.txt_category);
        btn_order = findViewById(R.id.btn_order);
        // The button label is the entry of the order list at the saved VOD order index.
        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
        btn_order.setOnClickListener(view-> showOrderDlgFragment());

        // The filter helper is called with the hidden-category setting before the shared filtered
        // list is read on the next line.
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        series_categories = XtreamPlayerAPP.series_categories_filter;
        // The saved position indexes the filtered list; past its end (categories since hidden),
        // the first category opens.
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        if (category_pos >= series_categories.size()) category_pos = 0;

        // A true status means the category was chosen: the search is cleared and the grid
        // reloaded. A false status only records the focused row so a right press can mark it.
        adapter = new SeriesCategoryRecyclerAdapter(SeriesActivity.this, series_categories, (model, pos, status) -> {
            if (status) { //setMovieAdapter
                // Clearing the text fires afterTextChanged, which applies the empty key to the
                // current adapter before setMovieAdapter replaces it; setMovieAdapter then reads
                // the empty field into key.
                et_search.setText("");
                category_pos = pos;
                setMovieAdapter(pos);
            } else {
                category_pos = pos; //focused
            }
            return null;
        });
        series_category.setAdapter(adapter);
        series_category.setNumColumns(1);
        series_category.setLoop(false);
        series_category.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view, since a
        // captured local must stay effectively final. The old item is deselected first, so at most
        // one row shows the selected state.
        View[] selectedCategoryView = new View[]{null};
        series_category.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (selectedCategoryView[0] != null) {
                    selectedCategoryView[0].setSelected(false);
                }
                if (child != null) {
                    selectedCategoryView[0] = child.itemView;
                    selectedCategoryView[0].setSelected(true);
                }
            }
        });
        // TV grids take column counts directly; on phone a GridLayoutManager with 1 and 5 spans
        // does the same. Five columns must match the %5 and <5 checks in dispatchKeyEvent.
        if (Utils.checkIsTelevision(SeriesActivity.this)) {
            series_category.setNumColumns(1);
            movie_grid.setNumColumns(5);
        } else  {
            series_category.setLayoutManager(new GridLayoutManager(this, 1));
            series_category.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);
        }
        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);
        View[] selectedMovieView = new View[]{null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (selectedMovieView[0] != null) {
                    selectedMovieView[0].setSelected(false);
                }
                if (child != null) {
                    selectedMovieView[0] = child.itemView;
                    selectedMovieView[0].setSelected(true);
                }
            }
        });
        // The first load happens before selecting, scrolling, marking and focusing the list, so
        // D-pad input starts on the restored category.
        setMovieAdapter(category_pos);
        series_category.setSelectedPosition(category_pos);
        series_category.scrollToPosition(category_pos);
        adapter.setSelectItem(category_pos, true);
        series_category.requestFocus();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter receives a lowercased copy, while key keeps the typed case for the
                // intent.
                key = et_search.getText().toString();
                Log.e("key", key);
                // The key filters the loaded (saved) category, not one that only has focus.
                seriesRecyclerAdapter.setKey(series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), key.toLowerCase());
            }
        });
    }

    /**
     * Queries series for the category with the current sort key and saves the position, which the
     * search watcher and sort dialog read back. Each call builds a new adapter, so focus and
     * search state of the old one are dropped.
     */
    private void setMovieAdapter(int position) {
        key = et_search.getText().toString();
        seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this, series_categories.get(position), "", Utils.getSeriesSortKey(this));
        sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(position);
        String name = series_categories.get(position).getName();
        // Names holding the separator show only the part after its first occurrence: "A!@#%Drama"
        // shows "Drama".
        if(name.contains("!@#%"))
            name = name.split("!@#%", -1)[1];
        txt_category.setText(name);
        txt_category.setText(name);
        // The launch passes the current search key and the tapped index, with is_all false.
        seriesRecyclerAdapter = new SeriesRecyclerAdapter(SeriesActivity.this, seriesModels, (model, pos, status) -> {
            if (status) { //launch TvShow
                Intent intent = new Intent(SeriesActivity.this, SeasonActivity.class);
                intent.putExtra("key", key);
                intent.putExtra("position", pos);
                intent.putExtra("is_all", false);
                startActivity(intent);
            } else {
                series_pos = pos; //focused
            }
            return null;
        });
        movie_grid.setAdapter(seriesRecyclerAdapter);
    }

    /**
     * Only key-down events are intercepted; returning true consumes the event, and every other
     * case falls back to default focus handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                // Re-marks the focused category as selected before focus moves into the grid.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(series_category.hasFocus()) {
                        adapter.setSelectItem(category_pos, true);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left leaves the grid only from its first column: series_pos 10 gives 10 % 5
                    // == 0 and returns to the list, while 7 moves left inside the grid.
                    if(movie_grid.hasFocus() && (series_pos %5) == 0){
                        series_category.requestFocus();
                        series_category.setSelectedPosition(category_pos);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up reaches the search field only from the top row, series_pos 0 to 4.
                    if(movie_grid.hasFocus() && series_pos < 5) {
                        et_search.setFocusable(true);
                        et_search.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(et_search.hasFocus()){
                        // The field is made unfocusable again on the way down, so normal D-pad
                        // movement in the grid cannot land on it; only the top-row up press
                        // enables it.
                        et_search.setFocusable(false);
                        movie_grid.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the sort dialog; when a fragment tagged "fragment_order" already exists, the method
     * returns without showing another.
     */
    private void showOrderDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("fragment_order");
        if (prev != null) {
            fragmentTransaction.remove(prev);
            fragmentTransaction.addToBackStack(null);
            return;
        }
        orderByDlgFragment = new OrderByDlgFragment();
        // The chosen position is saved first, and the label and sort key are then read back from
        // the saved value.
        orderByDlgFragment.setSelectListener((key,pos) -> {
            sharedPreferenceHelper.setSharedPreferenceVodOrder(pos);
            btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
            // The loaded (saved) category is re-queried with the new sort key, and the existing
            // adapter is updated in place.
            seriesModels = GetRealmModels.getSeriesModels(SeriesActivity.this,  series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), "", Utils.getSeriesSortKey(this));
            seriesRecyclerAdapter.setSeriesModels(seriesModels);
        });
        // This tag is what the lookup at the top of the method searches for.
        orderByDlgFragment.show(fragmentManager, "fragment_order");
    }
}
