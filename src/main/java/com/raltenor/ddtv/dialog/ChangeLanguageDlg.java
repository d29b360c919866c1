/*
 * Dialog that lists the languages found in the saved app info and reports which row the user taps.
 * The header uses the change-language word of the currently stored language, and the list scrolls
 * to that language's row. It neither saves the choice nor dismisses itself; the registered
 * listener does whatever follows.
 */
package com.raltenor.ddtv.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.ChangeLanguageAdapter;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.LanguageModel;
import com.raltenor.ddtv.models.WordModel;

import java.util.List;

public class ChangeLanguageDlg extends MyDialog {
    Context context;
    TextView txt_header = findViewById(R.id.txt_header);
    ListView listView = findViewById(R.id.listView);
    ChangeLanguageAdapter adapter;
    List<LanguageModel> languageModels;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;
    onChangeLanguageListener listener;

    public ChangeLanguageDlg(Context context){
        super(context);
        this.context = context;
        // Uses the dlg_theme layout, the same one ChangeThemeDlg uses, which must contain
        // txt_header and listView.
        setContentView(R.layout.dlg_theme);
        txt_header = findViewById(R.id.txt_header);
        listView = findViewById(R.id.listView);
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        languageModels = appInfoModel.getLanguageModels();

        // The stored language position indexes the list directly, so it must lie between 0 and
        // size - 1 or get throws IndexOutOfBoundsException.
        wordModel = languageModels.get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();

        adapter = new ChangeLanguageAdapter(context, languageModels);
        listView.setAdapter(adapter);
        txt_header.setText(wordModel.getChange_language());
        // Scrolling only brings the current language's row into view; it does not select or
        // highlight it.
        listView.smoothScrollToPosition(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        // The listener is called without a null check, so setOnChangeThemeListener must run before
        // the user can tap a row.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onChangeLanguage(position);
        });

    }
    /**
     * Registers the receiver of tapped row positions; a later call replaces the earlier one.
     */
    public void setOnChangeThemeListener(onChangeLanguageListener listener){
        this.listener  = listener;
    }

    public  interface onChangeLanguageListener{
        public void onChangeLanguage(int position);
    }
}
