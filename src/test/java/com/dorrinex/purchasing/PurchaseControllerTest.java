/*
 * Drives PurchaseController against StandInStore under Robolectric. Rec records each callback as a
 * short text in mEvents, and expect compares the exact sequence. Store answers are posted to the
 * main looper, so they appear only after idle. Purchases are JSON signed with an RSA key pair
 * created once per JVM, and connect receives the public half. Most tests start with ready, which
 * connects and loads details for two in-app products and one subscription.
 */
package com.dorrinex.purchasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
    /**
     * Static so the slow RSA key generation runs once per JVM instead of once per test.
     */
    private static KeyPair sKeys;
    /**
     * Callback texts in arrival order; expect checks them and then clears the list.
     */
    private final List<String> mEvents = new ArrayList<>();
    private final Rec mRec = new Rec();
    private Activity mActivity;
    private PurchaseController mController;
    /**
     * The transaction from the latest OnSuccess, kept so tests can read its order fields.
     */
    private ITransaction mLast;

    @Before
    public void setUp() throws Exception {
        if (sKeys == null) sKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;
        mController = new PurchaseController(mRec);
    }

    private void ready() {
        // The key is the base64 X.509 encoding of the test's public key, so purchases signed by
        // buy verify.
        mController.connect(android.util.Log.ASSERT, Base64.getEncoder().encodeToString(sKeys.getPublic().getEncoded()), mRec);
        idle();
        // Purchases need these details; purchasing before they are loaded fails with 1008.
        mController.queryProductDetails(new String[]{"coins_100", "remove_ads"}, new String[]{"vip_monthly"}, mRec);
        idle();
        // Drops the connect and query events so each test sees only its own.
        mEvents.clear();
    }

    private static void idle() {
        // Runs the main-looper tasks that deliver store results; before this, nothing is recorded.
        ShadowLooper.idleMainLooper();
    }

    private void expect(String... events) {
        // Order and count must both match exactly.
        assertEquals(Arrays.asList(events), mEvents);
        mEvents.clear();
    }

    /** The next flow is paid by a purchase of product signed with the test's key (or a bad signature). */
    private Purchase buy(String product, String order, int state, boolean signed) throws Exception {
        // The token is always token- plus the order id, which is what the tests later pass to
        // acknowledge and consume.
        String json = new JSONObject().put("orderId", order).put("productIds", new JSONArray().put(product))
                .put("purchaseToken", "token-" + order).put("purchaseState", state).toString();
        // The signature covers the exact UTF-8 bytes of json, so any later edit to the text
        // invalidates it.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(sKeys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        byte[] signature = signer.sign();
        // Flipping the low bit of the first byte keeps the length the same but makes verification
        // fail.
        if (!signed) signature[0] ^= 1;
        Purchase purchase = new Purchase(json, Base64.getEncoder().encodeToString(signature));
        // Queues the purchase for the next flow on this activity; a flow with nothing queued ends
        // in 3000.
        StandInStore.pay(mActivity, purchase);
        mController.purchaseProduct(product, false);
        idle();
        return purchase;
    }

    @Test
    public void connectReportsSucceedAndDisconnect() {
        // The connection state is false at first and turns true only after the looper runs the
        // store's answer.
        assertFalse(mController.isConnected());
        // An empty key is still accepted for connecting.
        mController.connect(android.util.Log.ASSERT, "", mRec);
        idle();
        assertTrue(mController.isConnected());
        // A disconnect from the store side reaches Rec.onDisconnected.
        StandInStore.disconnect(mActivity);
        idle();
        expect("succeed", "disconnected");
    }

    @Test
    public void productDetailsDeliverPricesThenSucceed() {
        ready();
        // nope matches nothing and is skipped; the found products are delivered, followed by
        // succeed.
        mController.queryProductDetails(new String[]{"coins_100", "nope"}, new String[]{"vip_monthly"}, mRec);
        idle();
        // Each line is id, title, price text, currency and price in micros: $0.99 is 990000 and
        // $4.99 is 4990000.
        expect("product coins_100 100 Coins $0.99 USD 990000", "product vip_monthly VIP Monthly $4.99 USD 4990000", "succeed");
        // Ids are matched only within their own type, so all three miss and the query fails with
        // 1008 and delivers no products.
        mController.queryProductDetails(new String[]{"nope", "vip_monthly"}, new String[]{"coins_100"}, mRec);
        idle();
        expect("failed 1008");
    }

    @Test
    public void buyFailsUnpaidAndDeliversPaidPurchase() throws Exception {
        // Details are not loaded yet, so the failure is recorded at once, without idle.
        mController.purchaseProduct("coins_100", false);
        expect("failed 1008");
        ready();
        // Details are loaded but nothing was paid, so the flow ends with 3000.
        mController.purchaseProduct("coins_100", false);
        idle();
        expect("failed 3000");
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, true);
        expect("success [coins_100]");
        // Currency and price come from the loaded details, because the purchase JSON carries
        // neither; order id and token come from the purchase.
        assertEquals("GPA.1 token-GPA.1 USD 990000", mLast.getOrderId() + " " + mLast.getPurchaseToken()
                + " " + mLast.getCurrency() + " " + mLast.getPriceMicros());
    }

    @Test
    public void buyRejectsBadSignatureAndPendingState() throws Exception {
        ready();
        // The paid purchase has a bad signature, so it is refused with 3002 and no success.
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, false);
        expect("failed 3002");
        buy("remove_ads", "GPA.2", Purchase.PurchaseState.PENDING, true);
        // A pending purchase is refused with -1; Rec keeps the message only for -1, and here it
        // names the state value 2.
        expect("failed -1 商品的PurchaseState=2");
    }

    @Test
    public void signatureCheckRefusesEmptyOrForeignKeysAndTamperedData() throws Exception {
        String key = Base64.getEncoder().encodeToString(sKeys.getPublic().getEncoded());
        String other = Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded());
        ready();
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, true);
        String json = mLast.getOriginalJson();
        String signature = mLast.getSignature();
        // Only the matching key with the untouched JSON and signature verifies. An empty,
        // non-base64 or different key, an edited order id, or an empty signature each return false
        // without throwing.
        assertTrue(Security.verifyPurchase(key, json, signature));
        assertFalse(Security.verifyPurchase("", json, signature));
        assertFalse(Security.verifyPurchase("not a key", json, signature));
        assertFalse(Security.verifyPurchase(other, json, signature));
        assertFalse(Security.verifyPurchase(key, json.replace("GPA.1", "GPA.9"), signature));
        assertFalse(Security.verifyPurchase(key, json, ""));
    }

    @Test
    public void acknowledgeConfirmsOrderAndConsumeRemovesPurchase() throws Exception {
        ready();
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, true);
        // The order is delivered but not yet acknowledged, so it still counts as unconfirmed.
        assertTrue(PurchaseData.isOrderNotConfirmed(mActivity, "GPA.1"));
        mController.acknowledgePurchase("token-GPA.1", "GPA.1", mRec);
        mController.consumePurchase("token-GPA.1", "GPA.1", mRec);
        idle();
        assertFalse(PurchaseData.isOrderNotConfirmed(mActivity, "GPA.1"));
        // Consuming removed the purchase, so a second consume and a late acknowledge both fail
        // with 3006.
        mController.consumePurchase("token-GPA.1", "GPA.1", mRec);
        mController.acknowledgePurchase("token-GPA.1", "GPA.1", mRec);
        mController.queryPurchases(mRec);
        idle();
        // The first success comes from buy and was never cleared. The final succeed is from
        // queryPurchases, which finds nothing to deliver.
        expect("success [coins_100]", "succeed", "succeed", "failed 3006", "failed 3006", "succeed");
    }

    @Test
    public void restoreDeliversValidOwnedPurchases() throws Exception {
        ready();
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, true);
        // remove_ads is owned but badly signed; its 3002 failure is cleared below, and restore
        // skips it.
        buy("remove_ads", "GPA.2", Purchase.PurchaseState.PURCHASED, false);
        buy("vip_monthly", "GPA.3", Purchase.PurchaseState.PURCHASED, true);
        mEvents.clear();
        mController.queryPurchases(mRec);
        idle();
        // Only the two validly signed purchases come back as data events, followed by one succeed.
        expect("data [coins_100]", "data [vip_monthly]", "succeed");
    }

    @Test
    public void storeErrorsMapToModuleCodes() {
        // Without connect, each call reports 1002.
        mController.queryPurchases(mRec);
        mController.makeUpOrder(mRec);
        idle();
        expect("failed 1002", "failed 1002");
    }

    @Test
    public void makeUpDeliversOnlyUnconfirmedOrders() throws Exception {
        ready();
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, true);
        buy("remove_ads", "GPA.2", Purchase.PurchaseState.PURCHASED, true);
        // Acknowledging GPA.1 confirms it, leaving only GPA.2 unconfirmed.
        mController.acknowledgePurchase("token-GPA.1", "GPA.1", mRec);
        idle();
        mEvents.clear();
        mController.makeUpOrder(mRec);
        idle();
        // Each unconfirmed order arrives through onMakeUp, with no separate succeed event.
        expect("makeup [remove_ads]");
    }

    @Test
    public void cancelledDialogRecoversUnconfirmedOrders() throws Exception {
        ready();
        buy("coins_100", "GPA.1", Purchase.PurchaseState.PURCHASED, true);
        mEvents.clear();
        // An unpaid flow for a product that has an unconfirmed order delivers that order as the
        // success, and no 3000 follows.
        mController.purchaseProduct("coins_100", false);
        idle();
        expect("success [coins_100]");
        // An unpaid flow for another product delivers the unconfirmed coins_100 order again, then
        // fails the flow itself with 3000.
        mController.purchaseProduct("remove_ads", false);
        idle();
        expect("success [coins_100]", "failed 3000");
    }

    @Test
    public void subscriptionIsValidOnceAcknowledgedAndSigned() throws Exception {
        ready();
        // GPA.3 is badly signed and fails with 3002; GPA.4 is signed and delivered but not yet
        // acknowledged.
        buy("vip_monthly", "GPA.3", Purchase.PurchaseState.PURCHASED, false);
        buy("vip_monthly", "GPA.4", Purchase.PurchaseState.PURCHASED, true);
        mController.acknowledgePurchase("token-GPA.3", "GPA.3", mRec);
        // Neither purchase counts yet: GPA.3 is acknowledged but badly signed, and GPA.4 is signed
        // but unacknowledged.
        mController.getSubscriptionState("vip_monthly", mRec);
        idle();
        // isSubscriptionValid agrees with the state that was just reported.
        assertFalse(mController.isSubscriptionValid("vip_monthly"));
        mController.acknowledgePurchase("token-GPA.4", "GPA.4", mRec);
        mController.getSubscriptionState("vip_monthly", mRec);
        idle();
        assertTrue(mController.isSubscriptionValid("vip_monthly"));
        expect("failed 3002", "success [vip_monthly]", "succeed", "state false", "succeed", "state true");
    }

    @Test
    public void billingConfigDeliversDeviceCountry() {
        ready();
        // The only event is onSuccess with the store's country code; no separate succeed follows.
        mController.queryBillingConfig(mRec);
        idle();
        expect("country US");
    }

    /**
     * One recorder implements every callback interface, so a single list shows the order of events
     * across all of them.
     */
    private class Rec implements IGlobalPurchaseCallback, IConnectionCallback, IAcknowledgeCallback, IQuerySkuDetailCallback,
            IQueryPurchaseCallback, IMakeUpCallback, IQuerySubscriptionStateCallback, IBillingConfigQueryCallback {
        /**
         * Purchase failures use the same failed text as the other callbacks; the message is kept
         * only for -1, so other codes are compared by number alone.
         */
        @Override public void OnPurchasedFailed(int errorCode, String msg) { onFailed(errorCode, errorCode == -1 ? msg : ""); }
        @Override public void OnSuccess(ITransaction t) { mLast = t; mEvents.add("success " + t.getProductIds()); }
        @Override public void onSucceed() { mEvents.add("succeed"); }
        /**
         * trim removes the trailing space when the message is left out, giving for example failed
         * 3000.
         */
        @Override public void onFailed(int errorCode, String message) { mEvents.add(("failed " + errorCode + " " + (errorCode == -1 ? message : "")).trim()); }
        @Override public void onDisconnected() { mEvents.add("disconnected"); }
        @Override public void onLoadData(StoreProduct p) { mEvents.add("product " + p.getId() + " " + p.getLocalizedTitle() + " " + p.getLocalizedPriceString() + " " + p.getIsoCurrencyCode() + " " + p.getPriceAmountMicros()); }
        @Override public void onDataLoad(ITransaction t) { mEvents.add("data " + t.getProductIds()); }
        @Override public void onMakeUp(ITransaction t) { mEvents.add("makeup " + t.getProductIds()); }
        @Override public void OnCompleted(boolean subscribed) { mEvents.add("state " + subscribed); }
        @Override public void onSuccess(BillingConfigInfo info) { mEvents.add("country " + info.getCountryCode()); }
    }
}
