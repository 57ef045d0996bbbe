// Stand-in for the client SDK's Configs (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.user;

public class Configs {
    private String contactUsPageUrl;
    private String enableOtpResendBtnIn;
    private String faqPageUrl;
    private String favouriteMenuTargetPath;
    private String isOTPSupported;
    private String maxOTPLength;
    private String packageFreeTrailDescription;
    private String packageOtpMandatory;
    private String pageRowCount;
    private String paymentTimeout;
    private String resendOtpLimit;
    private String showPackages;
    private String showSignup;
    private String signupFreeTrailDescription;
    private String taxMessage;
    private String tvguide;
    private String updateCardDetails;
    private String validMobileRegex;

    public String getContactUsPageUrl() { return contactUsPageUrl; }
    public String getEnableOtpResendBtnIn() { return enableOtpResendBtnIn; }
    public String getFaqPageUrl() { return faqPageUrl; }
    public String getFavouriteMenuTargetPath() { return favouriteMenuTargetPath; }
    public String getIsOTPSupported() { return isOTPSupported; }
    public String getMaxOTPLength() { return maxOTPLength; }
    public String getPackageFreeTrailDescription() { return packageFreeTrailDescription; }
    public String getPackageOtpMandatory() { return packageOtpMandatory; }
    public String getPageRowCount() { return pageRowCount; }
    public String getPaymentTimeout() { return paymentTimeout; }
    public String getResendOtpLimit() { return resendOtpLimit; }
    public String getShowPackages() { return showPackages; }
    public String getShowSignup() { return showSignup; }
    public String getSignupFreeTrailDescription() { return signupFreeTrailDescription; }
    public String getTaxMessage() { return taxMessage; }
    public String getTvguide() { return tvguide; }
    public String getUpdateCardDetails() { return updateCardDetails; }
    public String getValidMobileRegex() { return validMobileRegex; }
}
