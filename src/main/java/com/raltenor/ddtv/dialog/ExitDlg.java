/*
 * Confirmation dialog for leaving the app. The prompt text is taken from the word list of the
 * currently stored language, and both buttons forward to a single listener. OK leaves closing to
 * the listener, while Cancel dismisses the dialog itself before notifying it.
 */
package com.raltenor.ddtv.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.WordModel;

public class ExitDlg  extends MyDialog {
    TextView txt_exit = findViewById(R.id.txt_exit);
    Button btn_ok = findViewById(R.id.btn_ok);
    Button btn_cancel = findViewById(R.id.btn_cancel);
    onButtonClickListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModel wordModel;

    public ExitDlg(Context context){
        super(context);
        setContentView(R.layout.dlg_exit);
        txt_exit = findViewById(R.id.txt_exit);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        // Clears the default window background so only what the layout draws is visible around the
        // dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        txt_exit.setText(wordModel.getExit_app());
        // OK does not dismiss; the listener decides what happens, for example finishing the
        // activity.
        btn_ok.setOnClickListener(view -> {
            listener.onOkClick();
        });
        // Dismissing first means the dialog is already gone when onCancelClick runs.
        btn_cancel.setOnClickListener(view -> {
            dismiss();
            listener.onCancelClick();
        });
    }

    /**
     * Must be called before either button is pressed, since both handlers call the listener
     * without a null check.
     */
    public void setOnButtonClickListener(onButtonClickListener listener){
        this.listener  = listener;
    }
    public interface  onButtonClickListener{
        void onOkClick();
        void onCancelClick();
    }
}
