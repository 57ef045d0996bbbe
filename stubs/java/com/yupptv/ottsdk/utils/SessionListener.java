// Stands in for the client SDK's session-expiry listener (the real SDK is not available).
package com.yupptv.ottsdk.utils;

import com.yupptv.ottsdk.model.Error;

public interface SessionListener {
    void onSessionExpired(Error error);
}
