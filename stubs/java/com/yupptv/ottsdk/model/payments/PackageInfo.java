// Stand-in for the client SDK's PackageInfo (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

import android.os.Parcel;
import android.os.Parcelable;
import com.yupptv.ottsdk.model.GsonParcel;
import java.util.List;

public class PackageInfo {
    private PackageDetails master;
    private List<Package> packages;

    public PackageDetails getMaster() { return master; }
    public List<Package> getPackages() { return packages; }

    public static class Package {
        private Attributes attributes;
        private String currency;
        private List<DiscountInfo> discountInfo;
        private String durationCode;
        private FreeTrial freeTrial;
        private Integer id;
        private boolean isSubscribed;
        private double listPrice;
        private String name;
        private Integer packageMasterId;
        private double salePrice;

        public Attributes getAttributes() { return attributes; }
        public String getCurrency() { return currency; }
        public List<DiscountInfo> getDiscountInfo() { return discountInfo; }
        public String getDurationCode() { return durationCode; }
        public FreeTrial getFreeTrial() { return freeTrial; }
        public Integer getId() { return id; }
        public boolean getIsSubscribed() { return isSubscribed; }
        public double getListPrice() { return listPrice; }
        public String getName() { return name; }
        public Integer getPackageMasterId() { return packageMasterId; }
        public double getSalePrice() { return salePrice; }

        public static class Attributes {
            private CurrencySymbol currencySymbol;

            public CurrencySymbol getCurrencySymbol() { return currencySymbol; }
        }
    }

    public static class PackageDetails {
        private Attributes attributes;
        private String code;
        private String description;
        private List<String> features;
        private String name;
        private String packageType;

        public Attributes getAttributes() { return attributes; }
        public String getCode() { return code; }
        public String getDescription() { return description; }
        public List<String> getFeatures() { return features; }
        public String getName() { return name; }
        public String getPackageType() { return packageType; }

        public static class Attributes {
            private String tag;

            public String getTag() { return tag; }
        }
    }

    public static class DiscountInfo {
        private double discountAmount;
        private String discountCode;
        private String discountType;
        private String durationQuantity;
        private String durationText;

        public double getDiscountAmount() { return discountAmount; }
        public String getDiscountCode() { return discountCode; }
        public String getDiscountType() { return discountType; }
        public String getDurationQuantity() { return durationQuantity; }
        public String getDurationText() { return durationText; }
    }

    public static class CurrencySymbol implements Parcelable {
        private String value;

        public String getValue() { return value; }

        public static final Creator<CurrencySymbol> CREATOR = GsonParcel.creator(CurrencySymbol.class);
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(Parcel dest, int flags) { GsonParcel.write(dest, this); }
    }

    public static class FreeTrial {
        private String durationQuantity;
        private String durationText;

        public String getDurationQuantity() { return durationQuantity; }
        public String getDurationText() { return durationText; }
    }
}
