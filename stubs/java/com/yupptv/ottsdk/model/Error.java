// Stand-in for the client SDK's Error (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model;

public class Error {
    private Integer code;
    private ErrorDetails details;
    private String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() { return code; }
    public ErrorDetails getDetails() { return details; }
    public String getMessage() { return message; }
}
