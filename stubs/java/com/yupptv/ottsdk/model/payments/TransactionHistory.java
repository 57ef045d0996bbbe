// Stand-in for the client SDK's TransactionHistory (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.payments;

public class TransactionHistory {
    private long transactionDate;
    private String packageName;
    private double amount;
    private String currency;
    private String status;

    public long getTransactionDate() { return transactionDate; }
    public String getPackageName() { return packageName; }
    public double getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public String getStatus() { return status; }
}
