/*
 * Dialog button listener that cancels the clicked dialog, no matter which button was pressed.
 */
package com.raltenor.ddtv.activities;

import android.content.DialogInterface;

public final class MainInfoCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Only instance, since the constructor is private; it holds no state, so one object can be
     * shared.
     */
    public static final MainInfoCancelClickListener INSTANCE = new MainInfoCancelClickListener();

    private MainInfoCancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
