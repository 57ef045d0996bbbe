// Stands in for the client SDK's payment manager (real SDK not available): local orders; billing always answers unpaid ("F").
package com.yupptv.ottsdk.managers.Payment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yupptv.ottsdk.model.Error;
import com.yupptv.ottsdk.model.payments.ActivePackagesResponse;
import com.yupptv.ottsdk.model.payments.OrderIdResponse;
import com.yupptv.ottsdk.model.payments.OrderStatusResponse;
import com.yupptv.ottsdk.model.payments.PackagesV2;
import com.yupptv.ottsdk.model.payments.TransactionHistory;
import com.yupptv.ottsdk.utils.Store;

import org.json.JSONObject;

import java.util.List;

public class PaymentManager {

    public interface PaymentCallback<T> {
        void onSuccess(T response);

        void onFailure(Error error);
    }

    private static <T> void ok(PaymentCallback<T> cb, T value) {
        Store.post(() -> cb.onSuccess(value));
    }

    private static void no(PaymentCallback<?> cb, int code, String message) {
        Error error = Store.err(code, message);
        Store.post(() -> cb.onFailure(error));
    }

    /** The signed-in account, or null after answering (401 when the session ran out). */
    private static JsonObject user(PaymentCallback<?> cb) {
        Error expired = Store.expired(null);
        JsonObject user = Store.user();
        if (expired != null) Store.post(() -> cb.onFailure(expired));
        else if (user == null) no(cb, 403, Store.NOT_LOGGED_IN);
        return expired != null ? null : user;
    }

    /** Catalogue packages with their cards and gateways filled in; codes == null means all. */
    private static List<PackagesV2> packages(JsonArray codes) {
        JsonObject gateways = new JsonObject(), user = Store.user();
        for (JsonElement g : Store.arr("gateways")) gateways.add(g.getAsJsonObject().get("code").getAsString(), g);
        JsonArray active = Store.activePackages(user), out = new JsonArray();
        for (JsonElement e : Store.arr("packages")) {
            JsonObject pack = e.getAsJsonObject(), info = pack.getAsJsonObject("packageInfo");
            JsonElement code = info.getAsJsonObject("master").get("code");
            if (codes != null && !codes.contains(code)) continue;
            boolean subscribed = false;
            for (JsonElement a : active) subscribed |= a.getAsJsonObject().get("masterCode").equals(code);
            for (JsonElement price : info.getAsJsonArray("packages")) price.getAsJsonObject().addProperty("isSubscribed", subscribed);
            for (JsonElement group : pack.getAsJsonObject("availableContent").getAsJsonArray("packageContent")) {
                group.getAsJsonObject().add("data", Store.cards(group.getAsJsonObject().getAsJsonArray("data")));
            }
            JsonArray supported = new JsonArray();
            for (JsonElement g : pack.getAsJsonArray("supportedPaymentGateways")) supported.add(gateways.get(g.getAsString()));
            pack.add("supportedPaymentGateways", supported);
            out.add(pack);
        }
        return Store.models(out, PackagesV2.class);
    }

