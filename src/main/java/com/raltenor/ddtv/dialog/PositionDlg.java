/*
 * Asks whether a video should resume from a saved position, showing that position as text from
 * Utils.milliSecondsToTimer. Yes and No buttons each dismiss the dialog and then notify the
 * listener. The back key also counts as No, handled in dispatchKeyEvent. The listener is stored in
 * a field so that dispatchKeyEvent can reach it.
 */
package com.raltenor.ddtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.utils.Utils;

// Position Dlg - This is the Dialog for asking to continue video at its position or not when launch it
public class PositionDlg extends MyDialog {

    TextView txt_position;
    TextView str_resume;
    TextView str_resume_description;
    Button btn_ok;
    Button btn_cancel;
    PositionDlgListener listener;

    public interface PositionDlgListener {
        void OnNoClick(Dialog dialog);

        void OnYesClick(Dialog dialog);
    }

    public PositionDlg(Context context, long position, PositionDlgListener listener) {
        super(context);

        this.txt_position = findViewById(R.id.txt_position);
        this.str_resume = findViewById(R.id.str_resume);
        this.str_resume_description = findViewById(R.id.str_resume_description);
        this.btn_ok = findViewById(R.id.btn_ok);
        this.btn_cancel = findViewById(R.id.btn_cancel);
        this.listener = listener;
        setContentView(R.layout.dlg_position);
        // These lookups follow setContentView, so the fields refer to views from the position
        // layout.
        this.txt_position = findViewById(R.id.txt_position);
        this.str_resume = findViewById(R.id.str_resume);
        this.str_resume_description = findViewById(R.id.str_resume_description);
        this.btn_ok = findViewById(R.id.btn_ok);
        this.btn_cancel = findViewById(R.id.btn_cancel);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Joining with an empty string turns the formatted position into a String for setText.
        this.txt_position.setText("" + Utils.milliSecondsToTimer(position));
        this.btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                PositionDlg.this.dismiss();
                listener.OnYesClick(PositionDlg.this);
            }
        });
        this.btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                PositionDlg.this.dismiss();
                listener.OnNoClick(PositionDlg.this);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is handled, so one back press notifies the listener once rather
        // than again on key-up. Here the listener runs before dismiss, the reverse of the buttons.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.listener.OnNoClick(this);
            dismiss();
        }
        // The event still goes to the superclass after the dialog has been dismissed.
        return super.dispatchKeyEvent(event);
    }
}
