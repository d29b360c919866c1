/*
 * Tells the user a software update is available and offers Skip or Update now, with all three
 * texts taken from the selected language's word list. Each button dismisses the dialog first and
 * then calls the matching listener method. The listener is not stored in a field; the two click
 * handlers capture the constructor parameter directly.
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

public class UpdateDlg extends MyDialog {


    TextView txt_new;
    Button btn_skip;
    Button btn_update;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModels;

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog);

        void OnUpdateSkipClick(Dialog dialog);
    }



    public UpdateDlg(Context context, DialogUpdateListener listener) {
        super(context);
        this.txt_new = findViewById(R.id.txt_new);
        this.btn_skip = findViewById(R.id.dlg_update_skip_btn);
        this.btn_update = findViewById(R.id.dlg_update_now_btn);
        setContentView(R.layout.dlg_update);
        // These lookups follow setContentView, so the fields refer to views in the update layout.
        this.txt_new = findViewById(R.id.txt_new);
        this.btn_skip = findViewById(R.id.dlg_update_skip_btn);
        this.btn_update = findViewById(R.id.dlg_update_now_btn);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.appInfoModel = this.sharedPreferenceHelper.getSharedPreferenceAppInfo();
        this.wordModels = this.appInfoModel.getLanguageModels().get(this.sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();


        this.txt_new.setText( this.wordModels.getNew_software_update_available() );
        this.btn_skip.setText( this.wordModels.getSkip() );
        this.btn_update.setText( this.wordModels.getUpdate_now() );
        // Click handlers are attached through fresh lookups of the same ids as the button fields.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Dismissing before the callback means the listener receives a dialog that is
                // already closing.
                UpdateDlg.this.dismiss();
                listener.OnUpdateSkipClick(UpdateDlg.this);
            }
        });
        findViewById(R.id.dlg_update_now_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                UpdateDlg.this.dismiss();
                listener.OnUpdateNowClick(UpdateDlg.this);
            }
        });
    }
}
