// Stand-in for the client SDK's OrderIdResponse (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

public class OrderIdResponse {
    private String orderId;

    public String getOrderId() { return orderId; }
}
