/*
 * Adapts the item-click callback of SelectExternalDlgFragment to the static
 * SettingActivity.onExternalPlayerItemClick, through a single shared instance.
 */
package com.raltenor.ddtv.activities;

import com.raltenor.ddtv.dialogFragment.SelectExternalDlgFragment;

public final class SettingExternalPlayerItemClickListener implements SelectExternalDlgFragment.SelectItemClickListener {
    /**
     * Holds no state, so this one object can be reused wherever the listener is needed.
     */
    public final static SettingExternalPlayerItemClickListener INSTANCE = new SettingExternalPlayerItemClickListener();

    private SettingExternalPlayerItemClickListener() {
    }

    @Override
    public final void onItemClick() {
        SettingActivity.onExternalPlayerItemClick();
    }
}
