/*
 * Extends the leanback vertical grid so that, when looping is on, pressing down on the last row
 * selects the first and pressing up on the first selects the last. Looping starts enabled in every
 * constructor and can be switched with setLoop. page starts at 0 and is only stored and read back.
 */
package com.raltenor.ddtv.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {
    private boolean loop;
    private int page;

    public LiveVerticalGridView(Context context) {
        super(context);
        this.page = 0;
        this.loop = true;
    }

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.page = 0;
        this.loop = true;
    }

    public LiveVerticalGridView(Context context, AttributeSet att, int defStyle) {
        super(context, att, defStyle);
        this.page = 0;
        this.loop = true;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // A value of -1 means nothing is selected, in which case both branches skip to super.
        int selectedPosition = getSelectedPosition();
        // Only key presses are handled here; key releases go straight to super.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = e.getKeyCode();
            // Wrap around at either end when looping
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                // With 8 rows, pressing down on position 7 selects 0 and consumes the press.
                // Pressing down anywhere else, or with looping off, goes to super.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && selectedPosition != -1 && getAdapter() != null) {
                    int size = getAdapter().getItemCount();
                    if (selectedPosition == size - 1 && this.loop) {
                        setSelectedPosition(0);
                        return true;
                    }
                }
            } else if (selectedPosition != -1 && getAdapter() != null) {
                int size = getAdapter().getItemCount();
                if (selectedPosition == 0 && this.loop) {
                    setSelectedPosition(size - 1);
                    return true;
                }
                // Any other up press with a selection returns false without calling super,
                // including position 0 when looping is off. The press is reported unhandled and
                // goes back up the dispatch chain.
                return false;
            }
        }
        return super.dispatchKeyEvent(e);
    }
}
