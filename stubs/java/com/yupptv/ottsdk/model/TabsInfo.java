// Stand-in for the client SDK's TabsInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class TabsInfo implements Parcelable {
    private String selectedTab;
    private boolean showTabs;
    private List<Tabs> tabs;

    public String getSelectedTab() { return selectedTab; }
    public boolean getShowTabs() { return showTabs; }
    public List<Tabs> getTabs() { return tabs; }

    public static final Creator<TabsInfo> CREATOR = GsonParcel.creator(TabsInfo.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}