    /** The price entry with this id, or null. */
    private static JsonObject price(int id) {
        for (JsonElement e : Store.arr("packages")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonObject("packageInfo").getAsJsonArray("packages")) {
                if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
            }
        }
        return null;
    }

    public void getPackagesWithContentInfo(PaymentCallback<List<PackagesV2>> cb) {
        ok(cb, packages(null));
    }

    public void getPackagesForContentWithContentInfo(String targetPath, PaymentCallback<List<PackagesV2>> cb) {
        JsonObject page = Store.catalog().getAsJsonObject("pages").getAsJsonObject(targetPath == null ? "" : targetPath);
        ok(cb, packages(page != null && page.has("packages") ? page.getAsJsonArray("packages") : new JsonArray()));
    }

    /** Creates an order from {"packages": "<price id>", "gateway": "<gateway code>"}, or {"voucher": "<catalogue voucher>"}. */
    public void getOrderId(JSONObject orderRequest, PaymentCallback<OrderIdResponse> cb) {
        JsonObject user = user(cb);
        if (user == null) return;
        String voucher = orderRequest.optString("voucher", "").toUpperCase();
        String id = voucher.isEmpty() ? orderRequest.optString("packages", "-1") : Store.str(Store.obj("vouchers"), voucher, "-1");
        JsonObject price = price(Integer.parseInt(id.split(",")[0].trim()));
        if (price == null) {
            no(cb, -10, voucher.isEmpty() ? "This package is not available" : "This voucher is not valid");
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "ORD" + System.currentTimeMillis());
        order.addProperty("userId", user.get("userId").getAsInt());
        order.addProperty("packageId", price.get("id").getAsInt());
        order.addProperty("packageName", price.get("name").getAsString());
        order.addProperty("amount", price.get("salePrice").getAsDouble());
        order.addProperty("currency", Store.str(price, "currency", ""));
        order.addProperty("gateway", orderRequest.optString("gateway", ""));
        order.addProperty("status", "F");
        order.addProperty("message", "Payment was not completed");
        order.addProperty("transactionDate", System.currentTimeMillis());
        order.addProperty("startTime", 0L);
        JsonArray orders = Store.saved("orders", "[]").getAsJsonArray();
        orders.add(order);
        Store.save("orders", orders);
        ok(cb, Store.model(order, OrderIdResponse.class));
    }

    /** The billing stand-in: an order is never paid. */
    public void getOrderStatus(String orderId, PaymentCallback<OrderStatusResponse> cb) {
        for (JsonElement o : Store.saved("orders", "[]").getAsJsonArray()) {
            if (o.getAsJsonObject().get("orderId").getAsString().equals(orderId)) {
                ok(cb, Store.model(o, OrderStatusResponse.class));
                return;
            }
        }
        no(cb, -11, "Order not found");
    }

    /** Newest first, pageNo counted from 0. */
    public void getTransactionHistory(int pageNo, int count, PaymentCallback<List<TransactionHistory>> cb) {
        JsonObject user = user(cb);
        if (user == null) return;
        JsonArray mine = new JsonArray(), page = new JsonArray();
        for (JsonElement o : Store.saved("orders", "[]").getAsJsonArray()) {
            if (o.getAsJsonObject().get("userId").getAsInt() == user.get("userId").getAsInt()) mine.add(o);
        }
        for (int i = mine.size() - 1 - pageNo * count, n = 0; i >= 0 && n < count; i--, n++) {
            JsonObject row = mine.get(i).getAsJsonObject().deepCopy();
            row.addProperty("status", "F".equals(Store.str(row, "status", "")) ? "Failed" : Store.str(row, "status", ""));
            page.add(row);
        }
        ok(cb, Store.models(page, TransactionHistory.class));
    }

    public void getActivePackages(PaymentCallback<List<ActivePackagesResponse>> cb) {
        JsonObject user = user(cb);
        if (user != null) ok(cb, Store.models(Store.activePackages(user), ActivePackagesResponse.class));
    }

    /** Stops the renewal of an active package (again: the app confirms a cancel with a second call). */
    public void cancelSubscription(long packageId, String gateway, PaymentCallback<String> cb) {
        JsonObject user = user(cb);
        if (user == null) return;
        for (JsonElement a : Store.activePackages(user)) {
            JsonObject active = a.getAsJsonObject();
            if (active.get("id").getAsLong() == packageId) {
                for (JsonElement stored : user.getAsJsonArray("activePackages")) {
                    if (stored.getAsJsonObject().get("id").getAsLong() == packageId) {
                        stored.getAsJsonObject().addProperty("isUnSubscribed", true);
                        stored.getAsJsonObject().addProperty("isRecurring", false);
                    }
                }
                Store.put(user);
                ok(cb, "Your subscription will not renew");
                return;
            }
        }
        no(cb, -12, "No active subscription found");
    }
}
