/*
 * Supplies CheckedNameAdapter with theme names and the saved theme position. The position is read
 * once when the adapter is made, so moving the mark after saving a new theme needs a new adapter.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;

import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;

import java.util.List;

/**
 * Theme rows; the saved theme shows the check mark.
 */
public class ChangeThemeAdapter extends CheckedNameAdapter<AppInfoModel.ThemeList> {

    public ChangeThemeAdapter(Context context, List<AppInfoModel.ThemeList> themeLists) {
        super(context, themeLists, new SharedPreferenceHelper(context).getSharedPreferenceThemePosition());
    }

    @Override
    String getName(AppInfoModel.ThemeList themeList) {
        return themeList.getName();
    }
}
