// Stand-in for the client SDK's ContentPage (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.yupptv.ottsdk.model.ads.AdUrlResponse;
import com.yupptv.ottsdk.model.stream.StreamStatus;
import java.util.List;

public class ContentPage implements Parcelable {
    private AdUrlResponse adUrlResponse;
    private List<Banner> banners;
    private PageButtons pageButtons;
    private List<PageData> pageData;
    private List<PageEventInfo> pageEventInfo;
    private PageInfo pageInfo;
    private StreamStatus streamStatus;
    private TabsInfo tabsInfo;

    public AdUrlResponse getAdUrlResponse() { return adUrlResponse; }
    public List<Banner> getBanners() { return banners; }
    public PageButtons getPageButtons() { return pageButtons; }
    public List<PageData> getPageData() { return pageData; }
    public List<PageEventInfo> getPageEventInfo() { return pageEventInfo; }
    public PageInfo getPageInfo() { return pageInfo; }
    public StreamStatus getStreamStatus() { return streamStatus; }
    public TabsInfo getTabsInfo() { return tabsInfo; }
    public void setInfo(PageInfo pageInfo) { this.pageInfo = pageInfo; }

    public static final Creator<ContentPage> CREATOR = GsonParcel.creator(ContentPage.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
}
