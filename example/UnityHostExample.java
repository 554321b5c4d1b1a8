import android.app.Activity;

import com.dorrinex.purchasing.BillingConfigInfo;
import com.dorrinex.purchasing.IBillingConfigQueryCallback;
import com.dorrinex.purchasing.IConnectionCallback;
import com.dorrinex.purchasing.IGlobalPurchaseCallback;
import com.dorrinex.purchasing.IMakeUpCallback;
import com.dorrinex.purchasing.IQueryPurchaseCallback;
import com.dorrinex.purchasing.IQuerySkuDetailCallback;
import com.dorrinex.purchasing.ITransaction;
import com.dorrinex.purchasing.PurchaseController;
import com.dorrinex.purchasing.StoreProduct;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Unity's part: Unity cannot run here, so this creates an activity as Unity's player would,
 * sets UnityPlayer.currentActivity, implements Unity's callback interfaces by printing what they
 * receive, and calls each part's entry points once.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private Activity mActivity;

    @Test
    public void run() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = mActivity;

        analytics();
        md5();
        webPanel();
        purchasing();
    }

    private static void print(String what, Object value) {
        System.out.println("[unity] " + what + ": " + value);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    // ---- analytics ----
    private void analytics() throws Exception {
    }

    // ---- MD5 ----
    private void md5() throws Exception {
    }

    // ---- web panel ----
    private void webPanel() throws Exception {
    }

    // ---- purchasing ----
    private void purchasing() throws Exception {
        PurchaseController store = new PurchaseController(new IGlobalPurchaseCallback() {
            @Override public void OnPurchasedFailed(int errorCode, String msg) { print("purchase failed", errorCode + " " + msg); }
            @Override public void OnSuccess(ITransaction t) { print("purchased", t.getProductIds() + " order " + t.getOrderId()); }
        });
        // Unity passes the game's Play public key here; the example has none, so nothing verifies.
        store.connect(android.util.Log.INFO, "", new IConnectionCallback() {
            @Override public void onSucceed() { print("store connected", store.isConnected()); }
            @Override public void onFailed(int errorCode, String message) { print("store connect failed", errorCode + " " + message); }
            @Override public void onDisconnected() { print("store disconnected", ""); }
        });
        idle();
        store.queryProductDetails(new String[]{"coins_100", "remove_ads"}, new String[]{"vip_monthly"}, new IQuerySkuDetailCallback() {
            @Override public void onLoadData(StoreProduct p) { print("product", p.getId() + " " + p.getLocalizedPriceString() + " " + p.getIsoCurrencyCode() + " " + p.getPriceAmountMicros()); }
            @Override public void onSucceed() { print("products", "done"); }
            @Override public void onFailed(int errorCode, String message) { print("products failed", errorCode + " " + message); }
        });
        idle();
        store.purchaseProduct("coins_100", false);
        idle();
        store.queryPurchases(new IQueryPurchaseCallback() {
            @Override public void onDataLoad(ITransaction t) { print("restored", t.getProductIds()); }
            @Override public void onSucceed() { print("restore", "done"); }
            @Override public void onFailed(int errorCode, String message) { print("restore failed", errorCode + " " + message); }
        });
        idle();
        store.makeUpOrder(new IMakeUpCallback() {
            @Override public void onMakeUp(ITransaction t) { print("make up", t.getProductIds()); }
            @Override public void onFailed(int errorCode, String message) { print("make up failed", errorCode + " " + message); }
        });
        idle();
        store.getSubscriptionState("vip_monthly", subscribed -> print("vip_monthly subscribed", subscribed));
        idle();
        print("vip_monthly valid", store.isSubscriptionValid("vip_monthly"));
        store.queryBillingConfig(new IBillingConfigQueryCallback() {
            @Override public void onSuccess(BillingConfigInfo info) { print("billing country", info.getCountryCode()); }
            @Override public void onFailed(int errorCode, String message) { print("billing config failed", errorCode + " " + message); }
        });
        idle();
    }
}
