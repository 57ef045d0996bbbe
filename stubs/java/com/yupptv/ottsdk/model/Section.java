// Stand-in for the client SDK's Section (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class Section implements Parcelable {
    private SectionControls sectionControls;
    private SectionData sectionData;
    private SectionInfo sectionInfo;

    public SectionControls getSectionControls() { return sectionControls; }
    public SectionData getSectionData() { return sectionData; }
    public SectionInfo getSectionInfo() { return sectionInfo; }
    public void setSectionData(SectionData sectionData) { this.sectionData = sectionData; }

    public static final Creator<Section> CREATOR = GsonParcel.creator(Section.class);
    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }

    public static class SectionControls {
        private boolean infiniteScroll;
        private boolean showViewAll;
        private String viewAllTargetPath;

        public boolean getInfiniteScroll() { return infiniteScroll; }
        public boolean getShowViewAll() { return showViewAll; }
        public String getViewAllTargetPath() { return viewAllTargetPath; }
    }

    public static class SectionData implements Parcelable {
        private List<Card> cards;
        private boolean hasMoreData;
        private int lastIndex;
        private String section;

        public List<Card> getCards() { return cards; }
        public boolean getHasMoreData() { return hasMoreData; }
        public int getLastIndex() { return lastIndex; }
        public String getSection() { return section; }
        public void setCards(List<Card> cards) { this.cards = cards; }

        public static final Creator<SectionData> CREATOR = GsonParcel.creator(SectionData.class);
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
    }

    public static class SectionInfo {
        private String code;
        private String name;

        public String getCode() { return code; }
        public String getName() { return name; }
    }
}
