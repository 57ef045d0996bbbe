package com.evvatec.tvapp.data.listener;

import android.widget.Button;

/**
 * Interface for onButton click
 */
public interface OnButtonClickListener {
    /**
     * Receives the clicked Button and an int type chosen by the caller.
     */
    void onButtonClicked(Button button, int type);
}
