/*
 * Dialog button listener that cancels the clicked dialog and ignores which button was pressed.
 */
package com.raltenor.ddtv.activities;

import android.content.DialogInterface;

public final class SeasonCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Only instance, since the constructor is private and no state is kept.
     */
    public static final SeasonCancelClickListener INSTANCE = new SeasonCancelClickListener();

    private SeasonCancelClickListener(){}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
