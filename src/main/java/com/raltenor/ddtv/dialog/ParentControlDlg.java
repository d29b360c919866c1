/*
 * Shows a form for changing the stored four-character parental-control pin, with all labels taken
 * from the word list of the selected language in the stored app info. The constructor picks a TV
 * or regular layout, reads the current pin into old_pass, then wires a watcher on the confirmation
 * field and the two buttons. new_pass is shared between the watcher, which writes it, and the OK
 * handler, which reads it. If the confirmation field is never edited, new_pass stays null and OK
 * saves nothing. Neither button dismisses the dialog; the listener gets code 0 for cancel and 1
 * for OK once the old pin matches.
 */
package com.raltenor.ddtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;
import com.raltenor.ddtv.models.WordModel;
import com.raltenor.ddtv.utils.Utils;

public class ParentControlDlg extends MyDialog {

    TextView str_confirm_pass;
    TextView str_new_pass;
    TextView str_password;
    TextView txt_header;
    Button btn_cancel;
    Button btn_ok;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    WordModel wordModel;
    String new_pass;
    String old_pass;

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int i);

        void OnUpdateSkipClick(Dialog dialog, int i);
    }

    public ParentControlDlg(Context context, DialogUpdateListener listener) {
        super(context);
        // Television devices get their own layout; both layouts must define every id looked up
        // below.
        if (Utils.checkIsTelevision(context)) {
            setContentView(R.layout.dlg_parent_tv);
        } else {
            setContentView(R.layout.dlg_parent);
        }
        // A zero colour is fully transparent, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final EditText txt_old_pass = findViewById(R.id.txt_old_pass);
        final EditText txt_new_pass = findViewById(R.id.txt_new_pass);
        final EditText txt_confirm_pass = findViewById(R.id.txt_confirm_pass);
        this.btn_ok = findViewById(R.id.btn_ok);
        this.btn_cancel = findViewById(R.id.btn_cancel);
        this.txt_header = findViewById(R.id.txt_header);
        this.str_password = findViewById(R.id.str_password);
        this.str_new_pass = findViewById(R.id.str_new_pass);
        this.str_confirm_pass = findViewById(R.id.str_confirm_pass);
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.appInfoModel = this.sharedPreferenceHelper.getSharedPreferenceAppInfo();
        this.wordModel = this.appInfoModel.getLanguageModels().get(this.sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWords();
        this.txt_header.setText(this.wordModel.getParent_control());
        this.str_password.setText(this.wordModel.getPassword());
        this.str_new_pass.setText(this.wordModel.getNet_pass());
        this.str_confirm_pass.setText(this.wordModel.getConfirm_password());
        this.btn_ok.setText(this.wordModel.getOk());
        this.btn_cancel.setText(this.wordModel.getCancel());
        // The stored pin is read once here, so a change made elsewhere while the dialog is open is
        // not seen.
        this.old_pass = this.sharedPreferenceHelper.getSharedPreferencePinCode();
        // Clears the confirmation once four characters are typed that don't match the new pin
        txt_confirm_pass.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                // new_pass is refreshed from the new-pin field on each confirmation edit, so
                // editing the new-pin field afterwards leaves new_pass holding the older text
                // until the confirmation changes again.
                ParentControlDlg.this.new_pass = txt_new_pass.getText().toString();
                // The match ignores case. With a new pin of "1234", typing "1", "12" and "123"
                // does nothing, while "1243" reaches length 4 without matching, shows a toast and
                // is cleared.
                if (txt_confirm_pass.getText().toString().equalsIgnoreCase(ParentControlDlg.this.new_pass)) {
                    return;
                }
                if (txt_confirm_pass.getText().toString().length() == 4) {
                    Toast.makeText(ParentControlDlg.this.getContext(), "Please confirm again", Toast.LENGTH_SHORT).show();
                    // Clearing fires this watcher again with empty text, which neither matches nor
                    // has length 4, so the watcher does nothing more.
                    txt_confirm_pass.setText("");
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The dialog stays open here; it is passed to the listener with code 0.
                listener.OnUpdateSkipClick(ParentControlDlg.this, 0);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The typed old pin is compared to the stored one ignoring case; on a mismatch
                // only that field is cleared and the dialog stays open.
                if (!txt_old_pass.getText().toString().equalsIgnoreCase(ParentControlDlg.this.old_pass)) {
                    Toast.makeText(ParentControlDlg.this.getContext(), "Please confirm old password again", Toast.LENGTH_SHORT).show();
                    txt_old_pass.setText("");
                    return;
                }
                // Any other length, or a confirmation that differs, keeps the stored pin, yet the
                // listener still gets code 1 below.
                if (ParentControlDlg.this.new_pass != null && ParentControlDlg.this.new_pass.length() == 4
                        && ParentControlDlg.this.new_pass.equalsIgnoreCase(txt_confirm_pass.getText().toString())) {
                    ParentControlDlg.this.sharedPreferenceHelper.setSharedPreferencePinCode(ParentControlDlg.this.new_pass);
                }
                listener.OnUpdateNowClick(ParentControlDlg.this, 1);
            }
        });
    }
}
