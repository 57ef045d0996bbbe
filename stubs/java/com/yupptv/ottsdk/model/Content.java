// Stand-in for the client SDK's Content (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

import java.util.List;

public class Content {
    private String backgroundImage;
    private List<DataRow> dataRows;
    private String posterImage;
    private String title;

    public String getBackgroundImage() { return backgroundImage; }
    public List<DataRow> getDataRows() { return dataRows; }
    public String getPosterImage() { return posterImage; }
    public String getTitle() { return title; }

    public static class DataRow {
        private List<Elements> elements;
        private String rowDataType;

        public List<Elements> getElements() { return elements; }
        public String getRowDataType() { return rowDataType; }
    }

    public static class Elements {
        private String contentCode;
        private String data;
        private String elementSubtype;
        private String elementType;
        private boolean isClickable;
        private String target;

        public String getContentCode() { return contentCode; }
        public String getData() { return data; }
        public String getElementSubtype() { return elementSubtype; }
        public String getElementType() { return elementType; }
        public boolean getIsClickable() { return isClickable; }
        public String getTarget() { return target; }
    }
}
