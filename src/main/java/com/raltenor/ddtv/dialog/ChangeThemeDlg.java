/*
 * Dialog that lists the themes found in the saved app info and hands the tapped row's position to
 * a listener. The header text comes from the word list of the currently stored language, while the
 * list scrolls to the stored theme position. Saving the chosen theme and closing the dialog are
 * left to the listener.
 */
package com.raltenor.ddtv.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.adapter.ChangeThemeAdapter;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.WordModel;

import java.util.List;

public class ChangeThemeDlg extends MyDialog {
    Context context;
    TextView txt_header = findViewById(R.id.txt_header);
    ListView listView = findViewById(R.id.listView);
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    List<AppInfoModel.ThemeList> themeListList;
    ChangeThemeAdapter  adapter;
    WordModel wordModel;
    onChangeThemeListener listener;

    public ChangeThemeDlg(Context context){
        super(context);
        this.context = context;
        setContentView(R.layout.dlg_theme);
        txt_header = findViewById(R.id.txt_header);
        listView = findViewById(R.id.listView);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        themeListList = appInfoModel.getThemeLists();
        // The two stored positions are separate: the language position picks the header words
        // here, and the theme position chooses the scroll target below.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();

        adapter = new ChangeThemeAdapter(context, themeListList);
        listView.setAdapter(adapter);
        txt_header.setText(wordModel.getChange_theme());
        listView.smoothScrollToPosition(sharedPreferenceHelper.getSharedPreferenceThemePosition());
        // Reports only the row index into themeListList, and calls the listener with no null
        // check, so it must be registered before any tap.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onChangeTheme(position);
        });

    }
    public void setOnChangeThemeListener(onChangeThemeListener listener){
        this.listener  = listener;
    }

    public  interface onChangeThemeListener{
        public void onChangeTheme(int position);
    }
}
