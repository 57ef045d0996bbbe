// Stand-in for the client SDK's ErrorDetails (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class ErrorDetails {
    private String description;
    private String phoneNumber;
    private String referenceId;

    public String getDescription() { return description; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getReferenceId() { return referenceId; }
}
