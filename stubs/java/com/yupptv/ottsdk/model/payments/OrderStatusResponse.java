// Stand-in for the client SDK's OrderStatusResponse (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

public class OrderStatusResponse {
    private String message;
    private String orderId;
    private long startTime;
    private String status;

    public String getMessage() { return message; }
    public String getOrderId() { return orderId; }
    public long getStartTime() { return startTime; }
    public String getStatus() { return status; }
}
