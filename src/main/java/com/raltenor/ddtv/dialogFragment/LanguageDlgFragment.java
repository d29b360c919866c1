/*
 * Shows a full-screen dialog built from the settings layout, keeping a reference to its list view
 * and a preferences helper created once the view is inflated. A caller registers a position-based
 * selection listener through the setter, which only stores it.
 */
package com.raltenor.ddtv.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;

public class LanguageDlgFragment extends DialogFragment {

    ListView setting_list;
    SharedPreferenceHelper sharedPreferenceHelper;
    SettingItemSelectListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is set in onCreate because a dialog fragment's style must be
        // chosen before its dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container);

        setting_list = view.findViewById(R.id.setting_list);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        return view;
    }

    public interface SettingItemSelectListener {
        public void onSettingItemSelect(int position);
    }

    public void setOnSettingItemSelectListener(SettingItemSelectListener res) {
        listener = res;
    }
}
