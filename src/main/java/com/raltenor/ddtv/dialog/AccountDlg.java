/*
 * Dialog that shows account details once, at construction, from data saved earlier. The MAC
 * address comes straight from SharedPreferenceHelper, while device key, expiration date and trial
 * status come from the stored AppInfoModel. Nothing is reloaded after the constructor finishes.
 */
package com.raltenor.ddtv.dialog;

import android.content.Context;
import android.widget.TextView;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;

import java.text.SimpleDateFormat;

public class AccountDlg extends MyDialog {
    Context context;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * These initializers run before the constructor sets the content view; the constructor looks
     * up every view again after setContentView, and those later lookups are the ones used.
     */
    TextView str_mac_address = findViewById(R.id.str_mac_address);
    TextView str_device_key = findViewById(R.id.str_device_key);
    TextView str_expiration = findViewById(R.id.str_expiration);
    TextView str_status = findViewById(R.id.str_status);
    TextView txt_mac_address = findViewById(R.id.txt_mac_address);
    TextView txt_device_key = findViewById(R.id.txt_device_key);
    TextView txt_expiration = findViewById(R.id.txt_expiration);
    TextView txt_status = findViewById(R.id.txt_status);

    public AccountDlg(Context context){
        super(context);
        this.context = context;
        setContentView(R.layout.dlg_account);
        str_device_key = findViewById(R.id.str_device_key);
        str_mac_address = findViewById(R.id.str_mac_address);
        str_expiration = findViewById(R.id.str_expiration);
        str_status = findViewById(R.id.str_status);
        txt_mac_address = findViewById(R.id.txt_mac_address);
        txt_device_key = findViewById(R.id.txt_device_key);
        txt_expiration = findViewById(R.id.txt_expiration);
        txt_status = findViewById(R.id.txt_status);

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // The model is used below without a null check, so app info must already be saved before
        // this dialog is built.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device_key.setText(appInfoModel.getDevice_key());

        txt_expiration.setText(appInfoModel.getExpiredDate());
        // Only is_trial equal to 2 shows "Active"; every other value, such as 0 or 1, shows
        // "Trial".
        if (appInfoModel.getIs_trial() == 2){
            txt_status.setText("Active");
        }else {
            txt_status.setText("Trial");
        }
    }
}
