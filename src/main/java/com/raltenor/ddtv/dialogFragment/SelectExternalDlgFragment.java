/*
 * Shows a full-screen single-column list of the external player names passed to newInstance and
 * stores the chosen index in shared preferences. The title comes from the word table of the
 * language at the saved language position, and the adapter is given the saved player index. A pick
 * saves the new index, notifies an optional listener and closes the dialog. A held reference to
 * the last selected row view keeps one row marked while remote focus moves.
 */
package com.raltenor.ddtv.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.LanguageRecyclerAdapter;
import com.raltenor.ddtv.apps.LiveVerticalGridView;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;

import java.util.List;

public class SelectExternalDlgFragment extends DialogFragment {

    TextView txt_name;
    LiveVerticalGridView external_player_list;

    LanguageRecyclerAdapter adapter;

    SharedPreferenceHelper sharedPreferenceHelper;

    List<String> external_player_data;

    /**
     * Index of the saved external player, replaced in onCreateView by the preference value.
     */
    int external_player_pos = 0;

    SelectItemClickListener listener;

    public static SelectExternalDlgFragment newInstance(List<String> external_player_data) {
        SelectExternalDlgFragment f = new SelectExternalDlgFragment();
        f.external_player_data = external_player_data;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot returns the inflated layout unattached, leaving the
        // dialog fragment to place it.
        View view = inflater.inflate(R.layout.fragment_external_player, container, false);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());

        txt_name = view.findViewById(R.id.txt_name);
        // The title text is the external-player word from the language model at the saved language
        // position, so it follows the chosen interface language.
        txt_name.setText(sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords().getExternal_player());
        external_player_list = view.findViewById(R.id.external_player_list);

        external_player_pos = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        // The preference is written before the listener runs, so a listener that reads it already
        // sees the new index; a null listener is skipped.
        adapter = new LanguageRecyclerAdapter(external_player_data, external_player_pos, pos -> {
            sharedPreferenceHelper.setSharedPreferenceExternalPlayer(pos);
            if (listener != null) listener.onItemClick();
            dismiss();
            return null;
        });

        external_player_list.setAdapter(adapter);
        // The initial highlight starts on the first row, whatever saved index was given to the
        // adapter.
        external_player_list.setSelectedPosition(0);
        external_player_list.setNumColumns(1);
        external_player_list.setPreserveFocusAfterLayout(true);

        View[] v = {null};
        external_player_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(@NonNull RecyclerView parent, @Nullable RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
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

    public interface SelectItemClickListener {
        public void onItemClick();
    }

    public void setSelectItemClickListener(SelectExternalDlgFragment.SelectItemClickListener res) {
        listener = res;
    }
}
