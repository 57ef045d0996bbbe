/*
 * Callback with one method, invoked to ask for a retry after an error.
 */
package com.evvatec.tvapp.ui.interfaces;

public interface ErrorCallback {
    void onRetryClicked();
}
