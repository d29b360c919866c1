package com.raltenor.ddtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.raltenor.ddtv.helper.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndActivationTest extends AppTest {
    @Test
    public void startShowsDeviceIdAndNoRegisterDialog() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(MAC, ((android.widget.TextView) main.findViewById(R.id.txt_mac_address)).getText().toString());
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("fragment_no_register") != null);
        DialogFragment dlg = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_no_register");
        assertNotNull(dlg.getDialog());
        assertEquals(MAC, new SharedPreferenceHelper(main).getSharedPreferenceMacAddress());
    }

    @Test
    public void playlistGridLoadsPanelPlaylist() {
        loadPlaylist(0);
    }
}
