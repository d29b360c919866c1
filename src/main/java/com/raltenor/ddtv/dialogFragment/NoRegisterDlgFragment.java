/*
 * Shows a full-screen notice with the device key and MAC address read from shared preferences,
 * worded either for an unregistered device or for an expired trial. The mode flag is passed in
 * through newInstance before the view is built. It decides the text, whether the OK button shows,
 * and whether the back key is swallowed. The OK button forwards to the listener set by
 * setOnOkClickListener.
 */
package com.raltenor.ddtv.dialogFragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.raltenor.ddtv.R;
import com.raltenor.ddtv.helper.SharedPreferenceHelper;
import com.raltenor.ddtv.models.AppInfoModel;

public class NoRegisterDlgFragment extends DialogFragment {

    /**
     * True for the unregistered mode and false for the expired-trial mode; only newInstance sets
     * it.
     */
    boolean is_no_register;
    Button btn_ok;
    TextView txt_description, txt_device_key, txt_mac_address;

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    NoRegisterDlgFragment.onOkClickListener listener;

    public static NoRegisterDlgFragment newInstance(boolean is_no_register) {
        NoRegisterDlgFragment f = new NoRegisterDlgFragment();
        f.is_no_register = is_no_register;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_register, container);

        btn_ok = view.findViewById(R.id.btn_ok);
        txt_description = view.findViewById(R.id.txt_description);
        txt_device_key = view.findViewById(R.id.txt_device_key);
        txt_mac_address = view.findViewById(R.id.txt_mac_address);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // App info is loaded once here and supplies the device key shown below.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        txt_device_key.setText(appInfoModel.getDevice_key());

        // In unregistered mode the OK button is shown. In expired-trial mode it is gone from the
        // layout, so the click handler below can only fire in unregistered mode.
        if (is_no_register) {
            btn_ok.setVisibility(View.VISIBLE);
            txt_description.setText(getString(R.string.no_registerd_description));
        } else {
            btn_ok.setVisibility(View.GONE);
            txt_description.setText(getString(R.string.trial_expired_description));
        }

        // The click calls the listener directly, so setOnOkClickListener must run before the
        // button can be pressed.
        btn_ok.setOnClickListener((view1) -> {
            listener.onOkClick();
        });

        // Swallow the back key while the device is unregistered
        getDialog().setOnKeyListener(
                (dialog, keyCode, event) ->
                        is_no_register && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK);

        return view;
    }

    public interface onOkClickListener {
        public void onOkClick();
    }

    public void setOnOkClickListener(NoRegisterDlgFragment.onOkClickListener res) {
        listener = res;
    }
}
