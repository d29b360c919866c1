/*
 * Shows an update prompt whose body text is the third announcement of the stored notification,
 * with a single Update now button labelled from the selected language's word list. That button
 * dismisses the dialog and then notifies the listener. Skipping goes through onSkipClick instead,
 * which needs the listener passed in because the constructor does not keep it.
 */
package com.raltenor.ddtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.WordModel;

public class UpdatmDlg extends MyDialog {

    Button btn_update;
    TextView txt_new;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModels;


    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }

    public UpdatmDlg(Context context, DialogUpdateListener listener) {
        super(context);
        this.txt_new = findViewById(R.id.txt_new);

        this.btn_update = findViewById(R.id.dlg_update_now_btn);
        setContentView(R.layout.dlg_updatm);
        // These lookups follow setContentView, so the fields refer to views in this layout.
        this.txt_new = findViewById(R.id.txt_new);

        this.btn_update = findViewById(R.id.dlg_update_now_btn);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.appInfoModel = this.sharedPreferenceHelper.getSharedPreferenceAppInfo();
        this.wordModels = this.appInfoModel.getLanguageModels().get(this.sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();

        // The body comes from the app info notification, not the word list, so it is not tied to
        // the selected language position.
        this.txt_new.setText(this.appInfoModel.getNotification().getAnnoun3());

        this.btn_update.setText(this.wordModels.getUpdate_now());
        findViewById(R.id.dlg_update_now_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                UpdatmDlg.this.dismiss();
                listener.OnUpdateNowClick(UpdatmDlg.this);
            }
        });
    }

    /**
     * The caller must supply the listener, as no field holds it; the dialog is dismissed before
     * OnUpdateSkipClick runs, and the view argument is not read.
     */
    public void onSkipClick(DialogUpdateListener listener, View v) {
        dismiss();
        listener.OnUpdateSkipClick(this);
    }
}
