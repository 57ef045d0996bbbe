// Stand-in for the client SDK's ContentLanguage (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.user;

public class ContentLanguage {
    private String code;
    private String name;

    public String getCode() { return code; }
    public String getName() { return name; }
}
