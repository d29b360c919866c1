/*
 * Shows a full-screen list of sort orders and reports the chosen one to the caller. The options
 * come from Utils.getOrderLists, and the row saved as the VOD order preference starts selected.
 * Picking a row closes the dialog and passes the option text and its index to the listener set
 * with setSelectListener.
 */
package com.raltenor.ddtv.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.FragmentSelectTitleAdapter;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderByDlgFragment extends DialogFragment {

    private LiveVerticalGridView recyclerView;
    SharedPreferenceHelper sharedPreferenceHelper;
    List<String> orderLists = new ArrayList<>();
    private SelectList selectListener;
    FragmentSelectTitleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_by, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // Saved index of the current VOD order, used below as the initially selected row.
        int order_pos = sharedPreferenceHelper.getSharedPreferenceVodOrder();
        recyclerView = view.findViewById(R.id.recycler_view);
        orderLists = Utils.getOrderLists(getContext());
        // On a pick the dialog is dismissed before the listener runs; the null return only
        // satisfies the callback's required return value.
        adapter = new FragmentSelectTitleAdapter(requireContext(), orderLists, (order, position, aBoolean) -> {
            dismiss();
            selectListener.onSelect(order, position);
            return null;
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setSelectedPosition(order_pos);
        recyclerView.setLoop(false);
        // Keeps focus on the selected row when the grid lays out again, so remote navigation does
        // not lose its place.
        recyclerView.setPreserveFocusAfterLayout(true);

        // A one-element array acts as a mutable holder the anonymous listener can update, since
        // captured locals must be effectively final; it remembers the row view that was marked
        // selected last.
        View[] v = {null};
        recyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Clearing the previous row first leaves at most one row in the selected state:
                // moving from row 2 to row 3 unmarks row 2's view, then marks row 3's.
                if (v[0] != null) {
                    v[0].setSelected(false);
                }
                if (child != null) {
                    v[0] = child.itemView;
                    v[0].setSelected(true);
                }
            }
        });

        return view;
    }

    public interface SelectList {
        public void onSelect(String text, int position);
    }

    public void setSelectListener(SelectList res) {
        selectListener = res;
    }

}
