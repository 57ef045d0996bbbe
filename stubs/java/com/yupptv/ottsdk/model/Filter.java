// Stand-in for the client SDK's Filter (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class Filter {

    public static class FilterItem {
        private String code;

        public String getCode() { return code; }
    }
}
