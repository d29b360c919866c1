/*
 * Supplies CheckedNameAdapter with language names and the saved language position. The position is
 * read once at construction, so the check mark stays on that row until a new adapter is built.
 */
package com.raltenor.ddtv.adapter;

import android.content.Context;

import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.LanguageModel;

import java.util.List;

/**
 * Language rows; the saved language shows the check mark.
 */
public class ChangeLanguageAdapter extends CheckedNameAdapter<LanguageModel> {

    public ChangeLanguageAdapter(Context context, List<LanguageModel> languageModels) {
        super(context, languageModels, new SharedPreferenceHelper(context).getSharedPreferenceLanguagePosition());
    }

    @Override
    String getName(LanguageModel languageModel) {
        return languageModel.getName();
    }
}
