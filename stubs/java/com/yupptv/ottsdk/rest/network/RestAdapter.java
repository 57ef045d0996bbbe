// Stands in for the client SDK's HTTP layer (real SDK not available); there is no response cache here.
package com.yupptv.ottsdk.rest.network;

public class RestAdapter {
    public static void enableCache(boolean enable) {
    }
}
