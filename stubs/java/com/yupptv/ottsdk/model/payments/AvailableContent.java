// Stand-in for the client SDK's AvailableContent (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

import com.yupptv.ottsdk.model.Card;
import java.util.List;

public class AvailableContent {
    private String message;
    private List<PackageContent> packageContent;

    public String getMessage() { return message; }
    public List<PackageContent> getPackageContent() { return packageContent; }

    public static class PackageContent {
        private List<Card> data;
        private String dataType;
        private String message;

        public List<Card> getData() { return data; }
        public String getDataType() { return dataType; }
        public String getMessage() { return message; }
    }
}
