// Stand-in for the client SDK's OTP (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class OTP {
    private String message;
    private Integer referenceId;

    public String getMessage() { return message; }
    public Integer getReferenceId() { return referenceId; }
}
