// Stand-in for the client SDK's Tabs (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import java.util.List;

public class Tabs {
    private String code;
    private boolean infiniteScroll;
    private List<String> sectionCodes;
    private String title;

    public String getCode() { return code; }
    public boolean getInfiniteScroll() { return infiniteScroll; }
    public List<String> getSectionCodes() { return sectionCodes; }
    public String getTitle() { return title; }
    public void setCode(String code) { this.code = code; }
    public void setInfiniteScroll(boolean infiniteScroll) { this.infiniteScroll = infiniteScroll; }
    public void setTitle(String title) { this.title = title; }
}
