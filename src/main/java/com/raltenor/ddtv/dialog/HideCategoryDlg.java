/*
 * Dialog for marking categories hidden or shown. Category names and their flags arrive as two
 * arrays and go to HideCategoryListAdapter; both the adapter's own callback and a row click
 * forward the index and the new state to DialogSearchListener, together with this dialog. The
 * layout is chosen by whether the device is a television, and dispatchKeyEvent moves focus from
 * the list to the buttons with the D-pad. Saving the flags and closing the dialog are left to the
 * listener.
 */
package com.raltenor.ddtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.HideCategoryListAdapter;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.utils.Utils;

public class HideCategoryDlg extends MyDialog {

    Context context;
    DialogSearchListener listener;
    private HideCategoryListAdapter adapter;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    /**
     * Receives this dialog, the category index within the arrays given to the constructor, and the
     * hidden state after the change.
     */
    public interface DialogSearchListener {
        void OnItemClick(Dialog dialog, int category, boolean isHide);
    }
    TextView txt_header;

    public HideCategoryDlg(Context context, String[] categories, boolean[] bools, DialogSearchListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // Television devices get their own layout; both layouts must provide category_list and
        // txt_header, and the key handling below also expects btn_ok and btn_cancel.
        if (Utils.checkIsTelevision(context)){
            setContentView(R.layout.dlg_hide_category_tv);
        }
        else {
            setContentView(R.layout.dlg_hide_category);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView listViewCategory = findViewById(R.id.category_list);
        // Focus starts on the list so D-pad navigation begins there.
        listViewCategory.requestFocus();
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(wordModel.getSelect_category());
        // Changes the adapter reports itself are forwarded unchanged, with the index and state it
        // supplies.
        adapter =  new HideCategoryListAdapter(context, categories, bools, (index, isHide) -> {
            listener.OnItemClick(HideCategoryDlg.this, index, isHide);

            return false;
        });


        listViewCategory.setAdapter(adapter);
        // Toggles first and then reads the state back, so the listener gets the value after the
        // tap: an unchecked row 3 becomes checked and produces OnItemClick(dialog, 3, true).
        listViewCategory.setOnItemClickListener((adapterView, view, index, l) -> {
            adapter.toggleChecked(index);
            listener.OnItemClick(HideCategoryDlg.this, index, adapter.getCheckedItem(index));
        });

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyAction = event.getKeyCode();
        if (keyAction == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (getCurrentFocus().getId() == R.id.category_list) {
                findViewById(R.id.btn_ok).requestFocus();
            }
        } else if (keyAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (getCurrentFocus().getId() == R.id.category_list) {
                findViewById(R.id.btn_cancel).requestFocus();
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
