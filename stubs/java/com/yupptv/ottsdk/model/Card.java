// Stand-in for the client SDK's Card (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import java.util.List;

public class Card {
    private String cardType;
    private PosterDisplay display;
    private Metadata metadata;
    private Target target;
    private long startTime;

    public String getCardType() { return cardType; }
    public PosterDisplay getDisplay() { return display; }
    public Metadata getMetadata() { return metadata; }
    public Target getTarget() { return target; }
    /** Programme start, epoch millis (0 for cards that are no programme). */
    public long getStartTime() { return startTime; }

    public static class Metadata {
        private MetadataValue contentType;
        private MetadataValue partnerName;
        private MetadataValue payType;

        public MetadataValue getContentType() { return contentType; }
        public MetadataValue getPartnerName() { return partnerName; }
        public MetadataValue getPayType() { return payType; }

        public static class MetadataValue {
            private String value;

            public String getValue() { return value; }
        }
    }

    public static class PosterDisplay {
        private String imageUrl;
        private List<Marker> markers;
        private String parentIcon;
        private String parentName;
        private String subtitle1;
        private String title;

        public String getImageUrl() { return imageUrl; }
        public List<Marker> getMarkers() { return markers; }
        public String getParentIcon() { return parentIcon; }
        public String getParentName() { return parentName; }
        public String getSubtitle1() { return subtitle1; }
        public String getTitle() { return title; }

        public static class Marker {
            private String bgColor;
            private String markerType;
            private String textColor;
            private String value;

            public String getBgColor() { return bgColor; }
            public String getMarkerType() { return markerType; }
            public String getTextColor() { return textColor; }
            public String getValue() { return value; }
            public void setMarkerType(String markerType) { this.markerType = markerType; }
            public void setValue(String value) { this.value = value; }
        }
    }
}
