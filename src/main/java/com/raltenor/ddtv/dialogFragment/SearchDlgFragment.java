/*
 * Shows a full-screen search box over a list backed by SearchListAdapter, for the category and
 * layout position given to newInstance. Each edit to the box passes the lower-cased query to the
 * adapter. A row click reports the row position and the query as typed to the listener set with
 * setSearchItemClickListener.
 */
package com.raltenor.ddtv.dialogFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.SearchListAdapter;
import com.raltenor.ddtv.models.CategoryModel;

public class SearchDlgFragment extends DialogFragment {

    EditText et_search;
    ListView search_list;
    SearchListAdapter adapter;
    CategoryModel categoryModel;
    int lay_pos;
    /**
     * Last text typed, kept as typed; it starts empty, matching the empty key the adapter is built
     * with.
     */
    String key = "";
    SearchItemClickListener listener;

    public static SearchDlgFragment newInstance(CategoryModel categoryModel, int lay_pos) {
        SearchDlgFragment f = new SearchDlgFragment();
        f.categoryModel = categoryModel;
        f.lay_pos = lay_pos;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container);

        et_search = view.findViewById(R.id.et_search);
        search_list = view.findViewById(R.id.search_list);

        adapter = new SearchListAdapter(getContext(), categoryModel, "", lay_pos);
        search_list.setAdapter(adapter);

        // The listener must be set before a row is clicked. It receives the query as typed, so
        // typing News sends News here while the adapter was given news.
        search_list.setOnItemClickListener((parent, view1, position, id) -> {
            listener.onSearchItemClick(position, key);
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged does work. It reads the whole box, so deleting every
                // character sets key to an empty string and hands that to the adapter too.
                key = et_search.getText().toString();
                adapter.setKey(key.toLowerCase());
            }
        });

        return view;
    }

    public interface SearchItemClickListener {
        public void onSearchItemClick(int position, String key);
    }

    public void setSearchItemClickListener(SearchDlgFragment.SearchItemClickListener res) {
        listener = res;
    }
}
