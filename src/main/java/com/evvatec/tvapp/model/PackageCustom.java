/*
 * Mutable copy of one purchasable price, plus the list's selection flag. It is not parcelled field
 * by field. writeToParcel turns the whole object into one JSON string with Gson, and CREATOR
 * parses that string back. So every field, including the nested SDK types and the discount list,
 * survives as long as Gson can map it, and new fields join the Parcel format without any change to
 * these two methods.
 */
package com.evvatec.tvapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.yupptv.ottsdk.model.payments.PackageInfo;

import java.util.List;

/**
 * One purchasable price of a package, copied from the SDK's PackageInfo.Package, plus the radio
 * state of the price list. It travels in Bundles, parcelled as its JSON.
 */
public class PackageCustom implements Parcelable {
    private PackageInfo.Package.Attributes attributes;
    private String name;
    /**
     * The boxed Double and Integer fields can be null, so a caller that unboxes them must check
     * for null first.
     */
    private Double listPrice;
    private Double salePrice;
    private String currency;
    private String durationCode;
    private Integer id;
    private Integer packageMasterId;
    private boolean isSubscribed;
    /**
     * Holds an SDK FreeTrial object, not a flag. It is null unless a caller sets it.
     */
    private PackageInfo.FreeTrial isFreeTrail;
    private List<DiscountInfos> discountInfo;
    /**
     * Also part of the JSON, so a parcelled copy keeps its selection state.
     */
    private boolean radioChecked;

    public PackageInfo.Package.Attributes getAttributes() { return attributes; }
    public void setAttributes(PackageInfo.Package.Attributes attributes) { this.attributes = attributes; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Double getListPrice() { return listPrice; }
    public void setListPrice(Double listPrice) { this.listPrice = listPrice; }
    public Double getSalePrice() { return salePrice; }
    public void setSalePrice(Double salePrice) { this.salePrice = salePrice; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getDurationCode() { return durationCode; }
    public void setDurationCode(String durationCode) { this.durationCode = durationCode; }
    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public Integer getPackageMasterId() { return packageMasterId; }
    public void setPackageMasterId(Integer packageMasterId) { this.packageMasterId = packageMasterId; }
    public boolean getIsSubscribed() { return isSubscribed; }
    public void setIsSubscribed(boolean isSubscribed) { this.isSubscribed = isSubscribed; }
    public PackageInfo.FreeTrial getIsFreeTrail() { return isFreeTrail; }
    public void setIsFreeTrail(PackageInfo.FreeTrial isFreeTrail) { this.isFreeTrail = isFreeTrail; }
    public List<DiscountInfos> getDiscountInfo() { return discountInfo; }
    public void setDiscountInfo(List<DiscountInfos> discountInfo) { this.discountInfo = discountInfo; }
    public boolean getRadioChecked() { return radioChecked; }
    public void setRadioChecked(boolean radioChecked) { this.radioChecked = radioChecked; }

    public static final Creator<PackageCustom> CREATOR = new Creator<PackageCustom>() {
        @Override
        public PackageCustom createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), PackageCustom.class); }

        @Override
        public PackageCustom[] newArray(int size) { return new PackageCustom[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    /**
     * flags are ignored. Exactly one string is written, so CREATOR reads exactly one string back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }
}
