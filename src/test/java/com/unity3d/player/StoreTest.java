/*
 * Covers store flows. Catalogue prices come from 7003 and 8002, and U3DSDKPay places an order
 * while the store takes no payment. A paid purchase goes through UnionSDK.purchase and server
 * verification, 7004 reissues paid purchases that are still owned, and rewarded ads are preloaded
 * and played. BillingClient.store is a static field that a test may replace, so the @After method
 * restores the value captured when the test instance was built.
 */
package com.unity3d.player;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StoreTest extends GameTest {

    static final String PAY = "U3DSDKPay {\"product_id\":\"gem_300\",\"order_amt\":\"4.99\",\"currency\":\"USD\",\"server_id\":\"s1\","
            + "\"server_name\":\"Alpha\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"cp_order_no\":\"cp1\",\"cp_ext\":\"x\","
            + "\"role_level\":\"3\",\"create_time\":\"1700000000\"}";
    static final String ROLE = RolesTest.ROLE;
    /**
     * Captured when the test instance is built so that unpaidAgain can put it back; otherwise a
     * paying store would carry over into later tests.
     */
    private final BillingClient.Store unpaid = BillingClient.store;
    /**
     * Shared by the paying store's pay and owned, so both purchases made through pay and purchases
     * a test adds directly count as owned.
     */
    private final List<Purchase> owned = new ArrayList<>();

    @After
    public void unpaidAgain() {
        BillingClient.store = unpaid;
    }

    /** A store that takes payment: test code only. */
    private void payingStore() {
        // Each pay records a new Purchase for the product and account order id and returns it, so
        // the purchase succeeds.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public Purchase pay(String productId, String accountOrderId) {
                Purchase purchase = new Purchase(productId, accountOrderId);
                owned.add(purchase);
                return purchase;
            }

            @Override
            public List<Purchase> owned() {
                return owned;
            }
        };
    }

    private List<String> facebookEvents() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void pricesFromTheCatalogue() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", "U3DSDKExtraFuntion 7003,gem_60|gem_300|missing", "U3DSDKExtraFuntion 8002,gem_60|missing");
        // Unknown ids are simply left out; prices come back as localized strings such as US$0.99.
        assertEquals("7003,{\"gem_60\":\"US$0.99\",\"gem_300\":\"US$4.99\"}", lastExtra("7003"));
        // Each 8002 value is a product JSON object encoded as a string, which is why its quotes
        // appear escaped twice.
        assertEquals("8002,{\"gem_60\":\"{\\\"productId\\\":\\\"gem_60\\\",\\\"price\\\":0.99,\\\"currency\\\":\\\"USD\\\",\\\"localPrice\\\":\\\"US$0.99\\\"}\"}", lastExtra("8002"));
    }

    @Test
    public void unpaidPurchaseLeavesTheOrderUnpaid() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", PAY);
        // The only order so far, created by /pay/order from the pay request.
        JsonObject order = server.orders.values().iterator().next();
        assertEquals("gem_300", order.get("skuId").getAsString());
        assertEquals(4.99, order.get("amount").getAsDouble(), 0);
        assertEquals("cp1", order.get("cpOrderId").getAsString());
        assertEquals("created", order.get("status").getAsString());
        String orderId = order.get("orderId").getAsString();
        // The checkout event carries the amount, currency, order id and product id.
        assertTrue(facebookEvents().contains("event fb_mobile_initiated_checkout 4.99 {fb_currency=USD, order_id=" + orderId + ", product_id=gem_300}"));
        // The store took no payment, so no purchase is logged.
        assertTrue(facebookEvents().stream().noneMatch(line -> line.startsWith("purchase")));

        int handled = server.handled();
        run("U3DSDKExtraFuntion 7004");
        // Nothing is owned, so reissue sends no request at all.
        assertEquals(handled, server.handled());
    }

    @Test
    public void paidPurchaseIsVerifiedAndLogged() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor");
        payingStore();
        UnionPay pay = new UnionPay();
        pay.setSkuId("gem_60");
        pay.setAmount(0.99);
        pay.setCurrency("USD");
        List<String> result = new ArrayList<>();
        DispatcherSuccess<JsonObject> callback = new DispatcherSuccess<JsonObject>() {
            @Override
            public void onSuccess(String msg, JsonObject data) {
                result.add(data.get("status").getAsString());
            }

            @Override
            public void onFailure(int code, String msg) {
                result.add(msg);
            }
        };
        UnionSDK.getInstance().purchase(host.activity, pay, callback);
        host.settle();
        // The server's verify marks the order paid, and that status reaches onSuccess.
        assertEquals(List.of("paid"), result);
        assertTrue(facebookEvents().contains("purchase 0.99 USD {}"));
        pay.setSkuId("missing");
        UnionSDK.getInstance().purchase(host.activity, pay, callback);
        host.settle();
        // The server rejects "missing" with 1010 before storing anything, so the failure message
        // reaches onFailure and the order count stays 1.
        assertEquals(List.of("paid", "No such product: missing"), result);
        assertEquals(1, server.orders.size());
    }

    @Test
    public void reissueVerifiesPaidUnconsumedPurchasesOnce() throws Exception {
        run("U3DSDKExtraFuntion 7002,visitor", PAY);
        JsonObject order = server.orders.values().iterator().next();
        payingStore();
        // An owned purchase tied to the existing order id, which 7004 then verifies.
        owned.add(new Purchase("gem_300", order.get("orderId").getAsString()));
        run("U3DSDKExtraFuntion 7004");
        assertEquals("paid", order.get("status").getAsString());
        int handled = server.handled();
        run("U3DSDKExtraFuntion 7004");
        // The second reissue makes no server request, so the purchase is verified only once.
        assertEquals(handled, server.handled());
    }

    @Test
    public void rewardedAdsPreloadAndPlay() throws Exception {
        run("U3DSDKExtraFuntion 9995," + ROLE + ",\"identifyPreLoadMax\":\"1\",\"identify5\":\"unitA\"}",
                "U3DSDKExtraFuntion 9996," + ROLE + ",\"identify\":\"unitA\"}");
        // unitA was preloaded, so it reports true; unitB was never preloaded and reports false.
        assertEquals("9996,unitA,true", lastExtra("9996"));
        run("U3DSDKExtraFuntion 9996," + ROLE + ",\"identify\":\"unitB\"}");
        assertEquals("9996,unitB,false", lastExtra("9996"));
        host.unity.clear();
        run("U3DSDKExtraFuntion 9997," + ROLE + ",\"identify\":\"unitA\",\"rewards\":\"gold\"}",
                "U3DSDKExtraFuntion 9997," + ROLE + ",\"identify\":\"\",\"rewards\":\"gold\"}");
        // Playing unitA sends steps 1 to 4 in order; an empty identify sends only 0 with an empty
        // unit.
        assertEquals(List.of("U3D_extraCallBack 9997,1,unitA", "U3D_extraCallBack 9997,2,unitA", "U3D_extraCallBack 9997,3,unitA",
                "U3D_extraCallBack 9997,4,unitA", "U3D_extraCallBack 9997,0,"), host.unity);
        assertNull(lastExtra("9996"));
    }
}
