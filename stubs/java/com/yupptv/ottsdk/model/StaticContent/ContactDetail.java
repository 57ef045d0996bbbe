// Stand-in for the client SDK's ContactDetail (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

import java.util.List;

public class ContactDetail {
    private List<Text> text;
    private String title;

    public List<Text> getText() { return text; }
    public String getTitle() { return title; }
}
