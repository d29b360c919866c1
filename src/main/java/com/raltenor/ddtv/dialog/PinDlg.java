/*
 * Shows a single pin-entry field and hands its trimmed text to the listener when OK is pressed; no
 * check against a stored pin happens here. The constructor inflates the layout, loads the selected
 * language's word list for the button label, and focuses the field. onClick returns early for any
 * view other than OK, and it does not dismiss the dialog.
 */
package com.raltenor.ddtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.WordModel;

public class PinDlg extends MyDialog implements View.OnClickListener {


    EditText txt_pin;
    DlgPinListener listener;
    TextView txt_header;
    Button btn_ok;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;

    String pin_code;
    public interface DlgPinListener {
        public void OnYesClick(Dialog dialog, String str);
    }

    public PinDlg(Context context, DlgPinListener listener) {
        super(context);
        this.txt_header = findViewById(R.id.txt_header);
        this.btn_ok = findViewById(R.id.btn_ok);
        this.listener = listener;
        setContentView(R.layout.pin);
        // These lookups run after setContentView, so the fields point at views from the inflated
        // pin layout.
        this.txt_header = findViewById(R.id.txt_header);
        this.btn_ok = findViewById(R.id.btn_ok);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.appInfoModel = this.sharedPreferenceHelper.getSharedPreferenceAppInfo();
        this.wordModel = this.appInfoModel.getLanguageModels().get(this.sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        this.txt_pin = findViewById(R.id.txt_pin);

        // Focus goes to the pin field so typing lands there without a tap.
        this.txt_pin.requestFocus();
        btn_ok.setOnClickListener(this);
        this.btn_ok.setText(this.wordModel.getOk());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_ok) {
            return;
        }
        // Surrounding whitespace is dropped, so " 1234 " reaches the listener as "1234"; pin_code
        // keeps the last value sent.
        this.pin_code = this.txt_pin.getText().toString().trim();
        this.listener.OnYesClick(this, this.pin_code);
    }
}
