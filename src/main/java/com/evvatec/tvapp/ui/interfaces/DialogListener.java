/*
 * Callbacks a dialog reports to its owner: dismissal and button clicks.
 */
package com.evvatec.tvapp.ui.interfaces;

import android.widget.Button;

public interface DialogListener {
    void onDismiss();
    void onButtonClicked(Button button);

}
